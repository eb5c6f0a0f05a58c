/*
 * Immutable value with final fields that are set once, in the constructor. Core.queueTouch and
 * Core.queueKey build it on the UI thread, and the game thread reads it after polling the input
 * queue. Touches carry 0 as their key code; keys carry 0 as their action and coordinates.
 */
package com.norletra.core;

//=======================================================================
/**
 * A touch (MotionEvent action and surface coordinates) or a key press (Android key code) queued
 * for the state on top of the stack.
 */
public class InputEvent
{
	//---------------------------------------------------------
	public static final int DEF_TYPE_TOUCH = 0;
	/**
	 * Core.frame passes touches to onTouchEvent, key-down events to onKeyDown and every other
	 * type, key up included, to onKeyUp.
	 */
	public static final int DEF_TYPE_KEY_DOWN = 1;
	public static final int DEF_TYPE_KEY_UP = 2;
	//---------------------------------------------------------
	private final int mType;
	private final int mAction;
	private final float mX;
	private final float mY;
	private final int mKeyCode;
	//---------------------------------------------------------
	public InputEvent(int type, int action, float x, float y, int keyCode)
	{
		mType = type;
		mAction = action;
		// For touches, x and y were already multiplied by Core's input scale in queueTouch.
		mX = x;
		mY = y;
		mKeyCode = keyCode;
	}
	//---------------------------------------------------------
	public int getType()
	{
		return mType;
	}
	//---------------------------------------------------------
	public int getAction()
	{
		return mAction;
	}
	//---------------------------------------------------------
	public float getX()
	{
		return mX;
	}
	//---------------------------------------------------------
	public float getY()
	{
		return mY;
	}
	//---------------------------------------------------------
	public int getKeyCode()
	{
		return mKeyCode;
	}
	//---------------------------------------------------------
}
//=======================================================================
