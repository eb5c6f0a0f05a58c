/*
 * Reveals the board rows one per update() call from top to bottom, and fades each in with one
 * shared alpha modifier; update() returns false on the call that shows the last row and on every
 * later call, so 3 rows give true, true, false.
 */
package com.norletra.floodextreme;

public class TransitionUpDown extends Transition
{
	protected int mCurrentRow;

	public TransitionUpDown(FieldRect[] fields, int rows, int cols)
	{
		super(fields, rows, cols);
		mCurrentRow = 0;
		setFieldsVisible(false);
	}

	public void start()
	{
		setFieldsVisible(false);
		mCurrentRow = 0;
	}

	public void stop()
	{
		mCurrentRow = 0;
	}

	public boolean update()
	{
		if (mCurrentRow == mRows)
		{
			return false;
		}
		else
		{
			ModifierAlpha m = new ModifierAlpha(20);
			m.start();

			for (int col = 0; col < mCols; col++)
			{
				mFields[mCurrentRow * mCols + col].setVisible(true);
				mFields[mCurrentRow * mCols + col].notDone();
				mFields[mCurrentRow * mCols + col].addModifier(m);
			}

			mCurrentRow++;
			return mCurrentRow != mRows;
		}
	}

}
