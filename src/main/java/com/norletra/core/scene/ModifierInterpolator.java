package com.norletra.core.scene;

import com.norletra.core.Core;

import java.util.ArrayList;

//=======================================================================
/**
 * A modifier that runs for a duration in milliseconds of game time after a start delay, eased by
 * its animation type. The time counts from start(), or from its first update. It ends exactly on
 * its target, detaches itself and tells each listener once.
 */
public abstract class ModifierInterpolator implements Modifier
{
	//---------------------------------------------------------
	public enum AnimationType
	{
		LINEAR,
		QUADRATICIN,
		QUADRATICOUT
	}
	//---------------------------------------------------------
	private final AnimationType mType;
	private final long mDelay;
	private final long mDuration;
	private long mStartTime;
	private boolean mStarted;
	private boolean mStopped;
	private final ArrayList<ModifierListener> mListeners = new ArrayList<ModifierListener>();
	//---------------------------------------------------------
	protected ModifierInterpolator(AnimationType type, long delay, long duration)
	{
		mType = type;
		mDelay = delay;
		mDuration = duration;
	}
	//---------------------------------------------------------
	/**
	 * Sets the node to the value at the eased progress, from 0 to 1.
	 */
	protected abstract void apply(SceneNode node, float progress);
	//---------------------------------------------------------
	public void addListener(ModifierListener listener)
	{
		mListeners.add(listener);
	}
	//---------------------------------------------------------
	public int start()
	{
		mStartTime = Core.getTime();
		mStarted = true;
		mStopped = false;
		return 0;
	}
	//---------------------------------------------------------
	public int stop()
	{
		mStopped = true;
		return 0;
	}
	//---------------------------------------------------------
	public int update(SceneNode node)
	{
		if (mStopped)
		{
			return 0;
		}
		long now = Core.getTime();
		if (!mStarted)
		{
			mStartTime = now;
			mStarted = true;
		}
		long elapsed = now - mStartTime - mDelay;
		if (elapsed < 0)
		{
			return 0;
		}
		float t = mDuration <= 0 ? 1.0f : Math.min(1.0f, elapsed / (float) mDuration);
		switch (mType)
		{
			case QUADRATICIN:
				apply(node, t * t);
				break;
			case QUADRATICOUT:
				apply(node, t * (2.0f - t));
				break;
			default:
				apply(node, t);
				break;
		}
		if (t >= 1.0f)
		{
			node.removeModifier(this);
			for (ModifierListener listener : mListeners)
			{
				listener.onFinish();
			}
		}
		return 0;
	}
	//---------------------------------------------------------
}
//=======================================================================
