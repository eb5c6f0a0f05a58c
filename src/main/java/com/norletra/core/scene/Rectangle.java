/*
 * A scene node that draws a rectangle through Renderer using its own colour and style and the
 * alpha it inherits from SceneNode. Its coordinates and bounds start at the rectangle's top left
 * corner, with the bounds covering the rectangle's area.
 */
package com.norletra.core.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norletra.core.Renderer;

//=======================================================================
/**
 * A rectangle filled with its colour and alpha.
 */
public class Rectangle extends SceneNode
{
	//---------------------------------------------------------
	protected Rect mRect;
	protected int mColor;
	protected Paint.Style mStyle = Paint.Style.FILL;
	//---------------------------------------------------------
	public Rectangle(Rect rect, int color)
	{
		super(new Vector3d(rect.left, rect.top, 0));
		// Copied, so later changes to the caller's Rect do not move the drawing.
		mRect = new Rect(rect);
		// The bounds take the rect's size, so getWidth, getHeight and hit tests use its area.
		mBounds.set(rect);
		mColor = color;
	}
	//---------------------------------------------------------
	public Rectangle(float x, float y, float width, float height)
	{
		// Floats are truncated toward zero and the colour defaults to white; (10.7, 5, 20, 8)
		// gives left 10, top 5, right 30 and bottom 13.
		this(new Rect((int) x, (int) y, (int) (x + width), (int) (y + height)), Color.WHITE);
	}
	//---------------------------------------------------------
	public Rect getRect()
	{
		return mRect;
	}
	//---------------------------------------------------------
	public int getColor()
	{
		return mColor;
	}
	//---------------------------------------------------------
	public void setColor(int color)
	{
		mColor = color;
	}
	//---------------------------------------------------------
	@Override
	public int onUpdate()
	{
		return 0;
	}
	//---------------------------------------------------------
	@Override
	public int onRender()
	{
		// Style, colour and alpha are all set on each render, before drawRect uses them.
		Renderer.setStyle(mStyle);
		Renderer.setColor(mColor);
		Renderer.setAlpha(mAlpha);
		Renderer.drawRect(mRect);
		return 0;
	}
	//---------------------------------------------------------
}
//=======================================================================
