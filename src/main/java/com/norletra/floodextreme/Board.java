/*
 * Runs a flood-fill color game on a grid of colored fields: it deals a shuffled board, grows the
 * player's region from the top-left field each time a new color is picked, and estimates a move
 * count by playing a greedy copy of the board. Each constructor, newBoard and reset lay out the
 * fields and set their types, seed field 0 into the border stack, then call flood on both the
 * visible fields and the move copy; calculateMoves then plays the copy to its end. The owned
 * region is split between two FieldStack objects: border fields that still touch another color,
 * and enclosed fields. Field status marks, direction flags and the shared test stack are scratch
 * state, so they are reset between flood passes. Each frame, update advances the transition and
 * render draws the fields, dots and frame.
 */
package com.norletra.floodextreme;

import android.graphics.Color;
import android.graphics.Rect;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;

import java.util.Random;

/**
 * Fields are stored row-major: the cell at row r, column c lives at index r * mCols + c, and every
 * loop and neighbor lookup below uses that formula.
 */
public class Board {
    private static final String TAG = Board.class.getSimpleName ();

    /**
     * Number of full shuffle passes in randomizeFields; in each pass every cell swaps its type
     * with a randomly chosen cell.
     */
    private static final int DEF_RANDOMIZE_DEPTH = 5;
    /**
     * Gap between fields before scaling by Core.getScale; at 0.0 the gap terms in
     * calculateFieldSize vanish and the fields touch.
     */
    private static final float DEF_SPACE = 0.0f;
    private static final int DEF_NUM_OF_TYPES = 7;
    /**
     * Delays picked by getTransitionDelay from the column count, with the shortest delay going to
     * the widest boards.
     */
    private static final int DEF_TRANS_SIZE_DELAY_BIG = 10;
    private static final int DEF_TRANS_SIZE_DELAY_MEDIUM = 30;
    private static final int DEF_TRANS_SIZE_DELAY_SMALL = 50;

    /**
     * Pixel origin of the grid: the passed origin plus half of the width or height left over after
     * integer division of the field size.
     */
    private int mOffsetX;
    private int mOffsetY;

    private int mWidth, mHeight;
    private int mRows, mCols;
    private int mFieldsCount;
    /**
     * Visible board in row-major order; its FieldRect objects are replaced on every
     * calculateFields call.
     */
    private FieldRect[] mFields;
    /**
     * Field types as dealt, written by saveFields and read back by restoreFields so that reset
     * replays the same board.
     */
    private int[] mFieldsOld;

    private int mFieldWidth, mFieldHeight;
    private int mFieldSpace;

    private int mNumOfTypes;
    private Random mRandom;

    private int mBorderColor;
    private Rect mBorderRect1, mBorderRect2;
    /**
     * The owned region: mStackBorders holds fields with at least one open direction to a different
     * color, and mStackFlood holds fields whose four directions are all closed.
     */
    private FieldStack mStackBorders, mStackFlood;

    /**
     * True after a successful changeColor, and false again after newBoard or reset.
     */
    private boolean mBoardChanged;

    private TransitionManager mTransitionManager;
    /**
     * Set only by the first constructor; the second leaves them at 0.
     */
    private int mOffsetOrgX, mOffsetOrgY;

    /**
     * Current color of the owned region; a changeColor call with this same value is ignored.
     */
    private int mLastType;

    /**
     * Scratch stack shared by every flood call and calculateMoves, so it is cleared before each
     * use.
     */
    private FieldStack mStackTest;

    /**
     * Separate FieldRect copies, with their own stacks, that calculateMoves recolors without
     * touching the visible board.
     */
    private FieldRect[] mMovesFields;
    private FieldStack mMovesStackFlood;
    private FieldStack mMovesStackBorders;
    /**
     * Per-type neighbor counts filled by selectMovesType, indexed by field type, so its length is
     * the number of types.
     */
    private int[] mMovesTypes;
    /**
     * Greedy move estimate computed when a board is dealt; changeColor does not update it.
     */
    private int mMoves;

    public Board (int numRows, int numCols, int width, int height, int numOfTypes, int offsetOrgX, int offsetOrgY) {
        Debug.inf (TAG, "width: " + width + ", height: " + height);

        mRows = numRows;
        mCols = numCols;
        mWidth = width;
        mHeight = height;
        mFieldsCount = mRows * mCols;
        mFields = new FieldRect[mFieldsCount];
        mFieldsOld = new int[mFieldsCount];

        mOffsetOrgX = offsetOrgX;
        mOffsetOrgY = offsetOrgY;

        mFieldWidth = 0;
        mFieldHeight = 0;
        mFieldSpace = (int) (DEF_SPACE * Core.getScale ());

        mNumOfTypes = numOfTypes;
        mRandom = new Random ();

        // Field size and offsets must be known before calculateFields builds the rectangles.
        calculateFieldSize ();
        calculateFields ();
        // randomize fields with default depth
        randomizeFields (DEF_RANDOMIZE_DEPTH);

        // get the very first field
        mLastType = mFields[0].getFieldType ();
        Debug.inf (TAG, "Last field type: " + mLastType);

        prepareBorderRects ();

        // Each stack is sized to the whole board, the most fields the region can ever hold.
        mStackBorders = new FieldStack (mFieldsCount);
        mStackFlood = new FieldStack (mFieldsCount);
        mStackTest = new FieldStack (mFieldsCount);

        // select very first field of the board to play with
        mStackBorders.push (mFields[0]);
        // Field 0 is the top-left corner, so it has no left or upper neighbor to test.
        mFields[0].mDirLeft = false;
        mFields[0].mDirUp = false;


        // create helper game fields
        mMovesFields = new FieldRect[mFieldsCount];
        mMovesStackFlood = new FieldStack (mFieldsCount);
        mMovesStackBorders = new FieldStack (mFieldsCount);
        mMovesTypes = new int[mNumOfTypes];


        // store fields in another array
        initFields (mFields, mMovesFields, mFieldsCount);

        // Field 0 already has mLastType, so recoloring changes nothing; flood then absorbs every
        // connected field of that color into the starting region.
        changeStackFields (mStackFlood, mStackBorders, mLastType);
        flood (mStackFlood, mStackBorders, mStackTest, mFields, mLastType);
        Debug.inf (TAG, "---- stackBorders.size: " + mStackBorders.getCurrentSize ());
        // Clears the status marks flood left behind so the next pass starts with every field
        // unprocessed.
        setReadyStatus (mFields);

        // The move copy gets the same start; mStackTest is cleared because the flood above shares
        // it.
        mMovesStackBorders.clear ();
        mMovesStackFlood.clear ();
        mStackTest.clear ();

        // select very first field of the board to play with
        mMovesStackBorders.push (mMovesFields[0]);
        mMovesFields[0].mDirLeft = false;
        mMovesFields[0].mDirUp = false;

        changeStackFields (mMovesStackFlood, mMovesStackBorders, mLastType);
        flood (mMovesStackFlood, mMovesStackBorders, mStackTest, mMovesFields, mLastType);
        Debug.inf (TAG, "---- movesBorders.size: " + mMovesStackBorders.getCurrentSize ());
        setReadyStatus (mMovesFields);


        // now calculate number of moves for the whole board
        mMoves = calculateMoves ();

        mBoardChanged = false;

        // The initial flood kept every type unchanged, so the saved types are exactly the dealt
        // board.
        saveFields ();

        // The transition manager is handed the mFields array itself, whose slots newBoard later
        // refills in place.
        mTransitionManager = new TransitionManager (mFields, mRows, mCols, getTransitionDelay ());
    }

    /**
     * Uses DEF_NUM_OF_TYPES and zero origin offsets, and builds its stacks first because reset
     * below pushes into them.
     */
    public Board (int numRows, int numCols, int width, int height) {
        mRows = numRows;
        mCols = numCols;
        mWidth = width;
        mHeight = height;
        mFieldsCount = mRows * mCols;
        mFields = new FieldRect[mFieldsCount];
        mFieldsOld = new int[mFieldsCount];

        mFieldWidth = 0;
        mFieldHeight = 0;
        mFieldSpace = (int) (DEF_SPACE * Core.getScale ());

        mNumOfTypes = DEF_NUM_OF_TYPES;
        mRandom = new Random ();

        mStackBorders = new FieldStack (mFieldsCount);
        mStackFlood = new FieldStack (mFieldsCount);
        mStackTest = new FieldStack (mFieldsCount);

        mMovesFields = new FieldRect[mFieldsCount];
        mMovesStackFlood = new FieldStack (mFieldsCount);
        mMovesStackBorders = new FieldStack (mFieldsCount);
        mMovesTypes = new int[mNumOfTypes];

        calculateFieldSize ();
        calculateFields ();
        // randomize fields 5 times
        randomizeFields (DEF_RANDOMIZE_DEPTH);
        // initFields allocates the move-copy objects; reset later refreshes them in place with
        // copyFields.
        initFields (mFields, mMovesFields, mFieldsCount);

        prepareBorderRects ();

        mBoardChanged = false;

        // Must run before reset, which restores the types from mFieldsOld.
        saveFields ();

        // reset owns field 0 and floods the board and its move copy as dealt
        reset ();
        mMoves = calculateMoves ();

        mTransitionManager = new TransitionManager (mFields, mRows, mCols, getTransitionDelay ());
    }

    /**
     * Shorter boards animate more slowly per step: 8 columns gives 50, 14 gives 30, and 30 gives
     * 10.
     */
    protected int getTransitionDelay () {
        int delay = DEF_TRANS_SIZE_DELAY_BIG;

        if (mCols < 10) {
            delay = DEF_TRANS_SIZE_DELAY_SMALL;
        } else if (mCols < 25) {
            delay = DEF_TRANS_SIZE_DELAY_MEDIUM;
        }

        return delay;
    }

    /**
     * Deals a fresh board with the current size and type count, reusing the stacks and the
     * move-copy objects rather than allocating them.
     */
    public void newBoard () {
        calculateFieldSize ();
        calculateFields ();
        randomizeFields (DEF_RANDOMIZE_DEPTH);

        mLastType = mFields[0].getFieldType ();
        Debug.inf (TAG, "Last field type: " + mLastType);

        mStackTest.clear ();
        mStackFlood.clear ();
        mStackBorders.clear ();

        mFields[0].setAlpha (255);
        mStackBorders.push (mFields[0]);
        mFields[0].mDirLeft = false;
        mFields[0].mDirUp = false;

        // Copies after seeding field 0 but before flooding, so the copy's flood below starts from
        // the same types.
        copyFields (mFields, mMovesFields, mFieldsCount);

        changeStackFields (mStackFlood, mStackBorders, mLastType);
        flood (mStackFlood, mStackBorders, mStackTest, mFields, mLastType);

        setReadyStatus (mFields);

        mMovesStackBorders.clear ();
        mMovesStackFlood.clear ();
        mStackTest.clear ();

        mMovesStackBorders.push (mMovesFields[0]);
        mMovesFields[0].mDirLeft = false;
        mMovesFields[0].mDirUp = false;

        changeStackFields (mMovesStackFlood, mMovesStackBorders, mLastType);
        flood (mMovesStackFlood, mMovesStackBorders, mStackTest, mMovesFields, mLastType);

        setReadyStatus (mMovesFields);

        // now calculate number of moves for the whole board
        mMoves = calculateMoves ();

        mBoardChanged = false;

        saveFields ();
    }

    // resets board to its saved initial state
    public void reset () {
        Debug.inf (TAG, "Board reset");
        // restore fields array from copy
        restoreFields ();

        // The restored top-left type becomes the region color again.
        mLastType = mFields[0].getFieldType ();
        Debug.inf (TAG, "Last field type: " + mLastType);

        // All three stacks may still hold fields from the previous game, so they are emptied
        // before the region is rebuilt.
        mStackTest.clear ();
        mStackFlood.clear ();
        mStackBorders.clear ();

        mFields[0].setAlpha (255);
        mStackBorders.push (mFields[0]);
        mFields[0].mDirLeft = false;
        mFields[0].mDirUp = false;

        copyFields (mFields, mMovesFields, mFieldsCount);

        changeStackFields (mStackFlood, mStackBorders, mLastType);
        flood (mStackFlood, mStackBorders, mStackTest, mFields, mLastType);

        setReadyStatus (mFields);

        mMovesStackBorders.clear ();
        mMovesStackFlood.clear ();
        mStackTest.clear ();

        mMovesStackBorders.push (mMovesFields[0]);
        mMovesFields[0].mDirLeft = false;
        mMovesFields[0].mDirUp = false;

        changeStackFields (mMovesStackFlood, mMovesStackBorders, mLastType);
        flood (mMovesStackFlood, mMovesStackBorders, mStackTest, mMovesFields, mLastType);

        setReadyStatus (mMovesFields);

        // mMoves is not recomputed here because the restored board is the one it was computed for.
        mBoardChanged = false;
    }

    /**
     * Lets each field advance its own animation while a transition runs.
     */
    private void callUpdateFields () {
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                mFields[row * mCols + col].update ();
            }
        }
    }

    private void saveFields () {
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                mFieldsOld[row * mCols + col] = mFields[row * mCols + col].getFieldType ();
            }
        }
    }

    /**
     * Reopens all four directions and clears status so flood rebuilds the region from scratch
     * rather than keeping the old one.
     */
    private void restoreFields () {
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                mFields[row * mCols + col].setFieldType (mFieldsOld[row * mCols + col]);
                mFields[row * mCols + col].setStatus (0);
                mFields[row * mCols + col].setDirs (true, true, true, true);
                mFields[row * mCols + col].setAlpha (255);
            }
        }
    }

    /**
     * Field updates are driven only while the transition manager is active.
     */
    public void update () {
        if (mTransitionManager.isActive ()) {
            mTransitionManager.update ();

            callUpdateFields ();
        } else {
            updateFields ();
        }
    }

    public void render () {
        renderFields ();
    }

    /**
     * Starts the next transition and drops every field's alpha to 0.
     */
    public void startFieldsTransition () {
        mTransitionManager.next ();
        mTransitionManager.restart ();
        setAlphaChange (mFields, 0);
    }

    public int getRows () {
        return mRows;
    }

    public int getCols () {
        return mCols;
    }

    public int getWidth () {
        return mWidth;
    }

    public int getHeight () {
        return mHeight;
    }

    /**
     * Fields not yet owned: on a 10 by 10 board with 12 enclosed and 8 border fields, 100 - 20 =
     * 80 remain.
     */
    public int getRemainedFields () {
        return (mRows * mCols) - (mStackFlood.getCurrentSize () + mStackBorders.getCurrentSize ());
    }

    public int getFieldsCount () {
        return mRows * mCols;
    }

    public int getMoves () {
        return mMoves;
    }

    /**
     * Returns true only when a move was applied; it refuses during a transition or when color
     * already equals mLastType.
     */
    public boolean changeColor (int color) {
        if (mTransitionManager.isActive ()) {
            return false;
        }

        Debug.inf (TAG, "Going to change color: " + color);

        if (mLastType == color) {
            Debug.inf (TAG, "Touched the same type, do nothing");
            return false;
        }

        mStackTest.clear ();
        // The owned fields are recolored first so flood sees them as colorIndex, and the marks are
        // cleared so unowned neighbors can be taken.
        changeStackFields (mStackFlood, mStackBorders, color);
        setReadyStatus (mFields);
        flood (mStackFlood, mStackBorders, mStackTest, mFields, color);

        mLastType = color;

        mBoardChanged = true;

        return true;
    }

    /**
     * Draws every field, then the border-and-dot marks on border fields, dots on enclosed fields,
     * and finally the outer frame, with anti-aliasing off throughout.
     */
    private void renderFields () {
        Renderer.setAntiAlias (false);
        for( int idx = 0; idx < mFieldsCount; idx++) {
            mFields[idx].render ();
        }
        int size = mStackBorders.getCurrentSize ();
        FieldRect items[] = mStackBorders.getItems ();
        for (int idx = 0; idx < size; idx++) {
            items[idx].renderBorder ();
            items[idx].renderDot ();
        }
        size = mStackFlood.getCurrentSize ();
        items = mStackFlood.getItems ();
        for (int idx = 0; idx < size; idx++) {
            items[idx].renderDot ();
        }
        renderBorder ();
        Renderer.setAntiAlias (true);
    }

    /**
     * Frames the grid from the top-left corner of the first field to the bottom-right corner of
     * the last field.
     */
    private void renderBorder () {
        Renderer.setColor (mBorderColor);
        Renderer.drawLine (mBorderRect1.left, mBorderRect1.top, mBorderRect2.right, mBorderRect1.top);
        Renderer.drawLine (mBorderRect1.left, mBorderRect1.top, mBorderRect1.left, mBorderRect2.bottom);
        Renderer.drawLine (mBorderRect2.right, mBorderRect1.top, mBorderRect2.right, mBorderRect2.bottom);
        Renderer.drawLine (mBorderRect1.left, mBorderRect2.bottom, mBorderRect2.right, mBorderRect2.bottom);
    }

    /**
     * Needs mFields already built, since it copies the first and last field rectangles.
     */
    private void prepareBorderRects () {
        mBorderColor = SkinManager.getInstance ().getCurrentSkin ().getBoardBorderColor ();
        Rect r1 = mFields[0].getRect ();
        mBorderRect1 = new Rect (r1);
        Rect r2 = mFields[(mRows - 1) * mCols + (mCols - 1)].getRect ();
        mBorderRect2 = new Rect (r2);
    }

    /**
     * With width 1000, 14 columns and no gap, fieldWidth = 1000 / 14 = 71, leaving 1000 - 994 = 6
     * pixels, so mOffsetX is mOffsetOrgX + 3 to center the grid.
     */
    private void calculateFieldSize () {
        int freeSpaceWidth = mWidth - (mCols - 1) * mFieldSpace;
        mFieldWidth = freeSpaceWidth / mCols;

        int freeSpaceHeight = mHeight - (mRows - 1) * mFieldSpace;
        mFieldHeight = freeSpaceHeight / mRows;

        mOffsetX = mOffsetOrgX + (mWidth - (mFieldWidth * mCols)) / 2;
        mOffsetY = mOffsetOrgY + (mHeight - (mFieldHeight * mRows)) / 2;
    }

    /**
     * Creates a new FieldRect for every cell, stepping x by field width plus gap and resetting x
     * at each new row.
     */
    private void calculateFields () {
        Debug.inf (TAG, "fieldWidth: " + mFieldWidth + ", fieldHeight: " + mFieldHeight);

        int currY = mOffsetY;
        int currX = mOffsetX;

        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                FieldRect field = new FieldRect (new Rect (currX, currY, currX + mFieldWidth, currY + mFieldHeight), Color.RED);
                field.setCoordsXY (currX, currY);
                field.mRow = row;
                field.mCol = col;
                mFields[row * mCols + col] = field;
                currX += mFieldWidth + mFieldSpace;
            }
            currY += mFieldHeight + mFieldSpace;
            currX = mOffsetX;
        }
    }

    /**
     * Swapping only moves types between cells, so the per-type counts set by initFieldsTypes
     * survive the shuffle.
     */
    private void randomizeFields (int depth) {
        initFieldsTypes ();

        for (int randomDepth = 0; randomDepth < depth; randomDepth++) {
            for (int row = 0; row < mRows; row++) {
                for (int col = 0; col < mCols; col++) {
                    FieldRect field1 = mFields[row * mCols + col];
                    int type1 = field1.getFieldType ();

                    int randomRow = mRandom.nextInt (mRows);
                    int randomCol = mRandom.nextInt (mCols);

                    FieldRect field2 = mFields[randomRow * mCols + randomCol];
                    int type2 = field2.getFieldType ();
                    // swap contents of two randomly chosen cells
                    mFields[row * mCols + col].setFieldType (type2);
                    mFields[randomRow * mCols + randomCol].setFieldType (type1);
                }
            }
        }
    }

    /**
     * Deals types in row-major runs. For 100 fields and 7 types, fieldsPerType is 14 and
     * fieldsLeft is 2: types 0 to 5 get 14 fields each, and type 6 gets 14 plus the 2 extra, 16 in
     * all.
     */
    private void initFieldsTypes () {
        int fields = mRows * mCols;
        int fieldsPerType = fields / mNumOfTypes;
        int fieldsLeft = fields - (mNumOfTypes * fieldsPerType);

        if (fieldsLeft != 0) {
            Debug.inf (TAG, "Not equal number of types: " + fieldsLeft);
        }

        int numOfType = 0;
        int extraFields = 0;
        int numOfAdded = 0;
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                mFields[row * mCols + col].setFieldType (numOfType);
                numOfAdded++;

                if (numOfAdded >= fieldsPerType + extraFields) {
                    numOfType++;
                    if (numOfType == mNumOfTypes) {
                        // the last type also takes the remaining fields
                        numOfType--;
                        extraFields = fieldsLeft;
                    }
                    numOfAdded = 0;
                }
            }
        }
    }

    /**
     * Status 0 means not yet processed by flood or counted by selectMovesType.
     */
    private void setReadyStatus (FieldRect[] fields) {
        for (int idx = 0; idx < mFieldsCount; idx++) {
            fields[idx].mStatus = 0;
        }
    }

    private void setAlphaChange (FieldRect[] fields, int alpha) {
        for (int idx = 0; idx < mFieldsCount; idx++) {
            fields[idx].setAlpha (alpha);
        }
    }

    /**
     * Gives every owned field, enclosed or border, the new type.
     */
    private void changeStackFields (FieldStack fs1, FieldStack fs2, int type) {
        int size = fs1.getCurrentSize ();
        FieldRect items[] = fs1.getItems ();
        for (int idx = 0; idx < size; idx++) {
            items[idx].setFieldType (type);
        }
        size = fs2.getCurrentSize ();
        items = fs2.getItems ();
        for (int idx = 0; idx < size; idx++) {
            items[idx].setFieldType (type);
        }
    }

    // status 1 marks a field as already processed
    private void flood (FieldStack stackFlood, FieldStack stackBorders, FieldStack stackTest, FieldRect[] fields, int colorIndex) {
        // Passes repeat while any new field joined, because the fields added in one pass must be
        // examined in the next.
        boolean going = true;
        while (going) {
            going = false;
            FieldRect field = stackBorders.pop ();
            while (field != null) {
                field.mStatus = 1;

                if (field.mDirLeft) {
                    if (field.mCol > 0) {
                        FieldRect field2 = fields[(mCols * field.mRow + field.mCol) - 1];

                        // Status 1 here means the neighbor is owned or already taken this pass.
                        if (field2.mStatus != 1) {
                            if (field2.mFieldType == colorIndex) {
                                field2.mStatus = 1;
                                stackTest.push (field2);
                                field.mDirLeft = false;
                                field2.mDirRight = false;
                                going = true;
                            }
                        } else if (field2.mFieldType == colorIndex) {
                            field.mDirLeft = false;
                            field2.mDirRight = false;
                        }
                    } else {
                        field.mDirLeft = false;
                    }
                }
                if (field.mDirRight) {
                    if (field.mCol + 1 < mCols) {
                        FieldRect field2 = fields[(mCols * field.mRow + field.mCol) + 1];

                        if (field2.mStatus != 1) {
                            if (field2.mFieldType == colorIndex) {
                                field2.mStatus = 1;
                                stackTest.push (field2);
                                field.mDirRight = false;
                                field2.mDirLeft = false;
                                going = true;
                            }
                        } else if (field2.mFieldType == colorIndex) {
                            field.mDirRight = false;
                            field2.mDirLeft = false;
                        }
                    } else {
                        field.mDirRight = false;
                    }
                }
                if (field.mDirUp) {
                    if (field.mRow > 0) {
                        FieldRect field2 =fields[(mCols * (field.mRow - 1)) + field.mCol];

                        if (field2.mStatus != 1) {
                            if (field2.mFieldType == colorIndex) {
                                field2.mStatus = 1;
                                stackTest.push (field2);
                                field.mDirUp = false;
                                field2.mDirDown = false;
                                going = true;
                            }
                        } else if (field2.mFieldType == colorIndex) {
                            field.mDirUp = false;
                            field2.mDirDown = false;
                        }
                    } else {
                        field.mDirUp = false;
                    }
                }
                if (field.mDirDown) {
                    if (field.mRow + 1 < mRows) {
                        FieldRect field2 = fields[(mCols * (field.mRow + 1)) + field.mCol];

                        if (field2.mStatus != 1) {
                            if (field2.mFieldType == colorIndex) {
                                field2.mStatus = 1;
                                stackTest.push (field2);
                                field.mDirDown = false;
                                field2.mDirUp = false;
                                going = true;
                            }
                        } else if (field2.mFieldType == colorIndex) {
                            field.mDirDown = false;
                            field2.mDirUp = false;
                        }
                    } else {
                        field.mDirDown = false;
                    }
                }

                // A field with no open side is enclosed and never rechecked; otherwise it stays a
                // border field for the next pass.
                if ((field.mDirLeft || field.mDirDown || field.mDirRight || field.mDirUp) == false) {
                    stackFlood.push (field);
                } else {
                    stackTest.push (field);
                }
                field = stackBorders.pop ();
            }

            // The border stack has been popped empty, so swapping arrays makes the collected
            // fields the new borders without copying, and the old empty array becomes the test
            // stack. The swap also runs on the last pass, which is how surviving border fields
            // return to mStackBorders.
            if (stackTest.getCurrentSize () > 0) {
                // swap the border and test stacks
                FieldRect items[] = stackBorders.getItems ();
                int size = stackBorders.getSize ();
                stackBorders.setItems (stackTest.getItems ());
                stackBorders.setSize (stackTest.getSize ());
                stackBorders.setCurrentSize (stackTest.getCurrentSize ());
                stackTest.setItems (items);
                stackTest.setSize (size);
                stackTest.clear ();
            }
        }
    }

    /**
     * Plays the move copy greedily, one type per loop, counting each loop. A board owned after
     * three picks returns 3. If a pick repeats the previous one, the loop stops and that unapplied
     * pick is still counted.
     */
    protected int calculateMoves () {
        int moves = 0;
        int lastTypeIndex = -1;
        while (true) {
            moves++;
            mStackTest.clear ();

            int typeIndex = selectMovesType ();

            // Repeating the last type cannot grow the region, so the simulation stops here.
            if (typeIndex == lastTypeIndex) {
                int count = mMovesStackBorders.getCurrentSize () + mMovesStackFlood.getCurrentSize ();
                Debug.inf (TAG, "count: " + count + ", fieldsCount: " + mFieldsCount + ", moves: " + moves);
                break;
            }

            changeStackFields (mMovesStackFlood, mMovesStackBorders, typeIndex);
            // selectMovesType marked neighbors with status 1, and those marks must be cleared or
            // flood would skip them.
            setReadyStatus (mMovesFields);
            flood (mMovesStackFlood, mMovesStackBorders, mStackTest, mMovesFields, typeIndex);

            int count = mMovesStackBorders.getCurrentSize () + mMovesStackFlood.getCurrentSize ();

            // The owned count reaching the field count means the copy is fully flooded.
            if (count >= mFieldsCount) {
                break;
            }

            lastTypeIndex = typeIndex;
        }
        mStackTest.clear ();
        Debug.inf (TAG, "Calculated moves: " + moves);
        return moves;
    }

    /**
     * Counts the distinct unowned fields adjacent to the border and returns the type with the
     * most, or -1 when every count is 0.
     */
    protected int selectMovesType () {
        FieldRect items[] = mMovesStackBorders.getItems ();
        int size = mMovesStackBorders.getCurrentSize ();
        // set all types to 0
        for (int idx = 0; idx < mMovesTypes.length; idx++) {
            mMovesTypes[idx] = 0;
        }

        for (int idx = 0; idx < size; idx++) {
            FieldRect field = items[idx];
            // Marking border fields keeps them from being counted as neighbors of another border
            // field.
            field.mStatus = 1;

            if (field.mDirLeft) {
                if (field.mCol > 0) {
                    FieldRect field2 = mMovesFields[(mCols * field.mRow + field.mCol) - 1];

                    if (field2.mStatus != 1) {
                        mMovesTypes[field2.mFieldType]++;
                        // Marking the neighbor counts it once even when several border fields
                        // touch it.
                        field2.mStatus = 1;
                    }
                }
            }
            if (field.mDirRight) {
                if (field.mCol + 1 < mCols) {
                    FieldRect field2 = mMovesFields[(mCols * field.mRow + field.mCol) + 1];

                    if (field2.mStatus != 1) {
                        mMovesTypes[field2.mFieldType]++;
                        field2.mStatus = 1;
                    }
                }
            }
            if (field.mDirUp) {
                if (field.mRow > 0) {
                    FieldRect field2 = mMovesFields[(mCols * (field.mRow - 1)) + field.mCol];

                    if (field2.mStatus != 1) {
                        mMovesTypes[field2.mFieldType]++;
                        field2.mStatus = 1;
                    }
                }
            }
            if (field.mDirDown) {
                if (field.mRow + 1 < mRows) {
                    FieldRect field2 = mMovesFields[(mCols * (field.mRow + 1)) + field.mCol];

                    if (field2.mStatus != 1) {
                        mMovesTypes[field2.mFieldType]++;
                        field2.mStatus = 1;
                    }
                }
            }
        }


        // The strict comparison makes ties go to the lowest type index.
        int max = 0;
        int index = -1;
        for (int idx = 0; idx < mMovesTypes.length; idx++) {
            if (mMovesTypes[idx] > max) {
                max = mMovesTypes[idx];
                index = idx;
            }
        }

        return index;
    }


    /**
     * Allocates a new FieldRect per slot from the source; returns 2 when either array is null,
     * else 0.
     */
    protected int initFields (FieldRect[] src, FieldRect[] dest, int count) {
        if (src == null || dest == null) {
            Debug.err (TAG, "Bad parameters!");
            return 2;
        }

        for (int idx = 0; idx < count; idx++) {
            FieldRect f = new FieldRect (src[idx]);

            if (f.getRect () == null) {
                Debug.err (TAG, "Field rect is NULL!");
            }

            dest[idx] = f;
        }
        return 0;
    }

    /**
     * Unlike initFields, this reuses the existing destination objects and copies into them, so
     * dest must already be filled.
     */
    protected int copyFields (FieldRect[] src, FieldRect[] dest, int count) {
        if (src == null || dest == null) {
            Debug.err (TAG, "Bad parameters!");
            return 2;
        }

        for (int idx = 0; idx < count; idx++) {
            dest[idx].copy (src[idx]);
        }
        return 0;
    }


    protected void debugFields (FieldRect[] fields) {
        for (int idx = 0; idx < fields.length; idx++) {
            Debug.inf (TAG, "fields[" + idx + "].type" + fields[idx].mFieldType);
        }
    }

    /**
     * Fixed-capacity array stack whose arrays flood swaps directly through setItems, setSize and
     * setCurrentSize.
     */
    public class FieldStack {
        private FieldRect[] mItems;
        private int mIndex;
        private int mSize;

        public FieldStack (int size) {
            mItems = new FieldRect[size];
            mIndex = 0;
            mSize = size;
        }

        /**
         * Stores at mIndex; every board stack is created with capacity mFieldsCount.
         */
        public void push (FieldRect field) {
            mItems[mIndex] = field;
            mIndex++;
        }

        /**
         * On an empty stack this returns null and leaves the index at 0, which is what ends the
         * pop loop in flood.
         */
        public FieldRect pop () {
            mIndex--;
            if (mIndex < 0) {
                mIndex = 0;
                return null;
            }
            FieldRect current = mItems[mIndex];
            // Clearing the slot drops the reference, so a popped-empty array holds no stale fields
            // when flood swaps it in.
            mItems[mIndex] = null;
            return current;
        }

        public FieldRect peek () {
            if (mIndex > 0) {
                return mItems[mIndex - 1];
            } else {
                return null;
            }
        }

        /**
         * Only resets the count; references past it stay in the array until they are overwritten.
         */
        public void clear () {
            mIndex = 0;
        }

        public FieldRect[] getItems () {
            return mItems;
        }

        public void setItems (FieldRect[] items) {
            mItems = items;
        }

        /**
         * Capacity recorded separately from the array; flood swaps it along with the array so the
         * two stay matched.
         */
        public void setSize (int size) {
            mSize = size;
        }

        public int getSize () {
            return mSize;
        }

        public int getCurrentSize () {
            return mIndex;
        }

        public void setCurrentSize (int size) {
            mIndex = size;
        }
    }

    public boolean isBoardChanged () {
        return mBoardChanged;
    }

    private void updateFields () {
    }

    public boolean isMoveAvailable () {
        return false;
    }
}
