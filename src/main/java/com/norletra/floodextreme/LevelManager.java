/*
 * Builds Level objects by formula from a mode, difficulty and level number, and reports how many
 * levels each combination has. getLevel and getMaxLevels dispatch on the game mode. Adventure
 * levels shift the level number by a per-difficulty offset and derive board size and item types
 * from the result. Tactic levels take item types from the difficulty and board size from the level
 * number alone. An unknown mode is logged and yields null from getLevel or 0 from getMaxLevels.
 */
package com.norletra.floodextreme;

import com.norletra.core.Debug;

public class LevelManager {

	private static final String TAG = "LevelManager";

	public LevelManager() {
	}

	public Level getLevel(int gameMode, int difficulty, int levelId) {
		Level level = null;

		switch ( gameMode ) {
		case GameConfig.DEF_GAME_MODE_ADVENTURE:
			level = generateAdventureLevel(difficulty, levelId);
			break;
			
		case GameConfig.DEF_GAME_MODE_TACTIC:
			level = generateTacticLevel(difficulty, levelId);
			break;
			
		default:
			Debug.err(TAG, "Bad game mode!");
			break;
		}

		return level;
	}

	public int getMaxLevels(int gameMode, int difficulty) {
		int maxLevel = 0;

		switch ( gameMode ) {
		case GameConfig.DEF_GAME_MODE_ADVENTURE:
			maxLevel = getMaxAdventureLevels(difficulty);
			break;
			
		case GameConfig.DEF_GAME_MODE_TACTIC:
			maxLevel = getMaxTacticLevels(difficulty);
			break;
			
		default:
			Debug.err(TAG, "Bad game mode!");
			break;
		}

		return maxLevel;
	}

	/**
	 * An unknown difficulty matches no case and yields 0 levels.
	 */
	private int getMaxAdventureLevels(int difficulty) {
		int r = 0;

		switch ( difficulty ) {
		case GameConfig.DEF_GAME_DIFF_LAME:
			r = 50;
			break;

		case GameConfig.DEF_GAME_DIFF_EASY:
			r = 100;
			break;

		case GameConfig.DEF_GAME_DIFF_MEDIUM:
			r = 150;
			break;

		case GameConfig.DEF_GAME_DIFF_HARD:
			r = 200;
			break;

		case GameConfig.DEF_GAME_DIFF_EXTREME:
			r = 300;
			break;
		}

		return r;
	}

	/**
	 * Tactic mode has 150 levels at every difficulty.
	 */
	private int getMaxTacticLevels(int difficulty) {
		int r = 150;

		return r;
	}

	private Level generateAdventureLevel(int difficulty, int levelId) {
		int delta = 0;

		// The returned Level keeps its counter-assigned id, not the level number passed in.
		Level level = new Level();

		// The offset maps level 1 to 1, 50, 150, 500 and 700 for lame through extreme. An unknown
		// difficulty keeps offset 0 and so plays like lame.
		switch ( difficulty ) {
		case GameConfig.DEF_GAME_DIFF_LAME:
			delta = 0;
			break;

		case GameConfig.DEF_GAME_DIFF_EASY:
			delta = 50 - 1;
			break;

		case GameConfig.DEF_GAME_DIFF_MEDIUM:
			delta = 150 - 1;
			break;

		case GameConfig.DEF_GAME_DIFF_HARD:
			delta = 500 - 1;
			break;

		case GameConfig.DEF_GAME_DIFF_EXTREME:
			delta = 700 - 1;
			break;
		}

		levelId = (levelId-1) + delta + 1;
		
		// Every 25 numbers add a row, columns exceed rows by a value that cycles 0..4 every 5
		// numbers within each block, and item types cycle 3..7. Easy level 1 becomes 50: rows
		// 5+2=7, cols 7+0=7, types 3+0=3. Lame level 12 gives rows 5, cols 5+2=7, types 3+2=5.
		int rows = 5 + (levelId / (5 * 5));
		// columns grow on top of the rows count
		int cols = rows + (levelId % (5 * 5) / 5);
		int typesCount = 3 + (levelId % 5);
		
		level.setRows(rows);
		level.setCols(cols);
		level.setTypesCount(typesCount);
		// Both generators set the moves limit to 1, replacing the Level default of 5.
		level.setMovesLimit(1);

		return level;
	}

	private Level generateTacticLevel(int difficulty, int levelId) {
		Level level = new Level();
		
		int typesCount = 4;
		
		// Difficulty alone sets item types, from 3 for lame up to 7 for extreme. An unknown
		// difficulty is logged and returns null.
		switch ( difficulty ) {
		case GameConfig.DEF_GAME_DIFF_LAME:
			typesCount = 4 - 1;
			break;

		case GameConfig.DEF_GAME_DIFF_EASY:
			typesCount = 5 - 1;
			break;

		case GameConfig.DEF_GAME_DIFF_MEDIUM:
			typesCount = 6 - 1;
			break;

		case GameConfig.DEF_GAME_DIFF_HARD:
			typesCount = 7 - 1;
			break;

		case GameConfig.DEF_GAME_DIFF_EXTREME:
			typesCount = 8 - 1;
			break;
			
		default:
			Debug.err(TAG, "Bad difficulty!");
			return null;
		}
		
		// Rows grow by one every 5 levels, and columns exceed rows by levelId mod 5. Level 7 gives
		// rows 6 and cols 8; level 150 gives a 35 by 35 board.
		int rows = 5 + (levelId / 5);
		// columns grow on top of the rows count
		int cols = rows + (levelId % 5);
		
		level.setRows(rows);
		level.setCols(cols);
		level.setTypesCount(typesCount);
		level.setMovesLimit(1);

		return level;
	}
	
	private void debugLevels() {
		int rows = 0;
		int cols = 0;
		int typesCount = 0;
		for ( int i=0; i<500; i++ ) {
			rows = 5 + (i / (5 * 5));
			typesCount = 3 + (i % 5);
			cols = rows + (i % (5 * 5) / 5) ;
			Debug.inf(TAG, "["+i+"] rows: "+rows+", cols: "+cols+", types: "+typesCount);
		}
	}
	
}
