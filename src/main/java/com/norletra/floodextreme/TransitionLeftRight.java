/*
 * Reveals the board one column per update call, from left to right. Each field in that column is
 * made visible and not done, and the column shares one started alpha modifier. start() hides all
 * fields and rewinds to column 0.
 */
package com.norletra.floodextreme;

/**
 * Description:
 *    Represents a transition from left to right.
 */
public class TransitionLeftRight extends Transition
{
	protected int                  mCurrentCol;

	public TransitionLeftRight(FieldRect[] fields, int rows, int cols)
	{
		super(fields, rows, cols);
		mCurrentCol = 0;
		setFieldsVisible(false);
	}

	@Override
	public void start()
	{
		setFieldsVisible(false);
		mCurrentCol = 0;
	}

	@Override
	public void stop()
	{
		mCurrentCol = 0;
	}

	@Override
	public boolean update()
	{
		if (mCurrentCol == mCols)
		{
			return false;
		}

		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();

		for (int row = 0; row < mRows; row++)
		{
			mFields[row * mCols + mCurrentCol].setVisible(true);
			mFields[row * mCols + mCurrentCol].notDone();
			mFields[row * mCols + mCurrentCol].addModifier(mod);
		}

		mCurrentCol++;
		// Unlike the row transitions, false comes back on the call that reveals the last column:
		// with 3 columns the calls return true, true, false.
		return (mCurrentCol != mCols) ? true : false;
	}
}
