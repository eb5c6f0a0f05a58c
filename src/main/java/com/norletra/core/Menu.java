package com.norletra.core;

import android.view.MotionEvent;

import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;

import java.util.Vector;

//=======================================================================
/**
 * A list of items with an optional title sprite. Position type 4 lays the items out in a column
 * centred on the screen, separated by the vertical gap and moved by the offset, with the title
 * centred above it, lifted by the title offset's y (and moved by its x). Position type 9 leaves
 * every item where its sprite was placed.
 */
public class Menu
{
	//---------------------------------------------------------
	public static final int DEF_POSITION_CENTER = 4;
	public static final int DEF_POSITION_FREE = 9;
	//---------------------------------------------------------
	private final Vector<SceneNode> mItems = new Vector<SceneNode>();
	private Sprite mTitle;
	private int mPositionType = DEF_POSITION_FREE;
	private int mVerticalItemsOffset;
	private float mOffsetX;
	private float mOffsetY;
	private float mTitleOffsetX;
	private float mTitleOffsetY;
	/** The item a touch went down on, until the touch goes up. */
	private MenuItem mPressed;
	//---------------------------------------------------------
	public void addItem(MenuItem item)
	{
		mItems.add(item);
		layout();
	}
	//---------------------------------------------------------
	public Vector<SceneNode> getNodes()
	{
		return mItems;
	}
	//---------------------------------------------------------
	public void setPositionType(int type)
	{
		mPositionType = type;
		layout();
	}
	//---------------------------------------------------------
	public void setVerticalItemsOffset(int offset)
	{
		mVerticalItemsOffset = offset;
		layout();
	}
	//---------------------------------------------------------
	public void setOffset(float x, float y)
	{
		mOffsetX = x;
		mOffsetY = y;
		layout();
	}
	//---------------------------------------------------------
	public float getOffsetY()
	{
		return mOffsetY;
	}
	//---------------------------------------------------------
	public void setTitle(Sprite title)
	{
		mTitle = title;
		layout();
	}
	//---------------------------------------------------------
	public void setTitleOffset(float x, float y)
	{
		mTitleOffsetX = x;
		mTitleOffsetY = y;
		layout();
	}
	//---------------------------------------------------------
	/**
	 * Height of the item column, gaps included.
	 */
	public int getMenuHeight()
	{
		int height = 0;
		for (SceneNode item : mItems)
		{
			height += item.getHeight();
		}
		return height + Math.max(0, mItems.size() - 1) * mVerticalItemsOffset;
	}
	//---------------------------------------------------------
	private void layout()
	{
		if (mPositionType != DEF_POSITION_CENTER)
		{
			return;
		}
		int top = (Renderer.getHeight() - getMenuHeight()) / 2 + (int) mOffsetY;
		float y = top;
		for (SceneNode item : mItems)
		{
			item.setCoordsXY((Renderer.getWidth() - item.getWidth()) / 2 + mOffsetX, y);
			y += item.getHeight() + mVerticalItemsOffset;
		}
		if (mTitle != null)
		{
			mTitle.setCoordsXY((Renderer.getWidth() - mTitle.getWidth()) / 2 + mTitleOffsetX,
					top - mTitle.getHeight() - mTitleOffsetY);
		}
	}
	//---------------------------------------------------------
	/**
	 * True while any item or the title still has a modifier running.
	 */
	public boolean areModifiersActive()
	{
		for (SceneNode item : mItems)
		{
			if (item.areModifiersActive())
			{
				return true;
			}
		}
		return mTitle != null && mTitle.areModifiersActive();
	}
	//---------------------------------------------------------
	/**
	 * Shows every item and the title again, releasing a press that a pause cut off.
	 */
	public void show()
	{
		for (SceneNode item : mItems)
		{
			item.setVisible(true);
			((MenuItem) item).showNormal();
		}
		if (mTitle != null)
		{
			mTitle.setVisible(true);
		}
		mPressed = null;
	}
	//---------------------------------------------------------
	public void update()
	{
		if (mTitle != null)
		{
			mTitle.update();
		}
		for (SceneNode item : mItems)
		{
			item.update();
		}
	}
	//---------------------------------------------------------
	public void render()
	{
		if (mTitle != null)
		{
			mTitle.render();
		}
		for (SceneNode item : mItems)
		{
			item.render();
		}
	}
	//---------------------------------------------------------
	/**
	 * Down on an item presses it (onDown), a move over the pressed item calls onMove, and up on
	 * the pressed item calls onUp. Returns true when the touch concerned an item of this menu.
	 */
	public boolean onTouchEvent(InputEvent event)
	{
		if (event.getType() != InputEvent.DEF_TYPE_TOUCH)
		{
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				for (SceneNode node : mItems)
				{
					if (node.isVisible() && node.isCollisionPoint(x, y))
					{
						mPressed = (MenuItem) node;
						mPressed.showPressed();
						mPressed.getHandler().onDown();
						return true;
					}
				}
				return false;

			case MotionEvent.ACTION_MOVE:
				if (mPressed == null)
				{
					return false;
				}
				if (mPressed.isCollisionPoint(x, y))
				{
					mPressed.showHover();
					mPressed.getHandler().onMove();
				}
				else
				{
					mPressed.showNormal();
				}
				return true;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPressed == null)
				{
					return false;
				}
				MenuItem item = mPressed;
				mPressed = null;
				item.showNormal();
				if (event.getAction() == MotionEvent.ACTION_UP && item.isCollisionPoint(x, y))
				{
					item.getHandler().onUp();
				}
				return true;

			default:
				return false;
		}
	}
	//---------------------------------------------------------
}
//=======================================================================
