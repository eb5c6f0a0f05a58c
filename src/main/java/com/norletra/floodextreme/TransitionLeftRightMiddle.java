/*
 * Reveals the board columns from both outer edges toward the center, one column per side on each
 * update() call, and fades them in with one alpha modifier per step that all of that step's fields
 * share; start() hides every field and resets the counters, while stop() only resets them.
 */
package com.norletra.floodextreme;

public class TransitionLeftRightMiddle extends Transition
{
	protected int mCurrentCol;
	protected int mCurrentCol1;
	protected int mMiddleCol;
	protected int mMiddleCol1;
	
	public TransitionLeftRightMiddle(FieldRect[] fields, int rows, int cols)
	{
		super(fields, rows, cols);
	}

	public void start()
	{
		this.setFieldsVisible(false);
		init();
	}

	public void stop()
	{
		init();
	}

	public boolean update()
	{
		// Stops once the left counter is past mMiddleCol and the right counter is below
		// mMiddleCol1.
		if (
			mCurrentCol > mMiddleCol
			&&
			mCurrentCol1 < mMiddleCol1
		   )
		{
			return false;
		}
		
		ModifierAlpha m = new ModifierAlpha(20);
		m.start();
		
		if (mCurrentCol < mMiddleCol)
		{
			for (int row = 0; row < mRows; row++)
			{
				mFields[row*mCols+mCurrentCol].setVisible(true);
				mFields[row*mCols+mCurrentCol].notDone();
				mFields[row*mCols+mCurrentCol].addModifier(m);
			}
		}
		
		if (mCurrentCol1 >= mMiddleCol1)
		{
			for (int row = 0; row < mRows; row++)
			{
				mFields[row*mCols+mCurrentCol1].setVisible(true);
				mFields[row*mCols+mCurrentCol1].notDone();
				mFields[row*mCols+mCurrentCol1].addModifier(m);
			}
		}
		
		mCurrentCol++;
		mCurrentCol1--;
		return true;
	}
	
	private void init()
	{
		mCurrentCol = 0;
		mCurrentCol1 = mCols - 1;
		mMiddleCol = mCols/2;
		// Example with 5 columns: both bounds end up at 3, so the left side shows columns 0, 1, 2
		// and the right side shows 4, 3.
		mMiddleCol1 = mCols - mMiddleCol;
		
		// With an odd column count the left side also takes the middle column
		if (mMiddleCol != mMiddleCol1)
		{
			mMiddleCol++;
		}

	}

}
