/*
 * Reveals the board one row per update call, from the bottom row up. Each call makes that row's
 * fields visible, marks them not done and gives them one shared, already-started alpha modifier.
 * start() hides all fields and rewinds to the last row.
 */
package com.norletra.floodextreme;

/**
 * Description:
 *    Performs transition from the bottom row up.
 */
public class TransitionDownUp extends Transition
{
	// Members.

	protected int                  mCurrentRow;

	public TransitionDownUp(FieldRect[] fields, int rows, int cols)
	{
		super(fields, rows, cols);

		mCurrentRow = mRows - 1;
		setFieldsVisible(false);
	}

	@Override
	public void start()
	{
		setFieldsVisible(false);
		mCurrentRow = mRows - 1;
	}

	@Override
	public void stop()
	{
		mCurrentRow = mRows - 1;
	}

	@Override
	public boolean update()
	{
		// Returns true after revealing row 0, and false only on the following call.
		if (mCurrentRow < 0)
		{
			return false;
		}

		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();

		for (int col = 0; col < mCols; col++)
		{
			mFields[mCurrentRow * mCols + col].setVisible(true);
			mFields[mCurrentRow * mCols + col].notDone();
			mFields[mCurrentRow * mCols + col].addModifier(mod);
		}

		mCurrentRow--;
		return true;
	}
}
