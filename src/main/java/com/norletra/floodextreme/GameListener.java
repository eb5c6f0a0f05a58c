/*
 * Callback through which a GameManager reports an event by its integer id.
 */
package com.norletra.floodextreme;

public interface GameListener {
	
	public void notify(GameManager gm, int eventId);

}
