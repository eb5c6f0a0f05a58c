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
	private static final Paint sPaint = new Paint();
	private static Canvas sCanvas;
	private static int sWidth;
	private static int sHeight;
	//---------------------------------------------------------
	static void setCanvas(Canvas canvas)
	{
		sCanvas = canvas;
	}
	//---------------------------------------------------------
	static void setSize(int width, int height)
	{
		sWidth = width;
		sHeight = height;
	}
	//---------------------------------------------------------
	public static int getWidth()
	{
		return sWidth;
	}
	//---------------------------------------------------------
	public static int getHeight()
	{
		return sHeight;
	}
	//---------------------------------------------------------
	public static void clearScreen(int color)
	{
		sCanvas.drawColor(color);
	}
	//---------------------------------------------------------
	public static void drawLine(float x1, float y1, float x2, float y2)
	{
		sCanvas.drawLine(x1, y1, x2, y2, sPaint);
	}
	//---------------------------------------------------------
	public static void drawPoint(float x, float y)
	{
		sCanvas.drawPoint(x, y, sPaint);
	}
	//---------------------------------------------------------
	public static void drawRect(Rect rect)
	{
		sCanvas.drawRect(rect, sPaint);
	}
	//---------------------------------------------------------
	/**
	 * y is the baseline.
	 */
	public static void drawText(String text, float x, float y)
	{
		sCanvas.drawText(text, x, y, sPaint);
	}
	//---------------------------------------------------------
	public static void drawTexture(Texture texture, float x, float y)
	{
		sCanvas.drawBitmap(texture.getBitmap(), x, y, sPaint);
	}
	//---------------------------------------------------------
	public static void drawTextureMtx(Texture texture, Matrix matrix)
	{
		sCanvas.drawBitmap(texture.getBitmap(), matrix, sPaint);
	}
	//---------------------------------------------------------
	public static Rect getTextBounds(String text)
	{
		Rect bounds = new Rect();
		getTextBounds(text, bounds);
		return bounds;
	}
	//---------------------------------------------------------
	public static void getTextBounds(String text, Rect bounds)
	{
		sPaint.getTextBounds(text, 0, text.length(), bounds);
	}
	//---------------------------------------------------------
	public static int measureText(String text)
	{
		return (int) sPaint.measureText(text);
	}
	//---------------------------------------------------------
	public static Typeface loadTtfFont(String fileName)
	{
		return Typeface.createFromAsset(Core.getContext().getAssets(), fileName);
	}
	//---------------------------------------------------------
	public static void setColor(int color)
	{
		sPaint.setColor(color);
	}
	//---------------------------------------------------------
	public static void setAlpha(int alpha)
	{
		sPaint.setAlpha(alpha);
	}
	//---------------------------------------------------------
	public static void setAntiAlias(boolean enable)
	{
		sPaint.setAntiAlias(enable);
	}
	//---------------------------------------------------------
	public static void setStyle(Paint.Style style)
	{
		sPaint.setStyle(style);
	}
	//---------------------------------------------------------
	public static void setStrokeWidth(float width)
	{
		sPaint.setStrokeWidth(width);
	}
	//---------------------------------------------------------
	public static void setTextSize(float size)
	{
		sPaint.setTextSize(size);
	}
	//---------------------------------------------------------
	public static void setTypeface(Typeface typeface)
	{
		sPaint.setTypeface(typeface);
	}
	//---------------------------------------------------------
	public static void setShadowLayer(float radius, float dx, float dy, int color)
	{
		sPaint.setShadowLayer(radius, dx, dy, color);
	}
	//---------------------------------------------------------
	public static void disableShadowLayer()
	{
		sPaint.clearShadowLayer();
	}
	//---------------------------------------------------------
}
//=======================================================================
