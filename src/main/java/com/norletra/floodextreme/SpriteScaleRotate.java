package com.norletra.floodextreme;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

/**
 * Sprite drawn through a matrix each frame: scaled, then rotated about its scaled centre, then
 * moved to its coordinates.
 */
public class SpriteScaleRotate extends Sprite
{
	protected float		mAngleMin;
	protected float		mAngleMax;
	protected float		mAngle;
	protected float		mAngleSpeed;
	
	protected int		mHalfWidth;
	protected int		mHalfHeight;
	
	protected float		mScaleMin;
	protected float		mScaleMax;
	protected float		mScale;
	protected float		mScaleSpeed;
	
	protected Matrix	mMatrix;
	
	protected int		mAlphaSpeed;
	
	/**
     * Constructor
     * 
     * @param 	texture		Texture handle
     * @param 	X			X position
     * @param 	Y			Y position
     * 
     */
	public SpriteScaleRotate(int texture, float X, float Y, float AngleMin, float AngleMax, float AngleSpeed)
	{
		// With this constructor mScale and mScaleSpeed stay at 0.0f. Call setScale before
		// rendering, or the sprite is drawn at zero size.
		super(texture, X, Y);
		
		mAngleMin = AngleMin;
		mAngleMax = AngleMax;
				
		mAngleSpeed = AngleSpeed;
		
		// Integer division. A 65 px wide texture gives a pivot x of 32.
		mHalfWidth = getWidth() / 2;
		mHalfHeight = getHeight() / 2;
		
		mAngle = 0.0f;
		mMatrix = new Matrix();
	}
	
	/**
     * Constructor
     * 
     * @param 	texture		Texture handle
     * @param 	X			X position
     * @param 	Y			Y position
     * 
     */
	public SpriteScaleRotate(int texture, float X, float Y, float ScaleRatioMin, float ScaleRatioMax, float ScaleSpeed, float AngleSpeed)
	{
		super(texture, X, Y);
		
		mScaleMin = ScaleRatioMin;
		mScaleMax = ScaleRatioMax;
		
		// Scaling starts from the minimum ratio.
		mScale = mScaleMin;
		
		mScaleSpeed = ScaleSpeed;
		mAngleSpeed = AngleSpeed;
		
		mHalfWidth = getWidth() / 2;
		mHalfHeight = getHeight() / 2;
		
		mAngle = 0.0f;
		mMatrix = new Matrix();
		
		mAlpha = 0xff;
		mAlphaSpeed = -1;
	}
		
	/**
     * Setup scale value
     * 
     * @param	Scale		Scale value 
     *
     */
	public void setScale(float Scale)
	{
		mScale = Scale; 
	}
	
	/**
     * Setup angle value
     * 
     * @param	Angle		Angle value 
     *
     */
	public void setAngle(float Angle)
	{
		mAngle = Angle; 
	}
	
	/**
     * Update
     * 
     * @return 	Operation status (0-success)
     *
     */
	public int onUpdate()
	{
		// The angle resets to 0 once it reaches ±360 and does not keep the remainder. For example,
		// 350 + 15 = 365 becomes 0, not 5.
		mAngle += mAngleSpeed;
				
		if(mAngle >= 360.0f)
			mAngle = 0.0f;
		
		if(mAngle <= -360.0f)
			mAngle = 0.0f;
		
		// The scale swings between the minimum and maximum ratios.
		mScale += mScaleSpeed;
		if((mScale >= mScaleMax && mScaleSpeed > 0) || (mScale <= mScaleMin && mScaleSpeed < 0))
			mScaleSpeed = -mScaleSpeed;
				
		return 0;
	}
	
	/**
     * Render
     * 
     * @return 	Operation status (0-success)
     *
     */    	
	public int onRender()
	{
		// Reset is required because the matrix is reused. Without it, each frame's transforms
		// would stack on the previous ones.
		mMatrix.reset();
        mMatrix.postScale(mScale, mScale);
		// The pivot is the scaled half-size. A 100 px texture at scale 0.5 spans 0 to 50 and
		// turns about (25, 25).
		mMatrix.postRotate(mAngle, mHalfWidth * mScale, mHalfHeight * mScale);
		mMatrix.postTranslate(mCoords.x, mCoords.y);
		
		Renderer.setAlpha(mAlpha);
		
		Renderer.drawTextureMtx(mTexture, mMatrix);
		
		return 0;
	}
}
