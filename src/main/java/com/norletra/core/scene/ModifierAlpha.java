/*
 * Sets a node's alpha linearly between two values, using the eased progress that
 * ModifierInterpolator hands in.
 */
package com.norletra.core.scene;

//=======================================================================
/**
 * Fades a node's alpha from one value to another.
 */
public class ModifierAlpha extends ModifierInterpolator
{
	//---------------------------------------------------------
	private final int mFrom;
	private final int mTo;
	//---------------------------------------------------------
	public ModifierAlpha(AnimationType type, int from, int to, long delay, int duration)
	{
		super(type, delay, duration);
		mFrom = from;
		mTo = to;
	}
	//---------------------------------------------------------
	@Override
	protected void apply(SceneNode node, float progress)
	{
		// The value is rounded to the nearest integer; from 0 to 200, progress 0.5 sets 100, and
		// progress 1 gives exactly mTo.
		node.setAlpha(Math.round(mFrom + (mTo - mFrom) * progress));
	}
	//---------------------------------------------------------
}
//=======================================================================
