/*
 * Core.setSurface calls setSize with the view's size, and Core.term resets it to 0 by 0.
 * Core.render calls setCanvas with the canvas it has locked, then has every state draw through
 * these static methods. Every drawing call uses the canvas last set, so before the first frame
 * there is none to draw on. Paint settings persist across calls and frames: a state that relies on
 * a colour, alpha, text size, typeface or shadow has to set it itself rather than inherit what an
 * earlier draw left behind.
 */
package com.norletra.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

//=======================================================================
/**
 * Draws on the canvas of the current frame with one shared Paint: colour, alpha, style, stroke
 * width, text size, typeface, antialias and shadow stay set until changed.
 */
public class Renderer
{
	//---------------------------------------------------------
	private static final Paint mPaint = new Paint();
	/**
	 * Set by Core.render to the canvas locked for the current frame; it is null before the first
	 * frame.
	 */
	private static Canvas mCanvas;
	/**
	 * Zero until the surface has a size, and again after Core.term; Core's loop waits for a width
	 * above zero before calling the activity's ready step.
	 */
	private static int mWidth;
	private static int mHeight;
	//---------------------------------------------------------
	static void setCanvas(Canvas canvas)
	{
		mCanvas = canvas;
	}
	//---------------------------------------------------------
	static void setSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}
	//---------------------------------------------------------
	public static int getWidth()
	{
		return mWidth;
	}
	//---------------------------------------------------------
	public static int getHeight()
	{
		return mHeight;
	}
	//---------------------------------------------------------
	public static void clearScreen(int color)
	{
		// drawColor fills the whole canvas and ignores the paint. States render bottom up, so a
		// clear in an upper state hides every state beneath it.
		mCanvas.drawColor(color);
	}
	//---------------------------------------------------------
	public static void drawLine(float x1, float y1, float x2, float y2)
	{
		mCanvas.drawLine(x1, y1, x2, y2, mPaint);
	}
	//---------------------------------------------------------
	public static void drawPoint(float x, float y)
	{
		mCanvas.drawPoint(x, y, mPaint);
	}
	//---------------------------------------------------------
	public static void drawRect(Rect rect)
	{
		mCanvas.drawRect(rect, mPaint);
	}
	//---------------------------------------------------------
	/**
	 * y is the baseline.
	 */
	public static void drawText(String text, float x, float y)
	{
		mCanvas.drawText(text, x, y, mPaint);
	}
	//---------------------------------------------------------
	public static void drawTexture(Texture texture, float x, float y)
	{
		// The bitmap's top-left corner goes at x, y, and the paint's alpha applies to it.
		mCanvas.drawBitmap(texture.getBitmap(), x, y, mPaint);
	}
	//---------------------------------------------------------
	public static void drawTextureMtx(Texture texture, Matrix matrix)
	{
		mCanvas.drawBitmap(texture.getBitmap(), matrix, mPaint);
	}
	//---------------------------------------------------------
	public static Rect getTextBounds(String text)
	{
		// Allocates a new Rect on each call; the two-argument form fills a Rect the caller can
		// reuse every frame.
		Rect bounds = new Rect();
		getTextBounds(text, bounds);
		return bounds;
	}
	//---------------------------------------------------------
	public static void getTextBounds(String text, Rect bounds)
	{
		// Bounds are relative to the text origin, with y 0 on the baseline, so top is usually
		// negative.
		mPaint.getTextBounds(text, 0, text.length(), bounds);
	}
	//---------------------------------------------------------
	public static int measureText(String text)
	{
		// The float advance width is truncated, so 41.7 becomes 41.
		return (int) mPaint.measureText(text);
	}
	//---------------------------------------------------------
	public static Typeface loadTtfFont(String fileName)
	{
		// Reads from the app's assets through Core's context, so that context must already be set;
		// each call creates a new Typeface.
		return Typeface.createFromAsset(Core.getContext().getAssets(), fileName);
	}
	//---------------------------------------------------------
	public static void setColor(int color)
	{
		// The colour carries its own alpha, so Color.WHITE also sets alpha to 255. A later
		// setAlpha changes only the alpha.
		mPaint.setColor(color);
	}
	//---------------------------------------------------------
	public static void setAlpha(int alpha)
	{
		// Alpha runs from 0 (transparent) to 255 (opaque).
		mPaint.setAlpha(alpha);
	}
	//---------------------------------------------------------
	public static void setAntiAlias(boolean enable)
	{
		mPaint.setAntiAlias(enable);
	}
	//---------------------------------------------------------
	public static void setStyle(Paint.Style style)
	{
		mPaint.setStyle(style);
	}
	//---------------------------------------------------------
	public static void setStrokeWidth(float width)
	{
		mPaint.setStrokeWidth(width);
	}
	//---------------------------------------------------------
	public static void setTextSize(float size)
	{
		mPaint.setTextSize(size);
	}
	//---------------------------------------------------------
	public static void setTypeface(Typeface typeface)
	{
		mPaint.setTypeface(typeface);
	}
	//---------------------------------------------------------
	public static void setShadowLayer(float radius, float dx, float dy, int color)
	{
		// The shadow applies to every later draw through the shared paint until disableShadowLayer
		// is called.
		mPaint.setShadowLayer(radius, dx, dy, color);
	}
	//---------------------------------------------------------
	public static void disableShadowLayer()
	{
		mPaint.clearShadowLayer();
	}
	//---------------------------------------------------------
}
//=======================================================================
