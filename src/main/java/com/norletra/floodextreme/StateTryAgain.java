/*
 * Shows the level-failed overlay that StatePlay pushes: a dimming full-screen rectangle, a "Level
 * failed" title and three buttons to retry the board, get a new board or go to the main menu. On
 * init the buttons slide in from the left one after another while the title drops from above, and
 * both fade in. Picking an action reverses this by sliding the buttons off to the right. A
 * listener on the last button's position modifier performs the action once that slide ends. Touch
 * and key input are swallowed while any menu modifier runs, so a second choice cannot start
 * mid-animation.
 */
package com.norletra.floodextreme;

import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;

public class StateTryAgain extends GameState
{
	// Enums.

	private enum MenuAction
	{
		ACTION_RESTART,
		ACTION_NEW_BOARD,
		ACTION_MAIN_MENU;
	}

	// Constants.

	private final static int MENU_BTN_SPACE = 15;

	// Members.

	private Menu                mMenu;
	/**
	 * Title placed just above the menu in prepareText and animated alongside the buttons.
	 */
	private Text                mText1;

	/**
	 * Full-screen black rectangle at alpha 80, drawn first in drawHelp beneath the title.
	 */
	private Rectangle           mRect;

	/**
	 * Title base font size and title-to-menu gap, both scaled in onInit; at scale 2 they are 50
	 * and 10.
	 */
	private int                 mHelpTextSize;
	private int                 mHelpTextSpace;

	// Interface methods.

	@Override
	public int onInit()
	{
		super.onInit();

		mHelpTextSize = (int) (25 * Core.getScale());
		mHelpTextSpace = (int) (5 * Core.getScale());

		Core.showAd();

		// prepareMenu must come first because prepareText reads the menu's height and offset, and
		// the in-animation needs both the menu nodes and mText1.
		prepareMenu();
		prepareText();
		initMenuInAnimation();

		return 0;
	}

	@Override
	public int onTerm()
	{
		super.onTerm();
		Debug.inf(this.getClass().getName(), "onTerm()");

		return 0;
	}

	@Override
	public int onPause()
	{
		super.onPause();
		Debug.inf(this.getClass().getName(), "onPause()");

		return 0;
	}

	@Override
	public int onResume()
	{
		super.onResume();

		return 0;
	}

	@Override
	public int onUpdate()
	{
		mText1.update();
		mMenu.update();
		return 0;
	}

	@Override
	public int onRender()
	{
		// The rectangle and title are drawn before the menu so the buttons stay on top.
		drawHelp();
		mMenu.render();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event)
	{
		// Swallowing input while any modifier runs keeps a second action from stacking another
		// out-animation and listener.
		if (mMenu.areModifiersActive())
		{
			return true;
		}

		return mMenu.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(InputEvent event)
	{
		if (mMenu.areModifiersActive())
		{
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			onMenuTryAgain();
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
			return true;
		}

		Debug.inf(this.getClass().getName(), "onKeyUp");
		return false;
	}

	// Private methods.

	private void prepareMenu()
	{
		mMenu = new Menu();

		// First button.
		MenuHandlerFx handler = new MenuHandlerFx()
		{
			@Override
			public void onDown()
			{
			}

			@Override
			public void onUp()
			{
				super.onUp();
				onMenuTryAgain();
			}

			@Override
			public void onMove()
			{
			}
		};

		Sprite btnUp = new Sprite(R.drawable.btn_try_again, 0, 0);
		Sprite btnHover1 = new Sprite(R.drawable.btn_try_again_hover, 0, 0);

		MenuItem item = new MenuItem(btnUp, btnHover1, btnHover1, handler);
		mMenu.addItem(item);

		// Second button.
		handler = new MenuHandlerFx()
		{
			@Override
			public void onDown()
			{
			}

			@Override
			public void onUp()
			{
				super.onUp();
				onMenuNewBoard();
			}

			@Override
			public void onMove()
			{
			}
		};

		Sprite btnUp2 = new Sprite(R.drawable.btn_new_board, 0, 0);
		Sprite btnHover2 = new Sprite(R.drawable.btn_new_board_hover, 0, 0);

		item = new MenuItem(btnUp2, btnHover2, btnHover2, handler);
		mMenu.addItem(item);

		// Third button.
		handler = new MenuHandlerFx()
		{
			@Override
			public void onDown()
			{
			}

			@Override
			public void onUp()
			{
				super.onUp();
				onMenuMainMenu();
			}

			@Override
			public void onMove()
			{
			}
		};

		Sprite btnUp3 = new Sprite(R.drawable.btn_main_menu, 0, 0);
		Sprite btnHover3 = new Sprite(R.drawable.btn_main_menu_hover, 0, 0);

		item = new MenuItem(btnUp3, btnHover3, btnHover3, handler);
		mMenu.addItem(item);

		// Buttons are centered, spaced MENU_BTN_SPACE scaled pixels apart and shifted down 20
		// scaled pixels; prepareText places the title from this layout.
		mMenu.setPositionType(Menu.DEF_POSITION_CENTER);
		mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0, 20 * Core.getScale());
	}

	private void onMenuTryAgain()
	{
		initMenuOutAnimation(MenuAction.ACTION_RESTART);
	}

	private void onMenuNewBoard()
	{
		initMenuOutAnimation(MenuAction.ACTION_NEW_BOARD);
	}

	private void onMenuMainMenu()
	{
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}

	private class onMenuRestartListener implements ModifierListener
	{
		@Override
		public void onFinish()
		{
			// Resets the current board, then pops this overlay to return to StatePlay, which
			// pushed it when the level failed.
			GameManager.getInstance().restartBoard();

			if(Core.popState() != 0)
			{
				Debug.err(this.getClass().getName(), "Problem with poping the state!");
			}
		}
	}

	private class onMenuNewBoardListener implements ModifierListener
	{
		@Override
		public void onFinish()
		{
			GameManager.getInstance().newBoard();
			
			if(Core.popState() != 0)
			{
				Debug.err(this.getClass().getName(), "Problem with poping the state!");
			}
		}
	}

	private class onMenuMainMenuListener implements ModifierListener
	{
		@Override
		public void onFinish()
		{
			// The main menu replaces the state with changeState instead of popping back to play.
			if(Core.changeState(new StateMainMenu()) != 0)
			{
				Debug.err(this.getClass().getName(), "Problem with changing the state!");
			}
		}
	}

	private void initMenuInAnimation()
	{
		// Each button's delay grows by DEF_ANIM_MENU_DELAY per node, so with start offset S and
		// delay D the third button starts moving at S+2D.
		int offset = GameConfig.DEF_ANIM_MENU_DELAY;
		int duration = GameConfig.DEF_ANIM_DURATION;
		int start = GameConfig.DEF_ANIM_START_OFFSET;

		// Buttons
		for (Enumeration<SceneNode> e = mMenu.getNodes().elements(); e.hasMoreElements();)
		{
			SceneNode n = e.nextElement();
			if (n != null)
			{
				Vector3d from = new Vector3d(-n.getWidth(), n.getCoordsY(), 0);
				Vector3d to = new Vector3d(n.getCoordsX(), n.getCoordsY(), 0);

				// The node is moved off-screen to the left and made transparent before its
				// modifiers are added, so it does not show at its final spot while its delay runs.
				n.setCoordsX(-n.getWidth());
				n.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, start, duration));
				n.setAlpha(0);
				n.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, start, duration));
			}

			start += offset;
		}

		// Text.
		Vector3d from = new Vector3d(mText1.getCoordsX(), -mText1.getHeight(), 0);
		Vector3d to = new Vector3d(mText1.getCoordsX(), mText1.getCoordsY(), 0);
		mText1.setCoordsY(-mText1.getHeight());
		mText1.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, GameConfig.DEF_ANIM_START_OFFSET, duration));
		mText1.setAlpha(0);
		mText1.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, GameConfig.DEF_ANIM_START_OFFSET, duration));
	}

	private void initMenuOutAnimation(MenuAction action)
	{
		int offset = GameConfig.DEF_ANIM_MENU_DELAY;
		int start = GameConfig.DEF_ANIM_START_OFFSET;
		int duration = GameConfig.DEF_ANIM_DURATION;
		// Ends up holding the last non-null node's position modifier, which has the largest delay
		// and so finishes last; the action listener goes on it, so the state change waits for
		// every button.
		ModifierPosition posMod = null;

		for (Enumeration<SceneNode> e = mMenu.getNodes().elements(); e.hasMoreElements();)
		{
			SceneNode n = e.nextElement();
			if (n != null)
			{
				Vector3d from = new Vector3d(n.getCoordsX(), n.getCoordsY(), 0);
				Vector3d to = new Vector3d(Renderer.getWidth(), n.getCoordsY(), 0);
				posMod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, from, to, start, duration);
				n.addModifier(posMod);
				n.setAlpha(255);
				n.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, start, duration));
			}

			start += offset;
		}

		switch (action)
		{
			case ACTION_RESTART:
				posMod.addListener(new onMenuRestartListener());
				break;

			case ACTION_NEW_BOARD:
				posMod.addListener(new onMenuNewBoardListener());
				break;

			case ACTION_MAIN_MENU:
				posMod.addListener(new onMenuMainMenuListener());
				break;

			default:
				break;
		}

		// Text.
		Vector3d from = new Vector3d(mText1.getCoordsX(), mText1.getCoordsY(), 0);
		Vector3d to = new Vector3d(mText1.getCoordsX(), -mText1.getHeight(), 0);
		mText1.addModifier(new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, GameConfig.DEF_ANIM_START_OFFSET, duration));
		mText1.setAlpha(255);
		mText1.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, GameConfig.DEF_ANIM_START_OFFSET, duration));
	}

	private void prepareText()
	{
		// Load font.
		Typeface tf = Renderer.loadTtfFont("menu.ttf");

		// Text and rectangle.
		int yOffset = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2;
		yOffset += (int) mMenu.getOffsetY();
		yOffset -= (mHelpTextSize + mHelpTextSpace);

		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(0xFF000000);
		mRect.setAlpha(80);

		// Font size is the base size plus 10 scaled pixels, which is 35 at scale 1.
		mText1 = new Text("Level failed", 0, yOffset, mHelpTextSize + (int) (10 * Core.getScale()), 0xFFFFFFFF);
		mText1.setTypeface(tf);
		// Centering happens after setTypeface because the text width depends on the font.
		int xOffset = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(xOffset, yOffset);
	}

	private void drawHelp()
	{
		mRect.render();
		mText1.render();
	}
}
