/*
 * Models one cell of the game field as a coloured rectangle that also knows its grid row and
 * column, a type, a status and which of its four edges get a border line. Cell colours come from a
 * static palette that all cells share and that is indexed by type; setColor fills it, and the
 * border colour is shared the same way. copy and the copy constructor duplicate a cell's geometry
 * and game state. onUpdate reports the cell done once no transition is active.
 */
package com.norletra.floodextreme;

import android.graphics.Color;
import android.graphics.Rect;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Vector2d;

public class FieldRect extends Rectangle {

    private static final String TAG = FieldRect.class.getSimpleName();

    private static final int DEF_MAX_COLORS = 7;
    /**
     * Palette shared by every FieldRect and indexed by field type; entries that were never set
     * stay 0.
     */
    private static int[] mColors = new int[DEF_MAX_COLORS];
    private static int mBorderColor;


    public int mFieldType;
    public int mStatus;
    private boolean mTransitionActive;
    /**
     * Pixel centre of the rect, used by renderDot.
     */
    private Vector2d mCenter;

    // coordinates in field block
    public int mRow;
    public int mCol;

    // neighbour restrictions
    public boolean mDirLeft = true;
    public boolean mDirRight = true;
    public boolean mDirUp = true;
    public boolean mDirDown = true;

    /**
     * Stored for callers through isDotVisible; renderDot itself does not check it.
     */
    private boolean mDotVisible = false;

    public FieldRect(Rect rect, int colorDef) {
        super(rect, colorDef);
        mFieldType = 0;
        mStatus = 0;
        // Uses integer halves: a rect with left 10 and width 25 gives a centre x of 10 + 12 = 22.
        mCenter = new Vector2d(rect.left + rect.width() / 2,
                rect.top + rect.height() / 2);
        mTransitionActive = false;
    }

    public FieldRect(FieldRect field) {
        // The superclass gets the bounds first, then copy overwrites the centre, coordinates,
        // colour and game state from the source.
        super(field.getRect().left, field.getRect().top,
                field.getRect().width(), field.getRect().height());
        copy(field);
    }

    public void activateTransition() {
        mTransitionActive = true;
    }

    public void disableTransition() {
        mTransitionActive = false;
    }

    public static void setColor(int index, int color) {
        // Out-of-range indices are ignored silently and leave the palette unchanged.
        if ((index >= 0) && (index < DEF_MAX_COLORS)) {
            mColors[index] = color;
        }
    }

    public static void setBorderColor(int color) {
        mBorderColor = color;
    }

    /**
     * Returns 0 on success and 2 when field is null, logging the error. The transition and dot
     * flags are not copied and keep this cell's own values.
     */
    public int copy(FieldRect field) {
        if (field == null) {
            Debug.err(TAG, "Bad parameter!");
            return 2;
        }

        if (mCenter == null) {
            mCenter = new Vector2d();
        }

        mCenter.x = field.getCenter().x;
        mCenter.y = field.getCenter().y;

        setCoordsXY(field.getCoordsX(), field.getCoordsY());

        if (mRect == null) {
            mRect = new Rect();
        }

        // The inherited mRect and mBounds both receive the source's edges, so the two rectangles
        // stay identical.
        mRect.left = mBounds.left = field.getRect().left;
        mRect.top = mBounds.top = field.getRect().top;
        mRect.right = mBounds.right = field.getRect().right;
        mRect.bottom = mBounds.bottom = field.getRect().bottom;
        mColor = field.getColor();

        mFieldType = field.getFieldType();
        mStatus = field.getStatus();

        mRow = field.mRow;
        mCol = field.mCol;

        mDirLeft = field.mDirLeft;
        mDirRight = field.mDirRight;
        mDirUp = field.mDirUp;
        mDirDown = field.mDirDown;

        return 0;
    }

    /**
     * The arguments run left, up, right, down, which differs from the order the fields are
     * declared in.
     */
    public void setDirs(boolean left, boolean up, boolean right, boolean down) {
        mDirLeft = left;
        mDirUp = up;
        mDirRight = right;
        mDirDown = down;
    }

    public void enableDirs() {
        mDirDown = true;
        mDirRight = true;
        mDirUp = true;
        mDirLeft = true;
    }

    public int getFieldType() {
        return mFieldType;
    }

    public void setFieldType(int type) {
        mFieldType = type;
        // type must be 0 to 6; any other value indexes outside the palette and throws
        // ArrayIndexOutOfBoundsException.
        mColor = mColors[type];
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public Vector2d getCenter() {
        return mCenter;
    }

    @Override
    public int onRender() {
        Renderer.setStyle(mStyle);
        Renderer.setColor(mColor);
        Renderer.setAlpha(mAlpha);
        Renderer.drawRect(mRect);

        return 0;
    }

    @Override
    public int onUpdate() {
        // While a transition is active the cell is never marked done; after disableTransition, the
        // next update sets the inherited mDone.
        if(mTransitionActive) {
            return 0;
        }

        mDone = true;
        return 0;
    }

    public int renderDot() {
        Renderer.setColor(Color.BLACK);
        Renderer.drawPoint(mCenter.x, mCenter.y);
        return 0;
    }

    /**
     * Draws only the edges whose direction flag is true, all in the shared border colour.
     */
    public int renderBorder() {
        Renderer.setColor(mBorderColor);

        if(mDirLeft) {
            Renderer.drawLine(mRect.left,  mRect.top,  mRect.left,  mRect.bottom);
        }

        if(mDirRight) {
            Renderer.drawLine(mRect.right, mRect.top,  mRect.right, mRect.bottom);
        }

        if(mDirUp) {
            Renderer.drawLine(mRect.left, mRect.top,  mRect.right, mRect.top);
        }

        if(mDirDown) {
            Renderer.drawLine(mRect.left, mRect.bottom, mRect.right, mRect.bottom);
        }

        return 0;
    }

    public void showDot() { mDotVisible = true; }

    public void hideDot() { mDotVisible = false; }

    public boolean isDotVisible() { return mDotVisible; }

    public void debugDir() {
        Debug.inf(TAG, "== DIR_START ==");
        if(mDirLeft) Debug.inf(TAG, "DIR_LEFT");
        if(mDirRight) Debug.inf(TAG, "DIR_RIGHT");
        if(mDirUp) Debug.inf(TAG, "DIR_UP");
        if(mDirDown) Debug.inf(TAG, "DIR_DOWN");
        Debug.inf(TAG, "== DIR_END ==");
    }
}
