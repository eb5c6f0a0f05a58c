/*
 * Shows a level-complete overlay: a translucent black rectangle over the whole screen, a randomly
 * chosen praise line with "Level completed" beneath it, and two buttons, Next level and Main menu.
 * onInit builds the menu before the texts, because the text position is derived from the menu's
 * height and offset, and then starts the in-animation, which slides the buttons in from the left
 * and fades the texts in. Touches and key presses are swallowed while any menu modifier runs.
 * Choosing an action plays the out-animation, and the listener on the last button's position
 * modifier then either advances the level and pops this state, or changes to the main menu.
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
import java.util.Random;

public class StateNextLevel extends GameState {

	/** Menu button spacing in pixels. */
	private final static int MENU_BTN_SPACE = 15;

	/** Menu to show the buttons. */
	private Menu mMenu;

	/**
	 * The text objects.
	 */
	private Text mText1;
	/**
	 * Full-screen black rectangle at alpha 80; drawHelp renders it first so the texts and buttons
	 * sit on a dimmed screen.
	 */
	private Rectangle mRect;
	private Text mText2;
    /**
     * Font size of "Level completed", scaled in onInit; the praise line uses this plus scale * 10,
     * so a scale of 2 gives sizes 50 and 70.
     */
    private int mHelpTextSize;
    /**
     * Extra vertical gap between the two texts, scale * 5 pixels.
     */
    private int mHelpTextSpace;

    /**
	 * Texts.
	 */
	private static String[] mTexts = new String[] { "Good work", "Very nice",
			"Congratulations", "Great", "Fantastic" };
	/**
	 * One entry of mTexts, picked once per instance in prepareText with nextInt(5), which matches
	 * the five entries.
	 */
	private String mRandomText;

	@Override
	public int onInit() {
		super.onInit();

        // Both sizes must be set before prepareText, which uses them for the text positions and
        // font sizes.
        mHelpTextSize = (int) (Core.getScale() * 25);
        mHelpTextSpace = (int) (Core.getScale() * 5);

		Core.showAd();

		// The order matters: prepareText reads the menu's height and offset, and
		// initMenuInAnimation reads mText1 and mText2, so each call needs the previous one's
		// results.
		prepareMenu();

		prepareText();

		initMenuInAnimation();

		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(this.getClass().getName(), "onTerm()");

		return 0;
	}

	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(this.getClass().getName(), "onPause()");
		return 0;
	}

	@Override
	public int onResume() {
		super.onResume();

		return 0;
	}

	@Override
	public int onUpdate() {

		// The texts are not menu nodes, so their modifiers only advance through these explicit
		// update calls.
		mText1.update();
		mText2.update();

		/**
		 * Update the menu.
		 */
		mMenu.update();

		return 0;
	}

	/**
	 * The menu is rendered after drawHelp, so the buttons are drawn above the dimming rectangle.
	 */
	@Override
	public int onRender() {
		/**
		 * Draw the dimming rectangle and texts.
		 */
        drawHelp();

		/**
		 * Draw menu.
		 */
		mMenu.render();

		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		// While any button modifier runs, touches are consumed without reaching the menu, so a
		// button cannot fire again mid-animation.
		if (mMenu.areModifiersActive() == true) {
			return true;
		}

		return mMenu.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		// The same guard stops a second BACK press from stacking another out-animation while the
		// first one is still running.
		if (mMenu.areModifiersActive() == true) {
			return true;
		}

		// BACK takes the same path as the Next level button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			onMenuNextLevel();
			return true;
		}

		else {
			return false;
		}
	}

	@Override
	public boolean onKeyUp(InputEvent event) {

		// Unlike onKeyDown, this has no animation check: a BACK release is always consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			/**
			 * Block the key.
			 */
			Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
			return true;
		} else {
			Debug.inf(this.getClass().getName(), "onKeyUp");
			return false;
		}

	}

	/**
	 * Create menu items.
	 */
	private void prepareMenu() {
		/**
		 * Create the menu.
		 */
		mMenu = new Menu();

		/**
		 * Next level button.
		 */
		MenuHandlerFx fxNextLevel = new MenuHandlerFx() {
			public void onUp() {
				super.onUp();
				onMenuNextLevel();
			}

			public void onDown() {}

			public void onMove() {}
		};

		Sprite sprNextLevel = new Sprite(R.drawable.btn_next_level, 0, 0);
		Sprite sprNextLevelHover = new Sprite(R.drawable.btn_next_level_hover,
				0, 0);

		MenuItem itmNextLevel = new MenuItem(sprNextLevel, sprNextLevelHover,
				sprNextLevelHover, fxNextLevel);

		mMenu.addItem(itmNextLevel);

		/**
		 * Main menu button.
		 */
		MenuHandlerFx fxMainMenu = new MenuHandlerFx() {
			public void onUp() {
				super.onUp();
				onMenuMainMenu();
			}

			public void onDown() {}

			public void onMove() {}
		};

		Sprite sprMainMenu = new Sprite(R.drawable.btn_main_menu, 0, 0);
		Sprite sprMainMenuHover = new Sprite(R.drawable.btn_main_menu_hover, 0,
				0);

		MenuItem itmMainMenu = new MenuItem(sprMainMenu, sprMainMenuHover,
				sprMainMenuHover, fxMainMenu);

		mMenu.addItem(itmMainMenu);

		/**
		 * Set the menu params.
		 */
		mMenu.setPositionType(Menu.DEF_POSITION_CENTER);
		mMenu.setVerticalItemsOffset((int) (Core.getScale() * MENU_BTN_SPACE));
		mMenu.setOffset(0, (Core.getScale() * 20));
	}

	/**
	 * Go to the next level.
	 */
	private void onMenuNextLevel() {
		// Only starts the animation; the actual state change waits for the listener attached in
		// initMenuOutAnimation.
		initMenuOutAnimation(MenuAction.ACTION_NEXT_LEVEL);
	}

	/**
	 * Main menu.
	 */
	private void onMenuMainMenu() {
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}

	/**
	 * Runs when the last button has left the screen; it informs the GameManager first and then
	 * removes this overlay with Core.popState.
	 */
	private class onMenuNextLevelListener implements ModifierListener {

		@Override
		public void onFinish() {
			/**
			 * Inform the game manager.
			 */
			GameManager.getInstance().nextLevel();

			/**
			 * Change the state.
			 */
			int ret = Core.popState();

			if (ret != 0) {
				Debug.err(this.getClass().getName(),
						"Problem with poping the state!");
			}
		}

	}

	/**
	 * Runs when the last button has left the screen; it replaces this state with a freshly built
	 * StateMainMenu.
	 */
	private class onMenuMainMenuListener implements ModifierListener {

		@Override
		public void onFinish() {
			/**
			 * Change state to the main menu.
			 */
			int ret = Core.changeState(new StateMainMenu());

			if (ret != 0) {
				Debug.err(this.getClass().getName(),
						"Problem with changing the state!");
			}

		}
	}

	/**
	 * Initialize menu in animation.
	 */
	private void initMenuInAnimation() {
		Enumeration<SceneNode> it = mMenu.getNodes().elements();

		Vector3d startPos = null, endPos = null;
		long delay = GameConfig.DEF_ANIM_START_OFFSET;

		ModifierPosition modifier = null;

		SceneNode node;

		/**
		 * Create the move in animations.
		 */
		while (it.hasMoreElements() == true) {
			node = it.nextElement();
			// A null node still advances the delay, so the stagger between the remaining buttons
			// keeps the gaps their list positions imply.
			if (node == null) {
				delay += GameConfig.DEF_ANIM_MENU_DELAY;
				continue;
			}

			/**
			 * Create the start coordinates.
			 */
			startPos = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);

			/**
			 * Create the end coordinates.
			 */
			endPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);

			/**
			 * Reset the position.
			 */
			node.setCoordsX(-node.getWidth());

			/**
			 * Create the modifier.
			 */
			modifier = new ModifierPosition(
					ModifierInterpolator.AnimationType.QUADRATICOUT, startPos, endPos,
					delay, GameConfig.DEF_ANIM_DURATION);
			// endPos was captured from the menu's laid-out X before the node was moved to -width,
			// so the button slides from just off the left edge back to its own spot. Starting at
			// DEF_ANIM_START_OFFSET, each later button starts DEF_ANIM_MENU_DELAY later.
			node.addModifier(modifier);

			/**
			 * Create the alpha modifier.
			 */
			node.setAlpha(0);
			node.addModifier(new ModifierAlpha(
					ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, GameConfig.DEF_ANIM_DURATION));

			delay += GameConfig.DEF_ANIM_MENU_DELAY;
		}

		/**
		 * Title.
		 */
		startPos = new Vector3d(mText1.getCoordsX(), -mText1.getHeight(), 0);
		// mText1 drops from just above the top edge to the y set in prepareText, with the same
		// start offset as the first button.
		endPos = new Vector3d(mText1.getCoordsX(), mText1.getCoordsY(), 0);
		mText1.setCoordsY(-mText1.getHeight());

		/**
		 * Create the modifier.
		 */
		modifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startPos,
				endPos, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mText1.addModifier(modifier);

		/**
		 * Create the alpha modifier.
		 */
		mText1.setAlpha(0);
		mText1.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0,
				255, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));
		
		/**
		 * Create the alpha modifier.
		 */
		mText2.setAlpha(0);
		// mText2 gets no position modifier; it only fades in where prepareText placed it.
		mText2.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0,
				255, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));

	}

	/**
	 * Enum for menu out action.
	 */
	private enum MenuAction {
		/** Go to the next level. */
		ACTION_NEXT_LEVEL,

		/** Exit to the main menu. */
		ACTION_MAIN_MENU
	}

	/**
	 * Initialize menu out animation.
	 */
	private void initMenuOutAnimation(MenuAction action) {

		Enumeration<SceneNode> it = mMenu.getNodes().elements();

		Vector3d startPos = null, endPos = null;
		long delay = GameConfig.DEF_ANIM_START_OFFSET;

		ModifierPosition modifier = null;

		SceneNode node;

		/**
		 * Create the move out animations.
		 */
		while (it.hasMoreElements() == true) {
			node = it.nextElement();
			// The out-animation keeps the same staggering as the in-animation, including skipping
			// null nodes.
			if (node == null) {
				delay += GameConfig.DEF_ANIM_MENU_DELAY;
				continue;
			}

			/**
			 * Create the start coordinates.
			 */
			startPos = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);

			/**
			 * Create the end coordinates.
			 */
			endPos = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);

			/**
			 * Create the modifier.
			 */
			modifier = new ModifierPosition(
					ModifierInterpolator.AnimationType.QUADRATICIN, startPos, endPos,
					delay, GameConfig.DEF_ANIM_DURATION);
			node.addModifier(modifier);

			/**
			 * Create the alpha modifier.
			 */
			node.setAlpha(255);
			node.addModifier(new ModifierAlpha(
					ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay, GameConfig.DEF_ANIM_DURATION));

			delay += GameConfig.DEF_ANIM_MENU_DELAY;
		}

		/**
		 * Add the listener.
		 */
		switch (action) {
		case ACTION_NEXT_LEVEL:
			// modifier now holds the position modifier of the last non-null button. That modifier
			// has the largest delay and the shared duration, so it finishes last, and the state
			// only changes after every button has moved toward the right edge at
			// Renderer.getWidth().
			modifier.addListener(new onMenuNextLevelListener());
			break;
		case ACTION_MAIN_MENU:
			modifier.addListener(new onMenuMainMenuListener());
			break;
		default:
			break;
		}

		// The title leaves the reverse way it came in, from its current y to just above the
		// screen.
		startPos = new Vector3d(mText1.getCoordsX(), mText1.getCoordsY(), 0);
		endPos = new Vector3d(mText1.getCoordsX(), -mText1.getHeight(), 0);

		/**
		 * Create the modifier.
		 */
		modifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
				startPos, endPos, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mText1.addModifier(modifier);

		/**
		 * Create the alpha modifier.
		 */
		mText1.setAlpha(255);
		mText1.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
				255, 0, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));
		
		/**
		 * Create the alpha modifier.
		 */
		mText2.setAlpha(255);
		mText2.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
				255, 0, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));

	}

	/**
	 * Prepare text object.
	 */
	private void prepareText() {

		/**
		 * Load ttf font.
		 */
		Typeface ttf = Renderer.loadTtfFont("menu.ttf");

		/**
		 * Generate a random text.
		 */
		Random randomGenerator = new Random(); // create a new random number
												// generator.
		mRandomText = mTexts[randomGenerator.nextInt(5)];

		/**
		 * Set the text position.
		 */
        int x = 0;
        // (screen height - menu height) / 2 plus the menu's y offset is the top of the centered
        // menu; two line heights are then subtracted. For example, with a height of 800, a menu
        // height of 300, a scale of 1 and an offset of 20, y = 250 + 20 - 60 = 210.
        int y = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int) mMenu.getOffsetY() - ((mHelpTextSize + mHelpTextSpace) * 2);

		/**
		 * Create the rectangle.
		 */
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		// Opaque black color, made translucent by the alpha of 80 set next.
		mRect.setColor(0xFF000000);
		mRect.setAlpha(80);

		/**
		 * Create texts.
		 */
		mText1 = new Text(mRandomText, x, y, mHelpTextSize + (int) (Core.getScale()  * 10), 0xFFFFFFFF);
		// The text is created at x = 0 because its width is only known once it exists with its
		// typeface; it is centered just below.
		mText1.setTypeface(ttf);

		/**
		 * Center the text horizontally.
		 */
        x = ((Renderer.getWidth() - mText1.getWidth()) / 2);
		// For example, a screen width of 480 and a text width of 200 give x = 140.
		mText1.setCoordsXY(x, y);        

		// The baseline moves down by the base font size, so mText2 sits under the larger praise
		// line.
		y += mHelpTextSize;
		mText2 = new Text("Level completed", x, y, mHelpTextSize, 0xFFFFFFFF);
		mText2.setTypeface(ttf);

		/**
		 * Center the text horizontally.
		 */
        x = ((Renderer.getWidth() - mText2.getWidth()) / 2);
        // mText2 is centered by its own width and pushed down by the gap, so in the example above
        // it ends at y = 210 + 25 + 5 = 240.
        y += mHelpTextSpace;
		mText2.setCoordsXY(x, y);	
	}

	/**
	 * Draw the rectangle and the texts.
	 */
    private void drawHelp() {
        // The order gives the layering: the rectangle is first, then the praise line, then the
        // subtitle.
        mRect.render();
        mText1.render();
        mText2.render();
    }	
}
