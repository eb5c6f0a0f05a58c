package com.norletra.floodextreme;

/**
 * Description:
 *    Base class for transitions (effect displayed when starting the level).
 */
public class Transition
{
	// Members.

	protected FieldRect[]          mFields;
	/**
	 * Fields are stored row by row: cell (r, c) is mFields[r * mCols + c], so the array needs at
	 * least rows * cols entries.
	 */
	protected int                  mRows;
	protected int                  mCols;

	public Transition(FieldRect[] fields, int rows, int cols)
	{
		mFields = fields;
		mRows = rows;
		mCols = cols;
	}

	public void start()
	{

	}

	public void stop()
	{

	}

	public void restart()
	{
		stop();
		start();
	}

	public boolean update()
	{
		// return false if not active anymore.
		return false;
	}

	/**
	 * Not a pure query: once every field is done, it also disables the transition on all fields.
	 */
	public boolean isActive()
	{
		for (int r = 0; r < mRows; r++)
		{
			for (int c = 0; c < mCols; c++)
			{
				// If any field is not done then transition is still active.
				if (!mFields[r * mCols + c].isDone())
				{
					return true;
				}
			}
		}

		// All fields done, finish transition.
		for (int col = 0; col < mCols; col++)
		{
			for (int row = 0; row < mRows; row++)
			{
				mFields[row * mCols + col].disableTransition();
			}
		}

		return false;
	}

	/**
	 * Also marks every field not done and reactivates its transition, so isActive reports true
	 * again.
	 */
	protected void setFieldsVisible(boolean visible)
	{
		for (int r = 0; r < mRows; r++)
		{
			for (int c = 0; c < mCols; c++)
			{
				mFields[r * mCols + c].setVisible(visible);
				mFields[r * mCols + c].notDone();
				mFields[r * mCols + c].activateTransition();
			}
		}
	}
}
