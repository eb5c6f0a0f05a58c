/*
 * Reveals rows in pairs that move outward from the middle toward the top and bottom edges, one
 * pair per update call, with one shared, started alpha modifier per call. init() runs only from
 * start() and stop(), so start() must come before update().
 */
package com.norletra.floodextreme;

/**
 * Description:
 *    Animation starts from middle of screen and goes up-down.
 */
public class TransitionDownUpMiddleOut extends Transition
{
	// Members.

	protected int                  mCurrentRow;
	protected int                  mCurrentBottomRow;
	protected int                  mMiddleRow;
	protected int                  mMiddleBottomRow;

	public TransitionDownUpMiddleOut(FieldRect[] fields, int rows, int cols)
	{
		super(fields, rows, cols);
	}

	@Override
	public void start()
	{
		setFieldsVisible(false);
		init();
	}

	@Override
	public void stop()
	{
		init();
	}

	@Override
	public boolean update()
	{
		if ((mCurrentRow < 0) && (mCurrentBottomRow > mRows))
		{
			return false;
		}

		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();

		if (mCurrentRow >= 0)
		{
			for (int col = 0; col < mCols; col++)
			{
				mFields[mCurrentRow * mCols + col].setVisible(true);
				mFields[mCurrentRow * mCols + col].notDone();
				mFields[mCurrentRow * mCols + col].addModifier(mod);
			}
		}

		if (mCurrentBottomRow < mRows)
		{
			for (int col = 0; col < mCols; col++)
			{
				mFields[mCurrentBottomRow * mCols + col].setVisible(true);
				mFields[mCurrentBottomRow * mCols + col].notDone();
				mFields[mCurrentBottomRow * mCols + col].addModifier(mod);
			}
		}

		mCurrentRow--;
		mCurrentBottomRow++;
		return true;
	}

	private void init()
	{
		// For 5 rows the first pair is rows 2 and 3, then 1 and 4, then row 0 alone. For 4 rows
		// both halves start at 2, so the top index drops to 1, giving rows 1 and 2, then 0 and 3.
		mCurrentRow = mRows / 2;
		mCurrentBottomRow = mRows - mCurrentRow;

		if (mCurrentRow == mCurrentBottomRow)
		{
			mCurrentRow--;
		}
	}
}
