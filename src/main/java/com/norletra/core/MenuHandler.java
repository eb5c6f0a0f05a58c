package com.norletra.core;

//=======================================================================
/**
 * Callbacks of a menu item: a touch pressed on it, moved on it, released on it.
 */
public interface MenuHandler
{
	public void onUp();

	public void onDown();

	public void onMove();
}
//=======================================================================
