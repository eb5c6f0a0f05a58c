/*
 * Holds one board's parameters: row and column counts, number of item types and a moves limit.
 * Each starts at a default that callers may replace. Every new instance takes the next value of a
 * class-wide counter as its id unless setId overrides it.
 */
package com.norletra.floodextreme;

public class Level {

	private static int mNextId;
	
	private int mId;
	private int mTypesCount; // board items types count
	private int mRows; // board rows count
	private int mCols; // board columns count
	private int mMovesLimit;
	
	public Level() {
		// The counter is incremented before it is read, so the first Level built gets id 1.
		mNextId++;
		mId = mNextId;
		
		mRows = 5;
		mCols = 5;
		
		mTypesCount = 3;
		mMovesLimit = 5;
	}
	
	public void setId(int id) {
		mId = id;
	}
	
	public int getId() {
		return mId;
	}
	
	public void setRows(int rows) {
		mRows = rows;
	}
	
	public int getRows() {
		return mRows;
	}
	
	public void setCols(int cols) {
		mCols = cols;
	}
	
	public int getCols() {
		return mCols;
	}
	
	public void setTypesCount(int count) {
		mTypesCount = count;
	}
	
	public int getTypesCount() {
		return mTypesCount;
	}
	
	public void setMovesLimit(int movesLimit) {
		mMovesLimit = movesLimit;
	}
	
	public int getMovesLimit() {
		return mMovesLimit;
	}
	
}
