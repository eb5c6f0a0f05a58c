package com.norletra.floodextreme;

import com.norletra.core.Core;
import com.norletra.core.SoundManager;

/**
 * The game's sounds, music and vibration. Sound 3 is a click and 9 a colour button (both menu_up),
 * 4 a finished level and 5 a failed one; music 1 plays in the menu and 2 in the game.
 */
public class Resources {

	private static final int DEF_VIBRATE_GAME_BTN_MS = 30;

	public static void loadSounds() {
		SoundManager.loadSound(3, R.raw.menu_up);
		SoundManager.loadSound(9, R.raw.menu_up);
		SoundManager.loadSound(4, R.raw.level_finished);
		SoundManager.loadSound(5, R.raw.level_failed);
	}

	/**
	 * loop is the SoundPool loop count: 0 plays once.
	 */
	public static void playSound(int soundId, int loop) {
		SoundManager.playSound(soundId, loop);
	}

	public static void playMusic(int musicId, boolean loop) {
		SoundManager.playMusic(musicId == 1 ? R.raw.music_menu : R.raw.music_game, loop);
	}

	public static void stopMusic() {
		SoundManager.stopMusic();
	}

	public static void vibrateGameBtn() {
		Core.vibrate(DEF_VIBRATE_GAME_BTN_MS);
	}
}
