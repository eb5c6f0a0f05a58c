/*
 * Mutable holder for the current level, which starts at 1, plus the move count and remaining
 * fields. updateMoves adds a signed change to the move count, while setMoves replaces it.
 */
package com.norletra.floodextreme;

public class Player {
		
	
	private int mLevel = 1;
	private int mMoves = 0;
	private int mRemainedFields = 0;
	
	
	public void setCurrentLevel(final int level) {
		mLevel = level;
	}
	
	public int getLevel() {
		return mLevel;
	}

	public void setMoves(final int moves) {
		mMoves = moves;
	}
	
	public int getMoves() {
		return mMoves;
	}
	
	public void updateMoves(final int update) {
		mMoves += update;
	}
	
	
	public void setRemainedFields(final int remainedFields) {
		mRemainedFields = remainedFields;
	}
	
	public int getRemainedFields() {
		return mRemainedFields;
	}
	
	

}
