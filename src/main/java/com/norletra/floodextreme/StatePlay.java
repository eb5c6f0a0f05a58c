/*
 * Runs the level gameplay screen. On init it takes the GameManager singleton, registers a
 * listener, enables the options menu, restarts the game at the requested level and starts music.
 * Each frame it forwards update and render to the manager. The listener turns the manager's state
 * notifications into states pushed on top: StateNextLevel while more levels remain, StateTryAgain
 * on a failed level, and StateLevelsDone when the game ends. Touches reach the manager only while
 * a level runs, BACK always posts an exit confirmation, and onTerm undoes the setup done in
 * onInit.
 */
package com.norletra.floodextreme;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;

public class StatePlay extends GameState
{
	private static final String TAG = "StatePlay";

	private GameManager         mGameManager;
	private GameListener        mGameListener;
	/**
	 * Level handed to restartGame in onInit; the constructor only stores it.
	 */
	private int                 mLevelToStart;

	public StatePlay(int level)
	{
		super();
		mLevelToStart = level;
	}

	@Override
	public int onInit()
	{
		super.onInit();
		Debug.inf(this.getClass().getName(), "onInit()");

		Core.hideFps();
		mGameManager = GameManager.getInstance();
		// The listener is registered before restartGame and nextLevel run, so any notification
		// they send already reaches this state.
		initGameListener();
		mGameManager.enableOptionsMenu();
		mGameManager.restartGame(mLevelToStart);
		mGameManager.nextLevel();

		Resources.playMusic(2, true);

		return 0;
	}

	@Override
	public int onTerm()
	{
		super.onTerm();
		Debug.inf(this.getClass().getName(), "onTerm()");

		// Mirrors onInit: ends the game, turns off the options menu enabled there and stops the
		// music.
		mGameManager.finishGame();
		mGameManager.disableOptionsMenu();

		Resources.stopMusic();

		return 0;
	}

	@Override
	public int onPause()
	{
		Debug.inf(this.getClass().getName(), "onPause()");
		super.onPause();
		return 0;
	}

	@Override
	public int onResume()
	{
		Debug.inf(this.getClass().getName(), "onResume()");
		Core.showAd();
		super.onResume();
		return 0;
	}

	@Override
	public int onUpdate()
	{
		mGameManager.update();
		return 0;
	}

	@Override
	public int onRender()
	{
		mGameManager.render();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event)
	{
		// Touches reach the game only while a level runs. Every other state drops them.
		switch (mGameManager.getState())
		{
			case GameManager.STATE_LEVEL_STARTED:
				return mGameManager.onTouchEvent(event);

			case GameManager.STATE_LEVEL_FINISHED:
			case GameManager.STATE_LEVEL_FAILED:
			case GameManager.STATE_GAME_FAILED:
			case GameManager.STATE_GAME_FINISHED:
				break;

			default:
				Debug.err(TAG, "Unsupported game state: " + mGameManager.getState() + "!");
				break;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(InputEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// BACK is consumed in every game state; it only posts the exit confirmation message.
			Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME, null);
			return true;
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			// MENU opens the options list only while the options menu is enabled; otherwise the key
			// falls through unconsumed.
			if (GameManager.getInstance().isOptionsMenuEnabled())
			{
				Core.showDlg(GameConfig.DEF_MSG_DLG_MENU_CONTEXT, null);
				return true;
			}
		}

		// Reached for every other key, and for MENU while the options menu is off; returning false
		// leaves the key unconsumed.
		Debug.inf(this.getClass().getName(), "onKeyDown");
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Debug.inf(this.getClass().getName(), "Blocking the MENU/BACK key!");
			return true;
		}
		return false;
	}

	private void onLevelStarted()
	{
		Debug.inf(TAG, "onLevelStarted()");
	}

	private void onLevelFinished()
	{
		Debug.inf(TAG, "onLevelFinished, going to next level!");

		// With more levels left, StateNextLevel is pushed over this state; otherwise the
		// end-of-game path runs, the same one a GAME_FINISHED notification takes. A non-zero push
		// result is only logged.
		if (mGameManager.areMoreLevels())
		{
			if (Core.pushState(new StateNextLevel()) != 0)
			{
				Debug.err(TAG, "Problem with pushing the state!");
			}
		}
		else
		{
			Debug.inf(TAG, "No more levels, game finished!");
			onGameFinished();
		}
	}

	private void onLevelFailed()
	{
		Debug.inf(TAG, "onLevelFailed, restarting level");

		// StateTryAgain pops itself after restarting or replacing the board, which returns control
		// here.
		if (Core.pushState(new StateTryAgain()) != 0)
		{
			Debug.err(TAG, "Problem with pushing the state!");
		}
	}

	private void onGameFailed()
	{
		Debug.inf(TAG, "onGameFailed");
	}

	private void onGameFinished()
	{
		Debug.inf(TAG, "onGameFinished");
		if (pushState(new StateLevelsDone()) != 0)
		{
			Debug.err(this.getClass().getName(), "Problem with changing the state!");
		}
	}

	private void initGameListener()
	{
		// Routes each GameManager state notification to the matching private handler; unknown
		// states are logged as errors.
		mGameListener = new GameListener()
		{
			@Override
			public void notify(GameManager gm, int state)
			{
				switch (state)
				{
					case GameManager.STATE_LEVEL_STARTED:
						onLevelStarted();
						break;

					case GameManager.STATE_LEVEL_FINISHED:
						onLevelFinished();
						break;

					case GameManager.STATE_LEVEL_FAILED:
						onLevelFailed();
						break;

					case GameManager.STATE_GAME_FAILED:
						onGameFailed();
						break;

					case GameManager.STATE_GAME_FINISHED:
						onGameFinished();
						break;

					default:
						Debug.err(TAG, "Unsupported game state: " + state + "!");
						break;
				}
			}
		};

		mGameManager.setListener(mGameListener);
	}
}
