/*
 * Holds one named color theme: a field color and a normal and hover button texture id for each
 * field, plus board background and border colors. Per-field arrays are fixed at seven slots. Every
 * indexed getter and setter checks the index first and logs a bad one; a bad write is dropped and
 * a bad read returns -1. Colors can be given already packed or as separate components that
 * Color.argb packs.
 */
package com.norletra.floodextreme;

import android.graphics.Color;

import com.norletra.core.Debug;

public class Skin {
	private final static String TAG = Skin.class.getSimpleName();
	
	protected String mName;
	protected int mNumOfFields;
	protected int[] mFieldColors;
	protected int mBoardBackgroundColor;
	protected int mBoardBorderColor;
	protected int[] mBtnsTexture;
	protected int[] mBtnsTextureHover;
	
	public Skin(final String name) {
		mName = name;
		// All three per-field arrays are sized from this count, so they always have the same
		// length.
		mNumOfFields = 7;
		mFieldColors = new int[mNumOfFields];
		mBtnsTexture = new int[mNumOfFields];
		mBtnsTextureHover = new int[mNumOfFields];
	}
	
	public String getName() {
		return mName;
	}

	public int getFieldColor(final int index) {
		if(isIndexValid(index) == false) {
			return -1;
		}
		return mFieldColors[index];
	}
	
	public void setFieldColor(final int index, final int color) {
		if(isIndexValid(index)) {
			mFieldColors[index] = color;
		}
	}
	
	public void setFieldColor(final int index, final int r, final int g, final int b, final int a) {
		if(isIndexValid(index)) {
			// Color.argb takes alpha first, so the last parameter moves to the front; for example
			// r 0, g 0, b 255, a 255 packs to opaque blue.
			mFieldColors[index] = Color.argb(a, r, g, b);
		}
	}
	
	public int getBoardBackgroundColor() {
		return mBoardBackgroundColor;
	}
	
	public void setBoardBackgroundColor(final int color) {
		mBoardBackgroundColor = color;
	}
	
	public void setBoardBackgroundColor(final int r, final int g, final int b, final int a) {
		mBoardBackgroundColor = Color.argb(a, r, g, b);
	}
	
	public int getBoardBorderColor() {
		return mBoardBorderColor;
	}
	
	public void setBoardBorderColor(final int color) {
		mBoardBorderColor = color;
	}

	public void setBoardBorderColor(final int r, final int g, final int b, final int a) {
		mBoardBorderColor = Color.argb(a, r, g, b);
	}
	
	public void setBtnTexture(final int index, final int texId, final int texHoverId) {
		if(isIndexValid(index)) {
			mBtnsTexture[index] = texId;
			mBtnsTextureHover[index] = texHoverId;
		}
	}
	
	public int getBtnTexture(final int index) {
		if(isIndexValid(index) == false) {
			return -1;
		}
		return mBtnsTexture[index];
	}
	
	public int getBtnTextureHover(final int index) {
		if(isIndexValid(index) == false) {
			return -1;
		}
		return mBtnsTextureHover[index];
	}

	protected boolean isIndexValid(final int index) {	
		// Valid indexes run from 0 to mNumOfFields - 1, which is 0 to 6 here.
		if((index >= mNumOfFields) || (index < 0)) {
			Debug.err(TAG, "Wrong index: " + index);
			return false;
		}
		return true;
	}
}
