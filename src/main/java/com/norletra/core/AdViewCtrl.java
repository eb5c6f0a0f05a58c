package com.norletra.core;

//=======================================================================
/**
 * Ad banner controller that an activity may hand to CoreActivity.setAdCtrl. It is optional:
 * while none is set, CoreActivity shows no ads.
 */
public interface AdViewCtrl
{
	public void showAd();

	public void hideAd();

	public void enableTestAds();

	public int getAdHeight();
}
//=======================================================================
