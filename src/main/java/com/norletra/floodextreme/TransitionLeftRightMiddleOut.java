/*
 * Reveals the board columns from the center outward, one column per side on each update() call,
 * and fades them in with one alpha modifier per step that all of that step's fields share; start()
 * hides every field and centers both counters, while stop() only recenters them.
 */
package com.norletra.floodextreme;

public class TransitionLeftRightMiddleOut extends Transition
{
	protected int mCurrentCol;
	protected int mCurrentCol1;
	protected int mMiddleCol;
	protected int mMiddleCol1;
	
	public TransitionLeftRightMiddleOut(FieldRect[] fields, int rows, int cols)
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
		if (
			mCurrentCol < 0
			&&
			mCurrentCol1 > mCols 
		   )
		{
			return false;
		}
		
		ModifierAlpha m = new ModifierAlpha(20);
		m.start();
		
		if (mCurrentCol >= 0)
		{
			for (int row = 0; row < mRows; row++)
			{
				mFields[row*mCols+mCurrentCol].setVisible(true);
				mFields[row*mCols+mCurrentCol].notDone();
				mFields[row*mCols+mCurrentCol].addModifier(m);
			}
		}
		
		if (mCurrentCol1 < mCols)
		{
			for (int row = 0; row < mRows; row++)
			{
				mFields[row*mCols+mCurrentCol1].setVisible(true);
				mFields[row*mCols+mCurrentCol1].notDone();
				mFields[row*mCols+mCurrentCol1].addModifier(m);
			}
		}		
		
		mCurrentCol--;
		mCurrentCol1++;
		
		return true;
	}
	
	private void init()
	{
		mCurrentCol = mCols/2;
		mCurrentCol1 = mCols - mCurrentCol;
		
		// With 4 columns both counters start at 2, so the left one moves to 1 and the steps show
		// 1,2 then 0,3; with 5 columns the steps show 2,3, then 1,4, then 0.
		if (mCurrentCol == mCurrentCol1)
		{
			mCurrentCol--;
		}
	}
	
}
