/*
 * Static helpers that hand a tag and a message straight to Log at info, warning or error priority,
 * so core classes such as Core log through one place.
 */
package com.norletra.core;

import android.util.Log;

//=======================================================================
/**
 * Logging through android.util.Log.
 */
public class Debug
{
	//---------------------------------------------------------
	public static void inf(String tag, String msg)
	{
		Log.i(tag, msg);
	}
	//---------------------------------------------------------
	public static void warn(String tag, String msg)
	{
		Log.w(tag, msg);
	}
	//---------------------------------------------------------
	public static void err(String tag, String msg)
	{
		Log.e(tag, msg);
	}
	//---------------------------------------------------------
}
//=======================================================================
