/*
 * Reveals the board columns one per update() call, from the rightmost to the leftmost, and fades
 * each in with one shared alpha modifier; update() returns false on the call that reveals column 0
 * and on every later call, so 3 columns give 2 (true), 1 (true), 0 (false).
 */
package com.norletra.floodextreme;

public class TransitionRightLeft extends Transition
{
	protected int mCurrentCol;

	public TransitionRightLeft(FieldRect[] fields, int rows, int cols)
	{
		super(fields, rows, cols);
		mCurrentCol = mCols - 1;
	    setFieldsVisible( false );
	}

	public void start()
	{
		setFieldsVisible( false );
		mCurrentCol = mCols - 1;
	}

	public void stop()
	{
		mCurrentCol = mCols - 1;
	}

	public boolean update()
	{
		if (mCurrentCol < 0)
		{
			return false;
		}
		else
		{
			ModifierAlpha m = new ModifierAlpha(20);
			m.start();

			for (int row = 0; row < mRows; row++)
			{
				mFields[row*mCols+mCurrentCol].setVisible(true);
				mFields[row*mCols+mCurrentCol].notDone();
				mFields[row*mCols+mCurrentCol].addModifier(m);
			}

			mCurrentCol--;
			return mCurrentCol >= 0 ? true : false;
		}
	}

}
