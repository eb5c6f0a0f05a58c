/*
 * Scene node that draws one string through the static Renderer. It sets its own text size and
 * typeface before every measurement because Renderer keeps one paint state shared by every node,
 * so a measurement only holds after these settings are applied again. The inherited mBounds is
 * recomputed by setText, setSize and getHeight. onRender draws a fill pass and then an optional
 * stroke pass at the same coordinates, with an optional shadow around both.
 */
package com.norletra.core.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;

// represents text node on screen
public class Text extends SceneNode
{
	//---------------------------------------------------------
	private static final String TAG = "Text";
	//---------------------------------------------------------
	private String mText;
	/**
	 * Text size passed to Renderer.setTextSize; the first constructor uses 12.
	 */
	private int mSize;
	private int mColor;
	private Typeface mTypeface;
	//---------------------------------------------------------
	private int mStrokeColor;
	/**
	 * Used only while mStrokeEnable is true.
	 */
	private int mStrokeWidth;
	private boolean mStrokeEnable;
	//---------------------------------------------------------
	private boolean mShadowEnable;
	/**
	 * setShadow stores these four values without enabling them; only setShadowEnable(true) makes
	 * onRender apply them.
	 */
	private int mShadowColor;
	private float mShadowDx;
	private float mShadowDy;
	private float mShadowRadius;

	//---------------------------------------------------------
	public Text(String text)
	{
		super(new Vector3d(0, 0, 0));

		setType(7);
		
		mText = text;
		mSize = 12;
		mColor = Color.WHITE;
		
		// The size goes in before measuring, because Renderer measures with whatever size was set
		// last.
		Renderer.setTextSize(mSize);
		
		// calculate text collision
		Renderer.getTextBounds(mText, mBounds);
		
		// init stroke
		mStrokeWidth = 0;
		mStrokeColor = Color.BLACK;
		mStrokeEnable = false;

		// init typeface
		mTypeface = Typeface.DEFAULT;
		
		// set shadow disabled
		mShadowEnable = false;
		
	}
	//---------------------------------------------------------
	public Text(String text, float x, float y, int textSize, int textColor)
	{
		super(new Vector3d(x, y, 0));		
		setType(7);
		
		// At this point mSize is still the field default 0, so setText measures at size 0. The
		// setSize call on the next line measures again at the real size, so keep the two in this
		// order.
		setText(text);
		setSize(textSize);
		mColor = textColor;
		
		// init stroke
		mStrokeWidth = 0;
		mStrokeColor = Color.BLACK;
		mStrokeEnable = false;

		// init typeface
		mTypeface = Typeface.DEFAULT;
		
	}
	//---------------------------------------------------------
	public void setText(String text)
	{
		mText = text;
		// The size is applied again since another node may have changed the shared Renderer size
		// since this one last measured.
		Renderer.setTextSize(mSize);
		// calculate text collision
		mBounds = Renderer.getTextBounds(mText);			
	}
	//---------------------------------------------------------
	public String getText()
	{
		return mText;
	}
	//---------------------------------------------------------
	public void setStrokeEnable(boolean stroke)
	{
		mStrokeEnable = stroke;
	}
	//---------------------------------------------------------
	public void setStrokeWidth(int width)
	{
		mStrokeWidth = width;
	}
	//---------------------------------------------------------
	public void setStrokeColor(int color)
	{
		mStrokeColor = color;
	}
	//---------------------------------------------------------
	public void setShadowEnable(boolean enable)
	{
		mShadowEnable = enable;
	}
	//---------------------------------------------------------
	public void setFace(String filename)
	{
	}
	//---------------------------------------------------------
	public int getWidth()
	{
		int textWidth = 0;
		// Null or empty text gives 0 without touching the Renderer.
		if(mText != null && mText.length() > 0)
		{
			// Typeface is applied as well as size because the measured width depends on both.
			Renderer.setTextSize(mSize);
			Renderer.setTypeface(mTypeface);
			textWidth = Renderer.measureText(mText);
		}
		else
		{
			Debug.inf(TAG, "textWidth: 0");
		}
		return textWidth;
	}
	//---------------------------------------------------------
	public int getHeight()
	{
		
		int textHeight = 0;
		if(mText != null && mText.length() > 0)
		{
			Renderer.setTextSize(mSize);
			Renderer.setTypeface(mTypeface);
			
			// Besides returning the height, this refreshes mBounds and passes the current
			// coordinates to updateBounds, so calling getHeight also updates the collision bounds.
			Renderer.getTextBounds(mText, mBounds);
			updateBounds(mCoords.x, mCoords.y);
			textHeight = mBounds.height();
		}
		else
		{
			Debug.inf(TAG, "textHeight: 0");
		}
		return textHeight;
	}
	//---------------------------------------------------------
	public void setSize(int textSize)
	{
		mSize = textSize;
		
		Renderer.setTextSize(mSize);
		// calculate text collision
		mBounds = Renderer.getTextBounds(mText);		
	}
	//---------------------------------------------------------
	public int getSize()
	{
		return mSize;
	}
	//---------------------------------------------------------
	public void setColor(int color)
	{
		mColor = color;
	}
	//---------------------------------------------------------
	public void setTypeface(Typeface typeface)
	{
		mTypeface = typeface;
	}
	//---------------------------------------------------------
	public Typeface getTypeface()
	{
		return mTypeface;
	}
	//---------------------------------------------------------
	public void setShadow(float radius, float dx, float dy, int color)
	{
		mShadowRadius = radius;
		mShadowDx = dx;
		mShadowDy = dy;
		mShadowColor = color;
	}
	//---------------------------------------------------------
	public int getColor()
	{
		return mColor;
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
		// An invisible node draws nothing and still returns 0.
		if (isVisible() == true)
		{
			// restore font state
			Renderer.setTypeface(mTypeface);
			Renderer.setStyle(Paint.Style.FILL);
			
			// render text
			Renderer.setTextSize(mSize);
			Renderer.setColor(mColor);
			Renderer.setAlpha(mAlpha);
			
			Renderer.setStyle(Paint.Style.FILL);
			
			if(mShadowEnable == true)
			{
				// The shadow is set before the fill draw and stays on through the stroke pass;
				// disableShadowLayer at the end keeps it from leaking into later nodes.
				Renderer.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
			}
			Renderer.drawText(mText, mCoords.x, mCoords.y);
			
			// The stroke pass draws after the fill at the same position, so the outline sits over
			// the filled glyphs, in mStrokeColor with the node's alpha.
			if(mStrokeEnable == true)
			{
				Renderer.setStyle(Paint.Style.STROKE);
				Renderer.setStrokeWidth(mStrokeWidth);
				Renderer.setColor(mStrokeColor);
				Renderer.setAlpha(mAlpha);			
				Renderer.drawText(mText, mCoords.x, mCoords.y);
			}
			
			// disable shadow
			Renderer.disableShadowLayer();
		}		
		return 0;
	}
	//-----------------------------------------------------------
	public boolean isCollisionPoint(float x, float y)
	{
		// Delegates unchanged, so text hit-testing uses the bounds held in mBounds.
		return super.isCollisionPoint(x, y);
	}
	//---------------------------------------------------------	
}

//=========================================================
