/*
 * Reveals rows in pairs that move inward from the top and bottom edges, one pair per update call,
 * with one shared, started alpha modifier per call. start() hides all fields and runs init(). The
 * constructor does not run init(), so start() must run before the first update().
 */
package com.norletra.floodextreme;

/**
 * Description:
 *    Starts from both ends pointing to middle.
 */
public class TransitionDownUpMiddle extends Transition
{
	// Members.

	protected int                  mCurrentRow;
	protected int                  mCurrentBottomRow;
	protected int                  mMiddleRow;
	protected int                  mMiddleBottomRow;

	public TransitionDownUpMiddle(FieldRect[] fields, int rows, int cols)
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
		if ((mCurrentRow > mMiddleRow) && (mCurrentBottomRow < mMiddleBottomRow))
		{
			return false;
		}

		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();

		if (mCurrentRow < mMiddleRow)
		{
			for (int col = 0; col < mCols; col++)
			{
				mFields[mCurrentRow * mCols + col].setVisible(true);
				mFields[mCurrentRow * mCols + col].notDone();
				mFields[mCurrentRow * mCols + col].addModifier(mod);
			}
		}

		if (mCurrentBottomRow >= mMiddleBottomRow)
		{
			for (int col = 0; col < mCols; col++)
			{
				mFields[mCurrentBottomRow * mCols + col].setVisible(true);
				mFields[mCurrentBottomRow * mCols + col].notDone();
				mFields[mCurrentBottomRow * mCols + col].addModifier(mod);
			}
		}

		mCurrentRow++;
		mCurrentBottomRow--;
		return true;
	}

	private void init()
	{
		// For 5 rows, mMiddleRow goes from 2 to 3 and mMiddleBottomRow is 3, so updates reveal
		// rows 0 and 4, then 1 and 3, then row 2 alone. For 4 rows both bounds are 2, giving rows
		// 0 and 3, then 1 and 2.
		mCurrentRow = 0;
		mCurrentBottomRow = mRows - 1;
		mMiddleRow = mRows / 2;
		mMiddleBottomRow = mRows - mMiddleRow;

		if (mMiddleRow != mMiddleBottomRow)
		{
			mMiddleRow++;
		}
	}
}
