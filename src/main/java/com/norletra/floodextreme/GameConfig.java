/*
 * Keeps the game's saved state and shared constants in one object per process, reached through
 * getInstance. Each saved value (per-level statistics, best move counts, unlocked levels, and the
 * sound, music, vibration, skin, mode and difficulty choices) is read from or written to one
 * private SharedPreferences file on each call. Nothing is cached, so a setter's value is seen by
 * the next getter at once. Each call needs Core.getContext to return a usable context. Per-mode
 * and per-level keys are a prefix followed by the decimal mode, difficulty and, where used, level.
 * Only the three dialog flags live in memory and are lost when the process ends.
 */
package com.norletra.floodextreme;

import android.content.Context;
import android.content.SharedPreferences;

import com.norletra.core.Core;

public class GameConfig {
	
	public static final String APPID = "4@>]<2DFC@:5]7=@@56IEC6>6";

	public static final int DEF_ANIM_START_OFFSET = 100; // (default values for all animations) - start offset
	public static final int DEF_ANIM_DURATION = 600; // (default values for all animations) - all animations duration
	public static final int DEF_ANIM_MENU_DELAY = 100; // (default values for all animations) - menu animations delay
	
	/**
	 * Difficulty ids run 0 to 4 with no gaps. Both reset and getDifficultyName depend on this
	 * range, so a new difficulty must fit the LAME..EXTREME bounds and get its own switch case.
	 */
	public static final int DEF_GAME_DIFF_LAME = 0;
	public static final int DEF_GAME_DIFF_EASY = 1;
	public static final int DEF_GAME_DIFF_MEDIUM = 2;
	public static final int DEF_GAME_DIFF_HARD = 3;
	public static final int DEF_GAME_DIFF_EXTREME = 4;

	/**
	 * Mode ids 0 and 1 act as key digits, as the loop bounds in reset and as the switch cases in
	 * LevelManager.
	 */
	public static final int DEF_GAME_MODE_ADVENTURE = 0;
	public static final int DEF_GAME_MODE_TACTIC = 1;

	/**
	 * Each message id is distinct, so one int is enough to tell them apart wherever they are
	 * dispatched.
	 */
	public static final int DEF_MSG_MAIN_MENU_LOADED = 11;
	public static final int DEF_MSG_DLG_MENU_CONTEXT = 10;
	public static final int DEF_MSG_DLG_JUMPLEVEL = 8;
	public static final int DEF_MSG_DLG_GAMEOVER = 6;
	public static final int DEF_MSG_DLG_STATISTICS = 9;
	public static final int DEF_MSG_DLG_SETTINGS = 5;
	public static final int DEF_MSG_DLG_HELP = 4;
	public static final int DEF_MSG_DLG_HIGHSCORE = 7;
	public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_GAME = 127;
	public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_APP = 126;

	public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME = 129;
	public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP = 128;

	/**
	 * Every stored value below lives in this one file; renaming it would make all saved progress
	 * and settings read as their defaults.
	 */
	private static final String PREFS_NAME = "FLOODEXTREME_PREFS";
	
	/**
	 * When one of these setting keys is absent, its getter returns a fixed default.
	 */
	private static final String DEF_SET_SOUND_ENABLED = "soundEnabled";
	private static final String DEF_SET_MUSIC_ENABLED = "musicEnabled";
	private static final String DEF_SET_VIBRATION_ENABLED = "vibrationEnabled";
	private static final String DEF_SET_SKINID = "skinId";
	private static final String DEF_SET_GAME_MODE = "gameMode";
	private static final String DEF_SET_DIFFICULTY = "difficulty";
	
	/**
	 * These flags are held only in memory and start false in each new process; they never touch
	 * the preference file.
	 */
	private boolean mDlgHelpVisible;
	private boolean mDlgSettingsVisible;
	private boolean mDlgStatisticsVisible;

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static GameConfig mInstance;
	
	public static GameConfig getInstance() {
        if ( mInstance == null ) {
        	mInstance = new GameConfig();
        }
        return mInstance;
    }

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private GameConfig() {
	}
	
	public void load() {
	}
	
	public void write() {
	}
	
	public boolean isDlgHelpVisible() {
		return mDlgHelpVisible;
	}

	public boolean isDlgSettingsVisible() {
		return mDlgSettingsVisible;
	}

	public boolean isDlgStatisticsVisible() {
		return mDlgStatisticsVisible;
	}

	public void setDlgHelpVisible(boolean visible) {
		mDlgHelpVisible = visible;
	}

	public void setDlgSettingsVisible(boolean visible) {
		mDlgSettingsVisible = visible;
	}

	public void setDlgStatisticsVisible(boolean visible) {
		mDlgStatisticsVisible = visible;
	}

	/**
	 * Per-level keys join mode, difficulty and level with no separator. For example, mode 1,
	 * difficulty 2 and level 15 give "moves_1215". A key stays unambiguous only while mode and
	 * difficulty are single digits, as all current constants are. Returns -1 when no record has
	 * been stored.
	 */
	public int getMovesRecord(int gameMode, int difficulty, int level) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt("moves_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), -1);
	}

	/**
	 * Overwrites the stored record without comparing it to the old one; checking getMovesRecord
	 * first is up to the caller.
	 */
	public void setMovesRecord(int gameMode, int difficulty, int level, int moves) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("moves_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), moves);
		// commit writes synchronously, so the value is stored before the method returns.
		editor.commit();
	}

	/**
	 * Per-level counters read 0 until first incremented. Keys follow the same concatenation as the
	 * move record; for example, mode 0, difficulty 1, level 7 reads "plays_017".
	 */
	public int getPlays(int gameMode, int difficulty, int level) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt("plays_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), 0);
	}
	
	/**
	 * Reads the current count (0 if absent), adds one and commits, so the first call stores 1.
	 */
	public void incPlays(int gameMode, int difficulty, int level) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int plays = settings.getInt("plays_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), 0);
		plays++;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("plays_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), plays);
		editor.commit();
	}
	
	/**
	 * Totals use fixed keys and are separate from the per-level counters; incrementing a per-level
	 * count leaves its total unchanged, as the total has its own increment method.
	 */
	public int getTotalPlays() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt("totalPlays", 0);
	}

	public void incTotalPlays() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int plays = settings.getInt("totalPlays", 0);
        plays++;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("totalPlays", plays);
		editor.commit();
	}

	public int getWins(int gameMode, int difficulty, int level) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt("wins_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), 0);
	}
	
	/**
	 * Same read, increment and commit pattern as incPlays, under the wins_ prefix.
	 */
	public void incWins(int gameMode, int difficulty, int level) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int wins = settings.getInt("wins_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), 0);
		wins++;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("wins_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), wins);
		editor.commit();
	}
	
	public int getTotalWins() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt("totalWins", 0);
	}

	public void incTotalWins() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int wins = settings.getInt("totalWins", 0);
        wins++;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("totalWins", wins);
		editor.commit();
	}

	/**
	 * Losses follow the plays and wins pattern under the loss_ prefix, defaulting to 0.
	 */
	public int getLoss(int gameMode, int difficulty, int level) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt("loss_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), 0);
	}
	
	public void incLoss(int gameMode, int difficulty, int level) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int loss = settings.getInt("loss_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), 0);
		loss++;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("loss_"+Integer.toString(gameMode)+Integer.toString(difficulty)+Integer.toString(level), loss);
		editor.commit();
	}
	
	public int getTotalLoss() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt("totalLoss", 0);
	}

	public void incTotalLoss() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int loss = settings.getInt("totalLoss", 0);
        loss++;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("totalLoss", loss);
		editor.commit();
	}

	/**
	 * Last and maximum level are keyed by mode and difficulty only; for example, mode 1,
	 * difficulty 4 uses "lastLevel_14". The level is stored as passed.
	 */
	public void setLastLevel(int gameMode, int difficulty, int level) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("lastLevel_"+Integer.toString(gameMode)+Integer.toString(difficulty), level);
		editor.commit();
	}
	
	public int getLastLevel(int gameMode, int difficulty) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A mode and difficulty that was never played reports level 1.
		return settings.getInt("lastLevel_"+Integer.toString(gameMode)+Integer.toString(difficulty), 1);
	}

	/**
	 * Stores the value as given, so a lower number replaces a higher one; getMaxLevel returns 0
	 * until this is set.
	 */
	public void setMaxLevel(int gameMode, int difficulty, int maxLevel) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("maxLevel_"+Integer.toString(gameMode)+Integer.toString(difficulty), maxLevel);
		editor.commit();
	}

	public int getMaxLevel(int gameMode, int difficulty) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt("maxLevel_"+Integer.toString(gameMode)+Integer.toString(difficulty), 0);
	}

	/**
	 * Returns 8 units scaled by Core.getScale, truncated toward zero; a scale of 1.5 gives 12 and
	 * 0.9 gives 7.
	 */
	public int getBoardMargin() {
		return (int)(Core.getScale() * 8.0f);
	}
	
	/**
	 * Zeroes only the maxLevel entry for each of the 2 modes and 5 difficulties, 10 keys in one
	 * commit. Records, counters, last levels and settings stay as they were.
	 */
	public void reset() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for (int gameMode = DEF_GAME_MODE_ADVENTURE; gameMode <= DEF_GAME_MODE_TACTIC; gameMode++) {
			for (int difficulty = DEF_GAME_DIFF_LAME; difficulty <= DEF_GAME_DIFF_EXTREME; difficulty++) {
				// Writing 0 reads the same as a key never set, because getMaxLevel also defaults
				// to 0.
				editor.putInt("maxLevel_"+Integer.toString(gameMode)+Integer.toString(difficulty), 0);
			}
		}
		editor.commit();
	}

	/**
	 * Sound, music and vibration all read as enabled until a setter stores false.
	 */
	public boolean isSoundEnabled() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_SOUND_ENABLED, true);
	}

	public void setSoundEnabled(boolean enabled) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_SOUND_ENABLED, enabled);
		editor.commit();
	}

	public boolean isMusicEnabled() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_MUSIC_ENABLED, true);
	}

	public void setMusicEnabled(boolean enabled) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_MUSIC_ENABLED, enabled);
		editor.commit();
	}

	public boolean isVibrationEnabled() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_VIBRATION_ENABLED, true);
	}

	public void setVibrationEnabled(boolean enabled) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_VIBRATION_ENABLED, enabled);
		editor.commit();
	}

	public void setSkinId(int skinId) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DEF_SET_SKINID, skinId);
		editor.commit();
	}

	/**
	 * Skin 1 is returned when none has been chosen.
	 */
	public int getSkinId() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(DEF_SET_SKINID, 1);
	}

	/**
	 * Defaults to adventure mode; any stored int is returned as is, without checking it against
	 * the mode constants.
	 */
	public int getGameMode() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(DEF_SET_GAME_MODE, DEF_GAME_MODE_ADVENTURE);
	}

	public void setGameMode(int gameMode) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DEF_SET_GAME_MODE, gameMode);
		editor.commit();
	}

	/**
	 * Defaults to easy difficulty, not to the lowest one.
	 */
	public int getDifficulty() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(DEF_SET_DIFFICULTY, DEF_GAME_DIFF_EASY);
	}

	public void setDifficulty(int difficulty) {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DEF_SET_DIFFICULTY, difficulty);
		editor.commit();
	}

	/**
	 * True until hideCookiesInfo has been called; no method here sets it back, and reset leaves it
	 * alone.
	 */
	public boolean isCookiesInfo() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("cookiesInfo_", true);
	}

	public void hideCookiesInfo() {
		SharedPreferences settings = Core.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("cookiesInfo_", false);
		editor.commit();
	}

	/**
	 * Maps each difficulty constant to its display label; any other value gives "Wrong difficulty"
	 * rather than an exception.
	 */
	public String getDifficultyName(int difficulty) {
		String name = "";

		switch ( difficulty ) {
		case DEF_GAME_DIFF_LAME:
			name = "Lame";
			break;

		case DEF_GAME_DIFF_EASY:
			name = "Easy";
			break;

		case DEF_GAME_DIFF_MEDIUM:
			name = "Medium";
			break;

		case DEF_GAME_DIFF_HARD:
			name = "Hard";
			break;

		case DEF_GAME_DIFF_EXTREME:
			name = "Extreme";
			break;

		default:
			name = "Wrong difficulty";
			break;
		}

		return name;
	}

	/**
	 * Maps the two mode constants to labels; any other value gives "Wrong game mode".
	 */
	public String getGameModeName(int gameMode) {
		String name = "";

		switch ( gameMode ) {
		case DEF_GAME_MODE_ADVENTURE:
			name = "Adventure";
			break;

		case DEF_GAME_MODE_TACTIC:
			name = "Tactic";
			break;

		default:
			name = "Wrong game mode";
			break;
		}

		return name;
	}

}
