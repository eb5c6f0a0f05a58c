package com.norletra.core;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;

//=======================================================================
/**
 * Tells whether the device's country is a member state of the European Union.
 */
public class CookieHelper
{
	//---------------------------------------------------------
	private static final HashSet<String> DEF_EU_COUNTRIES = new HashSet<String>(Arrays.asList(
			"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
			"IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"));
	//---------------------------------------------------------
	/**
	 * The country is that of the locale of the context's configuration.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isUserFromEU(Context context)
	{
		String country = context.getResources().getConfiguration().locale.getCountry();
		return DEF_EU_COUNTRIES.contains(country.toUpperCase());
	}
	//---------------------------------------------------------
}
//=======================================================================
