/*
 * Owns a pool of board transitions and drives the chosen one step by step. The constructor
 * registers eight transitions that all share the same fields array, and next() picks one of them
 * at random. start() sets the active flag, starts the timer and resets the chosen transition.
 * update() is called repeatedly and advances that transition one step whenever the elapsed time
 * reaches the delay. Because the current transition is null after construction, next() or add()
 * must set one before start(); otherwise the first update() past the delay just calls stop().
 */
package com.norletra.floodextreme;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Timer;

import java.util.Vector;

/**
 * Provides functions for fluent field transitions from one to another data
 * structure.
 * 
 */
public class TransitionManager
{
    final private static String TAG = "TransitionManager";
    protected FieldRect[] mFields;
    protected int mRows;
    protected int mCols;

    /**
     * Transition control 
     */
    protected int mDelay;
    protected Transition mCurrent;
    protected boolean mActive;
    protected Timer mTimer;

    /**
     * All registered transitions known by manager.
     */
    protected Vector<Transition> mTransitions;

    /**
     * Creates new instance. Does not start it!
     * 
     * @param fields
     *            pointer to the board's fields
     * @param rows
     * @param cols
     * @param delay
     *            delay between every more than one transition
     */
    public TransitionManager(FieldRect[] fields, int rows, int cols, int delay)
    {
        mFields = fields;
        mRows = rows;
        mCols = cols;
        mDelay = delay;
        mCurrent = null;
        mActive = false;
        mTimer = new Timer();

        mTransitions = new Vector<Transition>();
        mTransitions.add(new TransitionUpDown(fields, rows, cols));
        mTransitions.add(new TransitionDownUp(fields, rows, cols));
        mTransitions.add(new TransitionRightLeft(fields, rows, cols));
        mTransitions.add(new TransitionLeftRight(fields, rows, cols));
        mTransitions.add(new TransitionDownUpMiddle(fields, rows, cols));
        mTransitions.add(new TransitionDownUpMiddleOut(fields, rows, cols));
        mTransitions.add(new TransitionLeftRightMiddle(fields, rows, cols));
        mTransitions.add(new TransitionLeftRightMiddleOut(fields, rows, cols));
    }

    public void start()
    {
        mTimer.start();
        mActive = true;

        if (null != mCurrent)
        {
            mCurrent.start();
        }
    }

    public void stop()
    {
        mTimer.stop();
        mActive = false;

        if (null != mCurrent)
        {
            mCurrent.stop();
        }
    }

    public void restart()
    {
        stop();
        start();
    }

    public void next()
    {
        if (mTransitions == null)
        {
            Debug.warn(TAG, "No active transitions!");
            return;
        }

        // The chosen transition is not started here, so call start() or restart() afterwards; that
        // hides the fields and resets its counters.
        int n = Core.getRandom().nextInt(mTransitions.size());
        mCurrent = mTransitions.elementAt(n);
    }

    public void update()
    {
        mTimer.update();

        // Nothing advances until mDelay milliseconds have elapsed on the timer.
        if (mTimer.getTimeElapsedMillis() < mDelay)
        {
            return;
        }

        // A true result means more steps remain; goNext() restarts the timer, so the next step
        // again waits out the delay.
        if (null != mCurrent && true == mCurrent.update())
        {
            goNext();
        }
        else if (null != mCurrent && mCurrent.isActive())
        {
            goNext();
        }
        else
        {
            // Reached when mCurrent is null or its run has ended; stop() clears the active flag
            // and also resets that transition.
            stop();
        }
    }

    public boolean isActive()
    {
        return mActive;
    }
    
    public int getDelay()
    {
        return mDelay;
    }
    
    public void setDelay( int delay )
    {
        mDelay = delay;
    }

    protected void goNext()
    {
        mTimer.stop();
        mTimer.start();
    }

    protected void add(Transition t)
    {
        if (t == null)
        {
            Debug.err(TAG, "Wrong parameter!");
            return;
        }

        mTransitions.add(t);

        if (mCurrent == null)
        {
            Debug.warn(TAG, "Setting default transition");
            mCurrent = t;
        }
    }

    protected void clear()
    {
        mTransitions.clear();
    }
}
