/*
 * Menu places each item through setCoordsXY and hit-tests it with isCollisionPoint. On touches,
 * Menu switches the current sprite through the package-private show methods and calls the item's
 * handler. The item draws only the current sprite, moved to the item's position and alpha.
 */
package com.norletra.core;

import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;

//=======================================================================
/**
 * A menu button: its normal sprite, the hover sprite shown while a touch moves over it and the
 * pressed sprite shown while a touch is down on it, drawn at the item's position and alpha.
 */
public class MenuItem extends SceneNode
{
	//---------------------------------------------------------
	private final Sprite mSprNormal;
	private final Sprite mSprHover;
	private final Sprite mSprPressed;
	private final MenuHandler mHandler;
	private Sprite mSprCurrent;
	//---------------------------------------------------------
	public MenuItem(Sprite normal, Sprite hover, Sprite pressed, MenuHandler handler)
	{
		// The item starts at the normal sprite's coordinates, with z 0, so under the free position
		// type it stays where that sprite was placed.
		super(new Vector3d(normal.getCoordsX(), normal.getCoordsY(), 0));
		mSprNormal = normal;
		mSprHover = hover;
		mSprPressed = pressed;
		mHandler = handler;
		mSprCurrent = normal;
		// The hit area is sized from the normal sprite alone, whichever sprite is currently shown.
		mBounds.set(0, 0, normal.getWidth(), normal.getHeight());
		updateBounds(mCoords.x, mCoords.y);
	}
	//---------------------------------------------------------
	public MenuHandler getHandler()
	{
		return mHandler;
	}
	//---------------------------------------------------------
	void showNormal()
	{
		mSprCurrent = mSprNormal;
	}
	//---------------------------------------------------------
	void showHover()
	{
		mSprCurrent = mSprHover;
	}
	//---------------------------------------------------------
	void showPressed()
	{
		mSprCurrent = mSprPressed;
	}
	//---------------------------------------------------------
	@Override
	public int onUpdate()
	{
		// Sprite switching is driven by Menu's touch handling, so there is nothing to do per frame
		// here.
		return 0;
	}
	//---------------------------------------------------------
	@Override
	public int onRender()
	{
		// The current sprite's own position and alpha are overwritten on every draw. Layout moves
		// and fades applied to the item therefore show on whichever sprite is current. The result
		// is that of the sprite's render.
		mSprCurrent.setCoordsXY(mCoords.x, mCoords.y);
		mSprCurrent.setAlpha(mAlpha);
		return mSprCurrent.render();
	}
	//---------------------------------------------------------
}
//=======================================================================
