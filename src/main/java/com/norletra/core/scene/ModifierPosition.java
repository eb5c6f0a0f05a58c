/*
 * Moves a node in x and y between two stored vectors, using the eased progress from
 * ModifierInterpolator; the z values of both vectors are not used.
 */
package com.norletra.core.scene;

//=======================================================================
/**
 * Moves a node from one position to another.
 */
public class ModifierPosition extends ModifierInterpolator
{
	//---------------------------------------------------------
	private final Vector3d mFrom;
	private final Vector3d mTo;
	//---------------------------------------------------------
	public ModifierPosition(AnimationType type, Vector3d from, Vector3d to, long delay, int duration)
	{
		super(type, delay, duration);
		mFrom = from;
		mTo = to;
	}
	//---------------------------------------------------------
	@Override
	protected void apply(SceneNode node, float progress)
	{
		// setCoordsXY also moves the bounds. From (0, 0) to (100, 40), progress 0.75 gives (75,
		// 30). The vectors are read on each call, so changing them during a run changes the path.
		node.setCoordsXY(mFrom.x + (mTo.x - mFrom.x) * progress, mFrom.y + (mTo.y - mFrom.y) * progress);
	}
	//---------------------------------------------------------
}
//=======================================================================
