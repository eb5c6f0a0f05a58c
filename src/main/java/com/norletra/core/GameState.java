package com.norletra.core;

//=======================================================================
/**
 * One screen on the core's state stack. The core calls onInit when the state starts, onTerm when
 * it is removed, onPause and onResume around a pause or an overlay, and every frame onUpdate (top
 * state only) and onRender (every state, bottom up).
 */
public class GameState
{
	//---------------------------------------------------------
	public int changeState(GameState state)
	{
		return Core.changeState(state);
	}
	//---------------------------------------------------------
	public int pushState(GameState state)
	{
		return Core.pushState(state);
	}
	//---------------------------------------------------------
	public int onInit()
	{
		return 0;
	}
	//---------------------------------------------------------
	public int onTerm()
	{
		return 0;
	}
	//---------------------------------------------------------
	public int onPause()
	{
		return 0;
	}
	//---------------------------------------------------------
	public int onResume()
	{
		return 0;
	}
	//---------------------------------------------------------
	public int onUpdate()
	{
		return 0;
	}
	//---------------------------------------------------------
	public int onRender()
	{
		return 0;
	}
	//---------------------------------------------------------
	public boolean onTouchEvent(InputEvent event)
	{
		return false;
	}
	//---------------------------------------------------------
	public boolean onKeyDown(InputEvent event)
	{
		return false;
	}
	//---------------------------------------------------------
	public boolean onKeyUp(InputEvent event)
	{
		return false;
	}
	//---------------------------------------------------------
}
//=======================================================================
