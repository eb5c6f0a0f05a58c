/*
 * Base class for nodes on screen. It holds coordinates, a bounds rectangle that gives the size and
 * the hit area, alpha, visibility, a done flag and a list of modifiers. Subclasses supply onUpdate
 * and onRender; update runs each attached modifier on a snapshot of the list and then calls
 * onUpdate, and render calls onRender only while the node is visible. setCoordsX, setCoordsY and
 * setCoordsXY all pass through one method that also moves the bounds, so the position and the hit
 * area stay together.
 */
package com.norletra.core.scene;

import android.graphics.Rect;

import java.util.ArrayList;

//=======================================================================
/**
 * A node on screen: position, bounds, alpha, visibility, a done flag and its modifiers. update runs
 * the modifiers, then onUpdate; render calls onRender while the node is visible.
 */
public abstract class SceneNode
{
	//---------------------------------------------------------
	protected Vector3d mCoords;
	/**
	 * Subclasses set its size; updateBounds then moves it without changing width or height.
	 */
	protected Rect mBounds;
	/**
	 * Starts fully opaque at 255.
	 */
	protected int mAlpha = 255;
	/**
	 * Only set and read here; what done means is left to the callers.
	 */
	protected boolean mDone;
	protected boolean mVisible = true;
	protected int mType;
	private final ArrayList<Modifier> mModifiers = new ArrayList<Modifier>();
	//---------------------------------------------------------
	public SceneNode(Vector3d coords)
	{
		mCoords = coords;
		mBounds = new Rect();
	}
	//---------------------------------------------------------
	public abstract int onUpdate();
	//---------------------------------------------------------
	public abstract int onRender();
	//---------------------------------------------------------
	public int update()
	{
		// A modifier may detach itself, or another one, while they run.
		for (Modifier modifier : mModifiers.toArray(new Modifier[mModifiers.size()]))
		{
			// A modifier removed earlier in the same pass is skipped, so one detached by another
			// never runs on that frame.
			if (mModifiers.contains(modifier))
			{
				modifier.update(this);
			}
		}
		// onUpdate runs after the modifiers, so it sees the values they set on this frame.
		return onUpdate();
	}
	//---------------------------------------------------------
	public int render()
	{
		// A hidden node still updates; only its drawing is skipped.
		return mVisible ? onRender() : 0;
	}
	//---------------------------------------------------------
	public void addModifier(Modifier modifier)
	{
		// The same modifier can be added twice; it then runs twice per update, and each remove
		// takes out one entry.
		mModifiers.add(modifier);
	}
	//---------------------------------------------------------
	public void removeModifier(Modifier modifier)
	{
		mModifiers.remove(modifier);
	}
	//---------------------------------------------------------
	public boolean areModifiersActive()
	{
		// Stays true until the last modifier detaches, which a ModifierInterpolator does on
		// reaching its target.
		return !mModifiers.isEmpty();
	}
	//---------------------------------------------------------
	public void setType(int type)
	{
		mType = type;
	}
	//---------------------------------------------------------
	public boolean isVisible()
	{
		return mVisible;
	}
	//---------------------------------------------------------
	public void setVisible(boolean visible)
	{
		mVisible = visible;
	}
	//---------------------------------------------------------
	public void done()
	{
		mDone = true;
	}
	//---------------------------------------------------------
	public void notDone()
	{
		mDone = false;
	}
	//---------------------------------------------------------
	public boolean isDone()
	{
		return mDone;
	}
	//---------------------------------------------------------
	public int getAlpha()
	{
		return mAlpha;
	}
	//---------------------------------------------------------
	public void setAlpha(int alpha)
	{
		mAlpha = alpha;
	}
	//---------------------------------------------------------
	/**
	 * Moves the bounds, keeping their size, so that their top left corner is at (x, y).
	 */
	public void updateBounds(float x, float y)
	{
		// offsetTo keeps width and height, and the coordinates are truncated: (10.9, 4.2) puts the
		// corner at (10, 4).
		mBounds.offsetTo((int) x, (int) y);
	}
	//---------------------------------------------------------
	public boolean isCollisionPoint(float x, float y)
	{
		// Rect.contains includes the left and top edges but not the right and bottom ones; bounds
		// from (0, 0) to (10, 10) contain (9, 9) but not (10, 10).
		return mBounds.contains((int) x, (int) y);
	}
	//---------------------------------------------------------
	public int getWidth()
	{
		return mBounds.width();
	}
	//---------------------------------------------------------
	public int getHeight()
	{
		return mBounds.height();
	}
	//---------------------------------------------------------
	public float getCoordsX()
	{
		return mCoords.x;
	}
	//---------------------------------------------------------
	public float getCoordsY()
	{
		return mCoords.y;
	}
	//---------------------------------------------------------
	public void setCoordsX(float x)
	{
		setCoordsXY(x, mCoords.y);
	}
	//---------------------------------------------------------
	public void setCoordsY(float y)
	{
		setCoordsXY(mCoords.x, y);
	}
	//---------------------------------------------------------
	public void setCoordsXY(float x, float y)
	{
		mCoords.x = x;
		mCoords.y = y;
		// The bounds follow every change of position, so hit tests use the new place at once.
		updateBounds(x, y);
	}
	//---------------------------------------------------------
}
//=======================================================================
