/*
 * Hands out textures for drawable ids, decoding each id on its first request and caching the
 * bitmap by id. Each call wraps the cached bitmap in a new Texture, so scaling one texture leaves
 * the others unchanged.
 */
package com.norletra.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

//=======================================================================
/**
 * Loads drawables as textures; each drawable is decoded once.
 */
public class TextureManager
{
	//---------------------------------------------------------
	private static final HashMap<Integer, Bitmap> mBitmaps = new HashMap<Integer, Bitmap>();
	//---------------------------------------------------------
	public static synchronized Texture load(int resId)
	{
		Bitmap bitmap = mBitmaps.get(resId);
		// A null decode result is also stored, but get returns null for it again, so the next call
		// tries the decode again.
		if (bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(Core.getContext().getResources(), resId);
			mBitmaps.put(resId, bitmap);
		}
		return new Texture(bitmap);
	}
	//---------------------------------------------------------
}
//=======================================================================
