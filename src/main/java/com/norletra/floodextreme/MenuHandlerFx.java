/*
 * Menu handler that plays a sound when a press is released and does nothing on press or move.
 */
package com.norletra.floodextreme;

import com.norletra.core.MenuHandler;

public class MenuHandlerFx implements MenuHandler {

	@Override
	public void onUp() {
		Resources.playSound(3, 0);
	}

	@Override
	public void onDown() {
	}

	@Override
	public void onMove() {
	}

}
