/*
 * Wraps a Bitmap for drawing. scale swaps in a resized copy, after which the width and height
 * follow the new size.
 */
package com.norletra.core;

import android.graphics.Bitmap;

//=======================================================================
/**
 * A loaded image.
 */
public class Texture
{
	//---------------------------------------------------------
	private Bitmap mBitmap;
	//---------------------------------------------------------
	public Texture(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}
	//---------------------------------------------------------
	/**
	 * Resizes this texture to width x height pixels.
	 */
	public void scale(int width, int height)
	{
		// Only this texture's reference changes; other textures made from the same cached bitmap
		// keep their size, because createScaledBitmap leaves its source untouched.
		mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
	}
	//---------------------------------------------------------
	public Bitmap getBitmap()
	{
		return mBitmap;
	}
	//---------------------------------------------------------
	public int getWidth()
	{
		return mBitmap.getWidth();
	}
	//---------------------------------------------------------
	public int getHeight()
	{
		return mBitmap.getHeight();
	}
	//---------------------------------------------------------
}
//=======================================================================
