/*
 * Fades a scene node in by adding a fixed step to its alpha on each update, then removes itself
 * and marks the node done once alpha reaches 255.
 */
package com.norletra.floodextreme;

import com.norletra.core.scene.Modifier;
import com.norletra.core.scene.SceneNode;

public class ModifierAlpha implements Modifier {

	private int mAlphaSpeed;
	private int mAlphaSpeedDefault;
	
	public ModifierAlpha(final int speed) {
		mAlphaSpeedDefault = speed;
	}
	
	@Override
	public int start() {
		// Until start runs, the step is 0 and update leaves alpha unchanged.
		mAlphaSpeed = mAlphaSpeedDefault;
		return 0;
	}

	@Override
	public int stop() {
		mAlphaSpeed = 0;
		return 0;
	}

	@Override
	public int update(final SceneNode node) {
		int newAlpha = node.getAlpha();
		// An already opaque node restarts from 0; with step 20, alpha goes 0, 20 … 240, then 260
		// is clamped to 255.
		if(newAlpha == 255) {
			newAlpha = 0;
		} else {
			newAlpha += mAlphaSpeed;
			if(newAlpha >= 255) {
				node.removeModifier(this);
				node.done();
				newAlpha = 255;
			}
		}
		node.setAlpha(newAlpha);
		return 0;
	}
	
	
}
