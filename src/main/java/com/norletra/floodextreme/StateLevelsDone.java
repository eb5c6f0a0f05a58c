/*
 * Shows the screen reached once every level is done: a dimming black layer, a title sprite, two
 * centred lines of text and one button back to the main menu. onInit builds the parts, then starts
 * the in animation that slides the button in from the left, drops the title from above and fades
 * in all of them. Leaving, by the button or by BACK, starts the out animation. A listener on the
 * last button's position modifier switches to the main menu when that movement finishes. Touches
 * and key presses are swallowed while menu modifiers still run.
 */
package com.norletra.floodextreme;

import android.graphics.Color;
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
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;

public class StateLevelsDone extends GameState
{
	private Menu				mMenu;
	private Sprite				mSprTitle;
	private Rectangle			mRect;
	
	private Text				mText1;
	private Text				mText2;
	
	private int					mMenuTextSize;
	private int					mHelpTextSize;
	private int					mHelpTextSpace;	
	
	private static final int 	MENU_BTN_SPACE = 25;
	
	private enum MenuAction
	{
		ACTION_MAIN_MENU
	}
	
	@Override
	public int onInit()
	{
		super.onInit();
		
		mSprTitle = new Sprite(R.drawable.main_title, 0.0f, 0.0f);		
		
		// Sizes are given at a base scale and multiplied by Core.getScale(), so at scale 2 the
		// help text is 50 and the gap between the lines is 10.
		mHelpTextSize = (int)(25 * Core.getScale());
		mHelpTextSpace = (int)(5 * Core.getScale());
		
		mMenuTextSize = (int)(40 * Core.getScale());			
		
		// A full-screen black rectangle at alpha 150 of 255 dims whatever lies beneath this state.
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(0xff000000);
		mRect.setAlpha(150);

		Core.showAd();
		
		/* MENU */
		prepareMenu();
		// prepareText reads the title's Y position, and it must run before initMenuInAnimation,
		// which adds fade modifiers to both text objects.
		prepareText();
		initMenuInAnimation();
		
		return 0;
	}
	
	@Override
	public int onTerm() 
	{
		super.onTerm();
		Debug.inf(getClass().getName(), "onTerm()");
		
		return 0;
	}
	
	@Override
	public int onPause() 
	{
		super.onPause();
		Debug.inf(getClass().getName(), "onPause()");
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
		mMenu.update();
		// The texts are not menu nodes, so they are updated here, apart from the menu, for their
		// fades to advance.
		mText1.update();
		mText2.update();

		return 0;
	}
	
	@Override
	public int onRender() 
	{
		// Drawn first so the dimming layer stays behind the text and the menu.
		mRect.render();
		
		drawHelp();
		mMenu.render();
		
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent inputEvent)
	{
		// Returning true while animations run swallows the touch, so a second tap cannot start
		// another out animation.
		if(mMenu.areModifiersActive() == true)  
			return true;
		
		return mMenu.onTouchEvent(inputEvent);
	}
	
	@Override
	public boolean onKeyDown(InputEvent inputEvent)
	{
		if(mMenu.areModifiersActive() == true)
			return true;

		if(inputEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) 
		{
			onMenuMainMenu();
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyUp(InputEvent inputEvent) 
	{
		// BACK is acted on in onKeyDown, and the matching key-up is consumed here as well.
		if(inputEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		}
		else
		{
		    Debug.inf(getClass().getName(), "onKeyUp");
		    return false;
		}
	}
	
	private void prepareMenu()
	{
		mMenu = new Menu();
		
		/* Simple menu logic handler */
		MenuHandlerFx 		hndl = new MenuHandlerFx()
		{
			@Override
			public void onUp() 
			{
				super.onUp();
				
				onMenuMainMenu();
			}
					
			@Override
			public void onDown() 
			{
			}
			
			@Override
			public void onMove() 
			{
			}
		}; 
		
		Sprite sprUp 		= new Sprite(R.drawable.btn_main_menu, 0.0f, 0.0f);
		Sprite sprDown 		= new Sprite(R.drawable.btn_main_menu_hover, 0.0f, 0.0f);
		
		// The hover sprite is passed as both the second and the third image.
		mMenu.addItem(new MenuItem(sprUp, sprDown, sprDown, hndl));

		// Place the menu in the right position
		mMenu.setPositionType(Menu.DEF_POSITION_CENTER);
		mMenu.setVerticalItemsOffset(MENU_BTN_SPACE);
		mMenu.setOffset(0.0f, -45.0f * Core.getScale());

		mMenu.setTitle(mSprTitle);
		mMenu.setTitleOffset(0.0f, 120.0f * Core.getScale());
	}
	
	private void onMenuMainMenu()
	{
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}

	private void initMenuInAnimation()
	{
		// For all menu items do at once
		Enumeration<SceneNode> eNode = mMenu.getNodes().elements();
		// Each item starts DEF_ANIM_MENU_DELAY after the one before it, so the items arrive in
		// turn. The delay grows even for null nodes.
		long delay = GameConfig.DEF_ANIM_START_OFFSET;

		while(eNode.hasMoreElements())
		{
			SceneNode node = eNode.nextElement();	

			if (node != null)
			{
				Vector3d start = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
				Vector3d goal = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
				// The node is moved to its start point one width left of the screen now, so it
				// does not show at its goal while its delay runs.
				node.setCoordsX(- node.getWidth());
				node.addModifier(new ModifierPosition(AnimationType.QUADRATICOUT, start, goal, delay, GameConfig.DEF_ANIM_DURATION));
				
				node.setAlpha(0x00);
				node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0x00, 0xff, delay, GameConfig.DEF_ANIM_DURATION));
			}

			delay += GameConfig.DEF_ANIM_MENU_DELAY;
		}

		// Animation

		Vector3d start = new Vector3d(mSprTitle.getCoordsX(), - mSprTitle.getHeight(), 0);
		Vector3d goal = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);

		mSprTitle.setCoordsY(- mSprTitle.getHeight());
		mSprTitle.addModifier(new ModifierPosition(AnimationType.QUADRATICOUT, start, goal, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));

		mSprTitle.setAlpha(0x00);
		mSprTitle.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0x00, 0xff, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));

		mText1.setAlpha(0x00);
		mText1.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0x00, 0xff, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));
		
		mText2.setAlpha(0x00);
		// mText2 fades in after a fixed delay of 200 rather than the configured start offset.
		mText2.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0x00, 0xff, 200, GameConfig.DEF_ANIM_DURATION));		
	}

	private void initMenuOutAnimation(MenuAction action)
	{
		// For all menu items do at once
		Enumeration<SceneNode> eNode = mMenu.getNodes().elements();
		long delay = GameConfig.DEF_ANIM_START_OFFSET;
		// The starting delays grow and the durations are equal, so the last non-null item's
		// position modifier finishes last. The state change waits on it.
		ModifierPosition lastMod = null;
		
		while(eNode.hasMoreElements())
		{
			SceneNode node = eNode.nextElement();
			
			if(null != node) 
			{
				Vector3d start = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
				// Each item slides right until its left edge reaches the screen width.
				Vector3d goal = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
				lastMod = new ModifierPosition(AnimationType.QUADRATICIN, start, goal, delay, GameConfig.DEF_ANIM_DURATION);
				node.addModifier(lastMod);
				
				node.setAlpha(0xff);
				node.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0xff, 0x00, delay, GameConfig.DEF_ANIM_DURATION));
			}

			delay += GameConfig.DEF_ANIM_MENU_DELAY;
		}

		// Animation
		switch (action)
		{
			case ACTION_MAIN_MENU:
			{
				lastMod.addListener(new onMenuMainMenuListener());
				break;
			}
		}

		Vector3d start = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
		Vector3d goal = new Vector3d(mSprTitle.getCoordsX(), - mSprTitle.getHeight(), 0);

		mSprTitle.addModifier(new ModifierPosition(AnimationType.QUADRATICOUT, start, goal, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));

		mSprTitle.setAlpha(0xff);
		mSprTitle.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0xff, 0x00, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));
		
		mText1.setAlpha(0xff);
		mText1.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0xff, 0x00, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));
		
		mText2.setAlpha(0xff);
		mText2.addModifier(new ModifierAlpha(AnimationType.QUADRATICOUT, 0xff, 0x00, 200, GameConfig.DEF_ANIM_DURATION));			
	}	
	
	private class onMenuMainMenuListener implements ModifierListener
	{
		@Override
		public void onFinish() 
		{
			// Runs once the last button has slid out. A failed change is only logged, and this
			// state stays.
			if(Core.changeState(new StateMainMenu()) != 0)
				Debug.err(getClass().getName(), "Problem with changing the state!");
		}
	}
	
	
	private void prepareText()
	{		
		Typeface tf = Renderer.loadTtfFont("menu.ttf");
		
		// ttlBot is the title's bottom edge, and the first line sits two help-text sizes below it.
		// A title at 0 with height 200 and size 25 gives ypos 250.
		int ttlBot = (int)mSprTitle.getCoordsY() + mSprTitle.getHeight();
		
		int ypos = ttlBot + mHelpTextSize * 2;
		
		// The first line is made 10 scaled units larger and placed at x 0 only to measure it
		// before centring. A width of 720 and a text of 300 give xpos 210.
		mText1 = new Text("Congratulations", 0, ypos, mHelpTextSize + (int)(Core.getScale() * 10), Color.WHITE);
		mText1.setTypeface(tf);
		
		int xpos = (Renderer.getWidth() - mText1.getWidth()) / 2;

		mText1.setCoordsXY(xpos, ypos);
			
		mText2 = new Text("All levels completed!", xpos, ypos, mHelpTextSize, Color.WHITE);
		mText2.setTypeface(tf);
		
		xpos = (Renderer.getWidth() - mText2.getWidth()) / 2;

		// The second line sits one help-text size plus the gap below the first: 250 + 25 + 5 = 280
		// at scale 1.
		int y = ypos + mHelpTextSize + mHelpTextSpace;

		mText2.setCoordsXY(xpos, y);	
	}
	
	private void drawHelp()
	{
		mText1.render();
		mText2.render();
	}	
}
