/*
 * Reports the surface's life to Core and feeds it input. Creation hands over the holder, a size
 * change hands over holder and size, and destruction lets Core drop the holder. The game thread
 * runs the activity's ready step only once Renderer has a width above zero. Touches and keys
 * arrive on the UI thread and go into Core's concurrent queue; the game thread drains that queue
 * at its next frame, under the core lock.
 */
package com.norletra.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

//=======================================================================
/**
 * The surface the core draws on. It hands its holder and size to Core and turns touches and key
 * presses into input events for the state on top.
 */
public class CoreView extends SurfaceView implements SurfaceHolder.Callback
{
	//---------------------------------------------------------
	public CoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Without this callback the three surface methods below never run, so Core would get no
		// holder or size and nothing would be drawn.
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Focus is what lets key presses reach onKeyDown and onKeyUp.
		requestFocus();
	}
	//---------------------------------------------------------
	public void surfaceCreated(SurfaceHolder holder)
	{
		Core.setSurfaceHolder(holder);
	}
	//---------------------------------------------------------
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Core also sets its scale to width / 320, so a width of 480 gives 1.5.
		Core.setSurface(holder, width, height);
	}
	//---------------------------------------------------------
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Core clears its holder only when it is this same holder, so a late destroy cannot drop a
		// newer surface.
		Core.surfaceDestroyed(holder);
	}
	//---------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The masked action has the pointer index bits stripped. Returning true keeps the rest of
		// the gesture coming to this view.
		Core.queueTouch(event.getActionMasked(), event.getX(), event.getY());
		return true;
	}
	//---------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Core.queueKey(InputEvent.DEF_TYPE_KEY_DOWN, keyCode);
		// Every key is queued, but only back and menu are reported as handled; other keys also get
		// the default handling.
		return isGameKey(keyCode) || super.onKeyDown(keyCode, event);
	}
	//---------------------------------------------------------
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Core.queueKey(InputEvent.DEF_TYPE_KEY_UP, keyCode);
		return isGameKey(keyCode) || super.onKeyUp(keyCode, event);
	}
	//---------------------------------------------------------
	private static boolean isGameKey(int keyCode)
	{
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
	}
	//---------------------------------------------------------
}
//=======================================================================
