/*
 * A stopwatch on Core.getTime. start records the start time, update refreshes the elapsed value
 * while the timer runs, and stop takes a last sample before freezing that value.
 */
package com.norletra.core;

//=======================================================================
/**
 * Stopwatch in milliseconds of game time (Core.getTime), which stands still while the core is
 * paused. update samples the clock for getTimeElapsedMillis.
 */
public class Timer
{
	//---------------------------------------------------------
	private long mStart;
	/**
	 * Holds the last sampled value rather than a live reading; after start it stays 0 until update
	 * or stop runs.
	 */
	private long mElapsed;
	private boolean mRunning;
	//---------------------------------------------------------
	public void start()
	{
		mStart = Core.getTime();
		mElapsed = 0;
		mRunning = true;
	}
	//---------------------------------------------------------
	public void stop()
	{
		// Sampled before stopping, so the frozen value includes the time up to the stop.
		update();
		mRunning = false;
	}
	//---------------------------------------------------------
	public void restart()
	{
		stop();
		start();
	}
	//---------------------------------------------------------
	public void update()
	{
		if (mRunning)
		{
			// For example, a timer started at 1000 and updated at 1250 reads 250.
			mElapsed = Core.getTime() - mStart;
		}
	}
	//---------------------------------------------------------
	public long getTimeElapsedMillis()
	{
		return mElapsed;
	}
	//---------------------------------------------------------
}
//=======================================================================
