package com.norletra.core.scene;

//=======================================================================
/**
 * Changes a node a little on each of its updates; it may detach itself when it is done.
 */
public interface Modifier
{
	public int start();

	public int stop();

	public int update(SceneNode node);
}
//=======================================================================
