/*
 * A scene node that draws a cached drawable at its coordinates. Its bounds have the image's size
 * and sit at (x, y), so hit tests cover the area that is drawn.
 */
package com.norletra.core.scene;

import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

//=======================================================================
/**
 * A drawable drawn at its coordinates; its size is the image's.
 */
public class Sprite extends SceneNode
{
	//---------------------------------------------------------
	protected Texture mTexture;
	//---------------------------------------------------------
	public Sprite(int resId, float x, float y)
	{
		super(new Vector3d(x, y, 0));
		mTexture = TextureManager.load(resId);
		// The size is set at the origin first; updateBounds then moves it to (x, y) and keeps the
		// width and height.
		mBounds.set(0, 0, mTexture.getWidth(), mTexture.getHeight());
		updateBounds(x, y);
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
		Renderer.setAlpha(mAlpha);
		// The texture gets the exact float coordinates, while the bounds hold truncated ones.
		Renderer.drawTexture(mTexture, mCoords.x, mCoords.y);
		return 0;
	}
	//---------------------------------------------------------
}
//=======================================================================
