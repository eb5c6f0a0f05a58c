/*
 * Runs one session of a color-flood puzzle as a single shared instance: it registers skins, builds
 * a board sized to the screen between a top status bar and a bottom strip of color buttons, routes
 * touches, and each frame checks whether the board has been fully flooded. restartGame must run
 * first, because it loads the mode, difficulty and level count from GameConfig. Then nextLevel,
 * jumpToLevel or previousLevel build the level, the board and the button menu that update, render
 * and onTouchEvent read. A color button's handler calls changeColor, which advances the Player.
 * update then calls checkGameStatus, which records a win or loss in GameConfig and reports the new
 * state to the listener.
 */
package com.norletra.floodextreme;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

public class GameManager {
	//singleton
	private static final String TAG = GameManager.class.getSimpleName();
	/**
	 * Created on first call to the synchronized getInstance and reused afterwards.
	 */
	private static GameManager mInstance;
	//game state
	public static final  int STATE_LEVEL_STARTED 	= 0;
	public static final  int STATE_LEVEL_FINISHED 	= 1;
	public static final  int STATE_LEVEL_FAILED		= 2;
	public static final  int STATE_GAME_FAILED		= 3;
	public static final  int STATE_GAME_FINISHED	= 4;
	private int 	mGameState;
	//game data
	private int 	mCurrentLevelId;
	private Level   mCurrentLevel;
	private int 	mGameMode;
	private int 	mGameDifficulty;
	private int 	mGameMaxLevels;
	//level data
	private int 	mMovesRecord;
	/**
	 * Counters kept as ready-made strings; they are formatted once by initPlaysCounter and
	 * initWinsLossCounter and drawn each frame by drawTopStatus.
	 */
	private String   mCurrentPlays;
	private String   mTotalPlays;
	private String   mCurrentWins;
	private String   mTotalWins;
	private String   mCurrentLoss;
	private String   mTotalLoss;
	//common data
	private Board   mBoard;
	private Player  mPlayer;
	private LevelManager mLevelManager;
	//menu
	private Menu	mTopMenu;
	private MenuItem mTopMenuItem;
	private Menu	mBtnMenu;
	//resources
	private Sprite  mBtnBkg;
	private Sprite  mTopBkg;
	//settings
	private float   mSpaceX;
	private float   mSpaceY;
	private int     mStatusTitleSize;
	private int     mStatusLevelSize;
	/**
	 * Number of color buttons shown, equal to the level's types count; prepareBtnMenu builds at
	 * most seven.
	 */
	private int     mBtnCounter;
	/**
	 * Index of the button being handled, or -1 when none; each onMenuBtnUp handler sets it and
	 * changeColor resets it.
	 */
	private int     mColorTouched;
	/**
	 * Skin background colour, set by initSkin and used to clear the screen at the start of every
	 * render.
	 */
	private int     mBkgColor;
	//callback
	private GameListener mListener;
	//options
	private boolean     mIsOptionsMenu;
	
	//singleton
	public static synchronized GameManager getInstance() {
		if (mInstance == null) {
			mInstance = new GameManager();
		}
		return mInstance;
	}
	
	/**
	 * Sprites and spacing are set before prepareTopMenu because it places the menu button from
	 * mTopBkg's size and mSpaceX.
	 */
	private GameManager() {
		Debug.inf(TAG, "GameManager contructor");
		
		mTopBkg = new Sprite(R.drawable.top_bkg, 0, 0);
		mBtnBkg = new Sprite(R.drawable.btn_bkg, 0, 0);
		mSpaceX = 	4 * Core.getScale();
		mSpaceY = 	2 * Core.getScale();
		mStatusTitleSize = 	(int) (12 * Core.getScale());
		mStatusLevelSize = 	(int) (20 * Core.getScale());
		
		mPlayer = new Player();
		mLevelManager =  new LevelManager();
		mMovesRecord = -1;
		
		prepareTopMenu();
	}
	
	/**
	 * Registers five skins with SkinManager in a fixed order. Each skin gets a board background, a
	 * border colour, seven field colours given as four channel values each, and a normal and hover
	 * button texture for each index 0 to 6. The index ties a field colour to the button that
	 * prepareBtnMenu builds with the same index, and to the id that changeColor passes to the
	 * board.
	 */
	public void loadSkins() {
		Debug.inf(TAG, "Going to load skins");
				
		//pastel skin
		Skin skin = new Skin("Pastel");
		skin.setBoardBackgroundColor(Color.argb(255, 200, 200, 200));
		skin.setBoardBorderColor(Color.BLACK);
		skin.setFieldColor(0, 255, 150, 148, 255);
		skin.setFieldColor(1, 255, 255, 148, 255);
		skin.setFieldColor(2, 148, 251, 148, 255);
		skin.setFieldColor(3, 148, 227, 231, 255);
		skin.setFieldColor(4, 148, 150, 255, 255);
		skin.setFieldColor(5, 255, 203, 148, 255);
		skin.setFieldColor(6, 255, 150, 255, 255);
		
		skin.setBtnTexture(0, R.drawable.btn_1_1, R.drawable.btn_1_1_hover);
		skin.setBtnTexture(1, R.drawable.btn_1_2, R.drawable.btn_1_2_hover);
		skin.setBtnTexture(2, R.drawable.btn_1_3, R.drawable.btn_1_3_hover);
		skin.setBtnTexture(3, R.drawable.btn_1_4, R.drawable.btn_1_4_hover);
		skin.setBtnTexture(4, R.drawable.btn_1_5, R.drawable.btn_1_5_hover);
		skin.setBtnTexture(5, R.drawable.btn_1_6, R.drawable.btn_1_6_hover);
		skin.setBtnTexture(6, R.drawable.btn_1_7, R.drawable.btn_1_7_hover);
		
		SkinManager.getInstance().addSkin(skin);
		
		//dark skin
		skin = new Skin("Dark");
		skin.setBoardBackgroundColor(Color.argb(255, 50, 50, 50));
		skin.setBoardBorderColor(Color.WHITE);
		skin.setFieldColor(0, 122, 192, 0, 255);
		skin.setFieldColor(1, 254, 88, 1, 255);
		skin.setFieldColor(2, 206, 74, 128, 255);
		skin.setFieldColor(3, 62, 75, 67, 255);
		skin.setFieldColor(4, 33, 93, 166, 255);
		skin.setFieldColor(5, 107, 155, 226, 255);
		skin.setFieldColor(6, 217, 249, 0, 255);		
	
		skin.setBtnTexture(0, R.drawable.btn_2_1, R.drawable.btn_2_1_hover);
		skin.setBtnTexture(1, R.drawable.btn_2_2, R.drawable.btn_2_2_hover);
		skin.setBtnTexture(2, R.drawable.btn_2_3, R.drawable.btn_2_3_hover);
		skin.setBtnTexture(3, R.drawable.btn_2_4, R.drawable.btn_2_4_hover);
		skin.setBtnTexture(4, R.drawable.btn_2_5, R.drawable.btn_2_5_hover);
		skin.setBtnTexture(5, R.drawable.btn_2_6, R.drawable.btn_2_6_hover);
		skin.setBtnTexture(6, R.drawable.btn_2_7, R.drawable.btn_2_7_hover);
		
		SkinManager.getInstance().addSkin(skin);
			
		//magic skin
		skin = new Skin("Magic");
		skin.setBoardBackgroundColor(Color.argb(255, 73, 121, 170));
		skin.setBoardBorderColor(Color.WHITE);
		skin.setFieldColor(0, 230, 201, 135, 255);
		skin.setFieldColor(1, 252, 119, 54, 255);
		skin.setFieldColor(2, 248, 178, 67, 255);
		skin.setFieldColor(3, 156, 0, 197, 255);
		skin.setFieldColor(4, 205, 127, 226, 255);
		skin.setFieldColor(5, 0, 97, 197, 255);
		skin.setFieldColor(6, 127, 162, 226, 255);
		
		skin.setBtnTexture(0, R.drawable.btn_3_1, R.drawable.btn_3_1_hover);
		skin.setBtnTexture(1, R.drawable.btn_3_2, R.drawable.btn_3_2_hover);
		skin.setBtnTexture(2, R.drawable.btn_3_3, R.drawable.btn_3_3_hover);
		skin.setBtnTexture(3, R.drawable.btn_3_4, R.drawable.btn_3_4_hover);
		skin.setBtnTexture(4, R.drawable.btn_3_5, R.drawable.btn_3_5_hover);
		skin.setBtnTexture(5, R.drawable.btn_3_6, R.drawable.btn_3_6_hover);
		skin.setBtnTexture(6, R.drawable.btn_3_7, R.drawable.btn_3_7_hover);
		
		SkinManager.getInstance().addSkin(skin);
		
		//contrast skin
		skin = new Skin("Contrast");
		skin.setBoardBackgroundColor(Color.argb(255, 170, 170, 170));
		skin.setBoardBorderColor(Color.BLACK);
		skin.setFieldColor(0, 255, 0, 255, 255);
		skin.setFieldColor(1, 0, 243, 0, 255);
		skin.setFieldColor(2, 255, 251, 0, 255);
		skin.setFieldColor(3, 255, 0, 0, 255);
		skin.setFieldColor(4, 0, 0, 255, 255);
		skin.setFieldColor(5, 255, 121, 0, 255);
		skin.setFieldColor(6, 0, 216, 215, 255);
		
		skin.setBtnTexture(0, R.drawable.btn_4_1, R.drawable.btn_4_1_hover);
		skin.setBtnTexture(1, R.drawable.btn_4_2, R.drawable.btn_4_2_hover);
		skin.setBtnTexture(2, R.drawable.btn_4_3, R.drawable.btn_4_3_hover);
		skin.setBtnTexture(3, R.drawable.btn_4_4, R.drawable.btn_4_4_hover);
		skin.setBtnTexture(4, R.drawable.btn_4_5, R.drawable.btn_4_5_hover);
		skin.setBtnTexture(5, R.drawable.btn_4_6, R.drawable.btn_4_6_hover);
		skin.setBtnTexture(6, R.drawable.btn_4_7, R.drawable.btn_4_7_hover);
		
		SkinManager.getInstance().addSkin(skin);
		
		//rainbow skin
		skin = new Skin("Rainbow");
		skin.setBoardBackgroundColor(Color.argb(255, 0, 0, 0));
		skin.setBoardBorderColor(Color.argb(255, 245, 245, 245));
		skin.setFieldColor(0, 195, 236, 0, 255);
		skin.setFieldColor(1, 0, 185, 255, 255);
		skin.setFieldColor(2, 0, 88, 245, 255);
		skin.setFieldColor(3, 255, 167, 0, 255);
		skin.setFieldColor(4, 228, 51, 255, 255);
		skin.setFieldColor(5, 253, 55, 0, 255);
		skin.setFieldColor(6, 156, 0, 0, 255);
		
		skin.setBtnTexture(0, R.drawable.btn_5_1, R.drawable.btn_5_1_hover);
		skin.setBtnTexture(1, R.drawable.btn_5_2, R.drawable.btn_5_2_hover);
		skin.setBtnTexture(2, R.drawable.btn_5_3, R.drawable.btn_5_3_hover);
		skin.setBtnTexture(3, R.drawable.btn_5_4, R.drawable.btn_5_4_hover);
		skin.setBtnTexture(4, R.drawable.btn_5_5, R.drawable.btn_5_5_hover);
		skin.setBtnTexture(5, R.drawable.btn_5_6, R.drawable.btn_5_6_hover);
		skin.setBtnTexture(6, R.drawable.btn_5_7, R.drawable.btn_5_7_hover);
		
		SkinManager.getInstance().addSkin(skin);

		Debug.inf(TAG, "Skins loaded");
	}
	
	/**
	 * Must follow loadSkins, since it selects a registered skin by the id stored in GameConfig.
	 * The seven field colours and the border go to FieldRect through static calls, so they apply
	 * class-wide rather than to one board; the background goes to mBkgColor for render.
	 */
	public void initSkin() {
		SkinManager.getInstance().setCurrentSkin(GameConfig.getInstance().getSkinId());
		Skin skin = SkinManager.getInstance().getCurrentSkin();
		
		FieldRect.setColor(0, skin.getFieldColor(0));
		FieldRect.setColor(1, skin.getFieldColor(1));
		FieldRect.setColor(2, skin.getFieldColor(2));
		FieldRect.setColor(3, skin.getFieldColor(3));
		FieldRect.setColor(4, skin.getFieldColor(4));
		FieldRect.setColor(5, skin.getFieldColor(5));
		FieldRect.setColor(6, skin.getFieldColor(6));
		FieldRect.setBorderColor(skin.getBoardBorderColor());
		
		mBkgColor = skin.getBoardBackgroundColor();
	}
	
	/**
	 * Takes a zero-based index and converts it to a level number: with 10 levels, jumpToLevel(4)
	 * plays level 5, while jumpToLevel(10) yields 11, is put back to 10 and ends the game.
	 * initBoard has to come before initPlayer, which reads the board's field count, and before
	 * prepareBtnMenu, which reads the level's types count.
	 */
	public void jumpToLevel(int levelId) {
		mColorTouched = -1;
		mCurrentLevelId = levelId + 1;
		if (mCurrentLevelId > mGameMaxLevels) {
			Debug.inf(TAG, "No more levels!");
			mCurrentLevelId--;
			gameFinished();
		} else {
			Debug.inf(TAG, "Going to jump to: " + mCurrentLevelId + " level");
			mCurrentLevel = mLevelManager.getLevel(mGameMode, mGameDifficulty, mCurrentLevelId);	
			initBoard();
			mBoard.startFieldsTransition();
			initLevel();
			initPlayer();
			initPlaysCounter();
			initWinsLossCounter();
			prepareBtnMenu();
		}		
	}
	
	/**
	 * Reloads saved settings and the level count, and sets the level number without building a
	 * board. A following nextLevel moves on to levelId + 1. The bottom strip is pinned to the
	 * screen bottom here, and prepareBtnMenu later reads its Y to place the buttons.
	 */
	public void restartGame(int levelId) {
		
        GameConfig.getInstance().load();
        loadGameData();
        
		mCurrentLevelId = levelId;        
		mColorTouched = -1;
		mBtnBkg.setCoordsXY(0, Renderer.getHeight() - mBtnBkg.getHeight());		
	}
	
	/**
	 * Builds the single menu button at the top right. Its handler forwards only the release to
	 * onMenuTopShow, after the base handler's own onUp.
	 */
	private void prepareTopMenu() {
		mTopMenu = new Menu();
		
		MenuHandlerFx topMenuHandler = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuTopShow();
			}
			@Override
			public void onDown() {
			}
			@Override
			public void onMove() {
			}
		};
		
		//top menu item
		Sprite btnTopNormal = new Sprite(R.drawable.btn_menu_normal, 0 , 0);
		Sprite btnTopHover = new Sprite(R.drawable.btn_menu_hover, 0 , 0);
		mTopMenuItem = new MenuItem(btnTopNormal, btnTopHover, btnTopHover, topMenuHandler);
		
		mTopMenu.addItem(mTopMenuItem);
		mTopMenu.setPositionType(Menu.DEF_POSITION_FREE);
		
		// Right-aligned with an mSpaceX gap and vertically centred: for a 480x60 bar and a 48x40
		// button with a 4-pixel gap, it sits at (428, 10).
		float x = mTopBkg.getWidth() - btnTopNormal.getWidth() - mSpaceX;
		float y = (mTopBkg.getHeight() - btnTopNormal.getHeight())/2;
		mTopMenuItem.setCoordsXY(x, y);
	}
	
	/**
	 * Opens the context menu dialog through Core with no extra argument.
	 */
	private void onMenuTopShow() {
		Core.showDlg(GameConfig.DEF_MSG_DLG_MENU_CONTEXT, null);
	}
	
	/**
	 * Once a level ends, the state leaves STATE_LEVEL_STARTED, so the board stops updating and the
	 * finish check is not repeated.
	 */
	public void update() {
		
		if (mGameState == STATE_LEVEL_STARTED) {
			mBoard.update();
			// Checked after the board update, so a move that clears the last field is judged on
			// the same frame.
			checkGameStatus();
		}		
	}
		
	/**
	 * Draw order sets overlap: background, top bar and status text, board, bottom strip, color
	 * buttons, and last the top menu button, so it stays visible. Board and button menu must
	 * already exist, so a level has to be started first.
	 */
	public void render() {
		Renderer.clearScreen(mBkgColor);
		
		drawTopBkg();
		drawTopStatus();

		mBoard.render();
		
		drawBtnBkg();
		mBtnMenu.render();	

		mTopMenu.render();
	}
	
	/**
	 * Dropping the listener silences all later notifyListener calls.
	 */
	public void finishGame() {
		mListener = null;
	}
	
	public boolean areMoreLevels() {
		return mCurrentLevelId < mGameMaxLevels;
	}
	
	public void setListener(GameListener listener) {
		mListener = listener;
	}
	
	public void notifyListener() {
		if (mListener != null) {
			mListener.notify(this, mGameState);
		}
	}
	
	public boolean isOptionsMenuEnabled() {
		return mIsOptionsMenu;
	}
	
	public void enableOptionsMenu() {
		mIsOptionsMenu = true;
	}
	
	public void disableOptionsMenu() {
		mIsOptionsMenu = false;
	}
	
	/**
	 * Next is offered only below both the highest unlocked level and the level count: with 3
	 * unlocked and level 3 current it returns false even if 20 levels exist.
	 */
	public boolean isNextOptionsMenu() {
		int maxLevelAvailable = GameConfig.getInstance().getMaxLevel(mGameMode, mGameDifficulty);
		return (mCurrentLevelId < maxLevelAvailable && mCurrentLevelId < mGameMaxLevels);
	}
	
	public boolean isPrevOptionsMenu() {
		if (mCurrentLevelId > 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isJumpToAvailable() {
		return mGameMaxLevels > 1;
	}
	
	/**
	 * The top menu is asked first and ends handling when it consumes the event; a press on a color
	 * button also returns true. Outside STATE_LEVEL_STARTED every touch returns false.
	 */
	public boolean onTouchEvent(InputEvent event) {
		boolean bReturn = false;
		
		if (mGameState == STATE_LEVEL_STARTED) {
			//top menu
			if (mTopMenu.onTouchEvent(event)) {
				return true;
			}
			
			//bottom menu
			if (mBtnMenu.onTouchEvent(event)) {
				bReturn = true;
				Debug.inf(TAG, "Bottom button pressed");
			}
		}
		
		return bReturn;
	}
	
	/**
	 * At the last level the number is raised and put back: with 20 levels and level 20 current, it
	 * goes to 21, returns to 20 and gameFinished runs. Otherwise the steps match jumpToLevel,
	 * except that the field transition starts last, after the buttons are built.
	 */
	public void nextLevel() {
		mCurrentLevelId++;
		if (mCurrentLevelId > mGameMaxLevels) {
			Debug.inf(TAG, "No more levels!");
			mCurrentLevelId--;
			gameFinished();
		} else {
			Debug.inf(TAG, "Going to play: " + mCurrentLevelId + " level");
			mCurrentLevel = mLevelManager.getLevel(mGameMode, mGameDifficulty, mCurrentLevelId);	
			initBoard();
			initLevel();
			initPlayer();
			initPlaysCounter();
			initWinsLossCounter();
			prepareBtnMenu();
			mBoard.startFieldsTransition();
		}
	}
	
	/**
	 * Does nothing on level 1; otherwise it rebuilds everything for the level below.
	 */
	public void previousLevel() {
		if (mCurrentLevelId > 1) {
			Debug.inf(TAG, "Going to previous level");
			mCurrentLevelId--;
			mCurrentLevel = mLevelManager.getLevel(mGameMode, mGameDifficulty, mCurrentLevelId);	
			initBoard();
			initLevel();
			initPlayer();
			initPlaysCounter();
			initWinsLossCounter();
			prepareBtnMenu();
			mBoard.startFieldsTransition();
		}
	}
	
	/**
	 * Counts are raised before being read back, so every board start counts as a play, including
	 * restartBoard and newBoard.
	 */
	private void initPlaysCounter() {
		
		//current plays for level
		GameConfig.getInstance().incPlays(mGameMode, mGameDifficulty, mCurrentLevelId);		
		mCurrentPlays = Integer.toString( GameConfig.getInstance().getPlays(mGameMode, mGameDifficulty, mCurrentLevelId));
		
		//total counter
		GameConfig.getInstance().incTotalPlays();		
		mTotalPlays = Integer.toString( GameConfig.getInstance().getTotalPlays());
	}
	
	/**
	 * Only reads the stored counts; levelFinished and levelFailed call it after raising them so
	 * the status bar shows the new totals.
	 */
	private void initWinsLossCounter() {		
		//current wins for level 	
		mCurrentWins = Integer.toString( GameConfig.getInstance().getWins(mGameMode, mGameDifficulty, mCurrentLevelId));		
		//total wins
		mTotalWins = Integer.toString( GameConfig.getInstance().getTotalWins());		
		
		//current loss for level 	
		mCurrentLoss = Integer.toString( GameConfig.getInstance().getLoss(mGameMode, mGameDifficulty, mCurrentLevelId));		
		//total loss
		mTotalLoss = Integer.toString( GameConfig.getInstance().getTotalLoss());		

	}
	
	/**
	 * Reuses the current board object through reset instead of building a new one. Win and loss
	 * strings are not refreshed because nothing has changed them.
	 */
	public void restartBoard() {
		initLevel();
		initPlayer();
		mBoard.reset();
		initPlaysCounter();
		mBoard.startFieldsTransition();
	}
	
	/**
	 * Like restartBoard, but asks the existing board for a new layout of the same size and type
	 * count.
	 */
	public void newBoard() {
		initLevel();
		initPlayer();
		mBoard.newBoard();
		initPlaysCounter();
		mBoard.startFieldsTransition();
	}
	
	public boolean isRestartBoardAvailable() {
		return mBoard.isBoardChanged();
	}
	
	public Player getPlayer() {
		return mPlayer;
	}	
		
	public int getState() {
		return mGameState;
	}
	
	public int getCurrentLevelId() {
		return mCurrentLevelId;
	}
	
	public boolean isTopScore() {
		return true;
	}
	
	/**
	 * Starts a fresh attempt: zero moves and every field of the board still to flood.
	 */
	private void initPlayer() {
		mPlayer.setCurrentLevel(mCurrentLevelId);
		mPlayer.setMoves(0);
		mPlayer.setRemainedFields(mBoard.getFieldsCount());
	}

	/**
	 * Sets the state to STATE_LEVEL_STARTED and loads the level's moves record. It also stores the
	 * level as the last one played, and unlocks it if it lies beyond the saved maximum (saved 4,
	 * current 5 raises it to 5). The listener is notified last, with the state already set.
	 */
	private void initLevel() {
		Debug.inf(TAG, "initLevel");
		mGameState = STATE_LEVEL_STARTED;
		mPlayer.setCurrentLevel(mCurrentLevelId);	
		mMovesRecord = GameConfig.getInstance().getMovesRecord(mGameMode, mGameDifficulty, mCurrentLevelId);
		
		//change last level
		GameConfig.getInstance().setLastLevel(mGameMode, mGameDifficulty, mCurrentLevelId);
		int lastLevelAvailable = GameConfig.getInstance().getMaxLevel(mGameMode, mGameDifficulty);
		if (mCurrentLevelId > lastLevelAvailable) {
			GameConfig.getInstance().setMaxLevel(mGameMode, mGameDifficulty, mCurrentLevelId);
		}
		
		//notify
		notifyListener();
	}
	
	/**
	 * Acts only when no fields remain. A record is stored when the move count beats it or none
	 * exists, even on a failed attempt. mMovesRecord itself keeps its old value until the next
	 * initLevel reads the stored one. The attempt wins when moves do not exceed the board's limit:
	 * with a limit of 22, 22 moves win and 23 fail.
	 */
	private void checkGameStatus() {		
		
		if (mPlayer.getRemainedFields() == 0) {			
			//store new moves record
			if (mPlayer.getMoves() < mMovesRecord || mMovesRecord == -1) {
				GameConfig.getInstance().setMovesRecord(mGameMode, mGameDifficulty, mCurrentLevelId, mPlayer.getMoves());
			}
			
			if (mPlayer.getMoves() <= mBoard.getMoves()) {
				levelFinished();
			} else {
				levelFailed();
			}
		}
	}
	
	/**
	 * Raises the level and total win counts, refreshes their strings, then sets the state before
	 * the listener is told, so getState already reports STATE_LEVEL_FINISHED.
	 */
	private void levelFinished() {
		//current wins counter
		GameConfig.getInstance().incWins(mGameMode, mGameDifficulty, mCurrentLevelId);
		
		//total wins counter
		GameConfig.getInstance().incTotalWins();
		
		initWinsLossCounter();
		
		mGameState = STATE_LEVEL_FINISHED;
		
		Resources.playSound(4, 0);
		
		notifyListener();
	}
	
	/**
	 * Mirror of levelFinished for losses, ending in STATE_LEVEL_FAILED.
	 */
	private void levelFailed() {
		//current loss counter
		GameConfig.getInstance().incLoss(mGameMode, mGameDifficulty, mCurrentLevelId);
		
		//total loss counter
		GameConfig.getInstance().incTotalLoss();
		
		initWinsLossCounter();
		
		mGameState = STATE_LEVEL_FAILED;

		Resources.playSound(5, 0);
		
		notifyListener();
	}
	
	/**
	 * The callers have already put the level number back to the last level, so getCurrentLevelId
	 * stays valid after the game ends.
	 */
	private void gameFinished() {
		Debug.inf(TAG, "Game finished!");
		mGameState = STATE_GAME_FINISHED;
		notifyListener();
	}
	
	/**
	 * The board fills the space between the two bars, less one margin, split evenly on each side.
	 * For a 480x800 screen, a 60-pixel top bar, a 100-pixel bottom strip and a margin of 10, it is
	 * 470x630 at (5, 65). A new Board is created on each call.
	 */
	private void initBoard() {
		int boardMarginX = GameConfig.getInstance().getBoardMargin();
		int boardMarginY = boardMarginX;
		
		int rows = mCurrentLevel.getRows();
		int cols = mCurrentLevel.getCols();
		
		int boardWidth = Renderer.getWidth() - boardMarginX;
		int boardHeight = Renderer.getHeight() - mBtnBkg.getHeight() - mTopBkg.getHeight() - boardMarginY;
		
		mBoard = new Board(rows, cols, boardWidth, boardHeight, mCurrentLevel.getTypesCount(), boardMarginX / 2, mTopBkg.getHeight() + boardMarginY / 2);
	}
	
	/**
	 * Caches mode, difficulty and the number of levels for that pair, which later level lookups
	 * and GameConfig counters are keyed by.
	 */
	private void loadGameData() {
		Debug.inf(TAG, "Loading basic game data..");
		mGameMode = GameConfig.getInstance().getGameMode();
		mGameDifficulty = GameConfig.getInstance().getDifficulty();	
		mGameMaxLevels = mLevelManager.getMaxLevels(mGameMode, mGameDifficulty);
		Debug.inf(TAG, "..done");
	}
	
	/**
	 * Sprites are made for all seven skin buttons, but only the first mBtnCounter are placed and
	 * added to the menu, in index order. The menu is rebuilt on every level change.
	 */
	private void prepareBtnMenu() {

		//get current skin
		Skin skin = SkinManager.getInstance().getCurrentSkin();
		
		mBtnCounter = mCurrentLevel.getTypesCount();
		
		//get image handles from current skin
		Sprite [] imgBtnNormal = new Sprite [7];
		Sprite [] imgBtnHover = new Sprite [7];
		
		imgBtnNormal[0] = new Sprite(skin.getBtnTexture(0), 0, 0);
		imgBtnHover[0] = new Sprite(skin.getBtnTextureHover(0), 0, 0);
		
		imgBtnNormal[1] = new Sprite(skin.getBtnTexture(1), 0, 0);
		imgBtnHover[1] = new Sprite(skin.getBtnTextureHover(1), 0, 0);
		
		imgBtnNormal[2] = new Sprite(skin.getBtnTexture(2), 0, 0);
		imgBtnHover[2] = new Sprite(skin.getBtnTextureHover(2), 0, 0);
		
		imgBtnNormal[3] = new Sprite(skin.getBtnTexture(3), 0, 0);
		imgBtnHover[3] = new Sprite(skin.getBtnTextureHover(3), 0, 0);
		
		imgBtnNormal[4] = new Sprite(skin.getBtnTexture(4), 0, 0);
		imgBtnHover[4] = new Sprite(skin.getBtnTextureHover(4), 0, 0);
		
		imgBtnNormal[5] = new Sprite(skin.getBtnTexture(5), 0, 0);
		imgBtnHover[5] = new Sprite(skin.getBtnTextureHover(5), 0, 0);
		
		imgBtnNormal[6] = new Sprite(skin.getBtnTexture(6), 0, 0);
		imgBtnHover[6] = new Sprite(skin.getBtnTextureHover(6), 0, 0);
				
		//calculate btn space
		int totalWidth = mBtnCounter*imgBtnNormal[0].getWidth();
		int spaceX = (mBtnBkg.getWidth() - totalWidth)/(mBtnCounter + 1);
		
		int coordsX = spaceX;
		int coordsY = (int) mBtnBkg.getCoordsY() + imgBtnNormal[0].getHeight()/8;
		
		for(int i=0; i < mBtnCounter; i++) {
			imgBtnNormal[i].setCoordsXY(coordsX, coordsY);
			imgBtnHover[i].setCoordsXY(coordsX, coordsY);
			coordsX += imgBtnNormal[i].getWidth() + spaceX;
		}
		
		MenuItem 	menuItem0;
		MenuItem 	menuItem1;
		MenuItem 	menuItem2;
		MenuItem 	menuItem3;
		MenuItem 	menuItem4;
		MenuItem 	menuItem5;
		MenuItem 	menuItem6;
		
		//create button menu
		mBtnMenu = new Menu();
		mBtnMenu.setPositionType(Menu.DEF_POSITION_FREE);
		
		//0
		if (mBtnCounter > 0) {
			MenuHandler menuHandler0 = new MenuHandler() {
				@Override
				public void onUp() {
					onMenuBtnUp0();
				}
				@Override
				public void onDown() {
				}
				@Override
				public void onMove() {
				}
			};
			menuItem0 = new MenuItem(	imgBtnNormal[0], 
										imgBtnHover[0], 
										imgBtnHover[0], 
										menuHandler0);		
			
			mBtnMenu.addItem(menuItem0);
			
			Debug.inf(TAG, "item: " + 0);
		}
		
		//1
		if (mBtnCounter > 1) {
			MenuHandler menuHandler1 = new MenuHandler() {
				@Override
				public void onUp() {
					onMenuBtnUp1();
				}
				@Override
				public void onDown() {
				}
				@Override
				public void onMove() {
				}
			};
			menuItem1 = new MenuItem(	imgBtnNormal[1], 
										imgBtnHover[1], 
										imgBtnHover[1], 										
										menuHandler1);		
			
			mBtnMenu.addItem(menuItem1);
			
			Debug.inf(TAG, "item: " + 1);
		}
		
		//2
		if (mBtnCounter > 2) {
			MenuHandler menuHandler2 = new MenuHandler() {
				@Override
				public void onUp() {
					onMenuBtnUp2();
				}
				@Override
				public void onDown() {
				}
				@Override
				public void onMove() {
				}
			};
			menuItem2 = new MenuItem(	imgBtnNormal[2], 
										imgBtnHover[2], 
										imgBtnHover[2], 										
										menuHandler2);		
			
			mBtnMenu.addItem(menuItem2);
			
			Debug.inf(TAG, "item: " + 2);
		}
		
		//3
		if (mBtnCounter > 3) {
			MenuHandler menuHandler3 = new MenuHandler() {
				@Override
				public void onUp() {
					onMenuBtnUp3();
				}
				@Override
				public void onDown() {
				}
				@Override
				public void onMove() {
				}
			};
			menuItem3 = new MenuItem(	imgBtnNormal[3], 
										imgBtnHover[3], 
										imgBtnHover[3], 										
										menuHandler3);		
			
			mBtnMenu.addItem(menuItem3);
			
			Debug.inf(TAG, "item: " + 3);
		}
		
		//4
		if (mBtnCounter > 4) {
			MenuHandler menuHandler4 = new MenuHandler() {
				@Override
				public void onUp() {
					onMenuBtnUp4();
				}
				@Override
				public void onDown() {
				}
				@Override
				public void onMove() {
				}
			};
			menuItem4 = new MenuItem(	imgBtnNormal[4], 
										imgBtnHover[4], 
										imgBtnHover[4], 										
										menuHandler4);		
			
			mBtnMenu.addItem(menuItem4);
			
			Debug.inf(TAG, "item: " + 4);
		}
		
		//5
		if (mBtnCounter > 5) {
			MenuHandler menuHandler5 = new MenuHandler() {
				@Override
				public void onUp() {
					onMenuBtnUp5();
				}
				@Override
				public void onDown() {
				}
				@Override
				public void onMove() {
				}
			};
			menuItem5 = new MenuItem(	imgBtnNormal[5], 
										imgBtnHover[5], 
										imgBtnHover[5], 										
										menuHandler5);		
			
			mBtnMenu.addItem(menuItem5);
			
			Debug.inf(TAG, "item: " + 5);
		}
		
		//6
		if (mBtnCounter > 6) {
			MenuHandler menuHandler6 = new MenuHandler() {
				@Override
				public void onUp() {
					onMenuBtnUp6();
				}
				@Override
				public void onDown() {
				}
				@Override
				public void onMove() {
				}
			};
			menuItem6 = new MenuItem(	imgBtnNormal[6], 
										imgBtnHover[6], 
										imgBtnHover[6], 										
										menuHandler6);		
			
			mBtnMenu.addItem(menuItem6);
			
			Debug.inf(TAG, "item: " + 6);
		}
	}
	
	private void drawTopBkg() {
		mTopBkg.render();
	}	
	
	private void drawBtnBkg() {
		mBtnBkg.render();
	}
	
	/**
	 * Draws the status bar in two text rows. The left side shows steps and plays. The centre shows
	 * the level number in a larger bold font, centred both ways. Limit, wins and loss sit in
	 * columns beside the centre.
	 */
	private void drawTopStatus() {
		
		String strMoves = "Steps: " + mPlayer.getMoves();
		if (mMovesRecord != -1) {
			strMoves += "/" + Integer.toString(mMovesRecord); 
		}
		
		float x = mSpaceX;
		// Centres the two rows and their gaps in the bar. For a 60-pixel bar, 12-pixel text and a
		// 2-pixel gap, the first baseline is (60 - 28) / 2 + 12 = 28 and the second 28 + 14 = 42.
		float y = (mTopBkg.getHeight() - ( mSpaceY * 2 + mStatusTitleSize * 2))/2 + mStatusTitleSize;
		
		Renderer.setStrokeWidth(0);
		Renderer.setStyle(Paint.Style.FILL);
		
		Renderer.setTextSize(mStatusTitleSize);
		// Green while the count beats the record, or no record exists, and is within the limit;
		// red once it passes the limit; black otherwise, for example when it equals the record.
		if ((mPlayer.getMoves() < mMovesRecord || mMovesRecord == -1) &&  (mPlayer.getMoves() <= mBoard.getMoves())) {
			Renderer.setColor(Color.argb(255, 0, 150, 0));
		} else if (mPlayer.getMoves() > mBoard.getMoves()) {
			Renderer.setColor( Color.RED );
		} else {
			Renderer.setColor( Color.BLACK );
		}
		Renderer.setTypeface(Typeface.DEFAULT_BOLD);
		Renderer.drawText( strMoves, x, y );	
		
		// -> Plays String
		x = mSpaceX;
		y += (mSpaceY + mStatusTitleSize);
		
		strMoves = "Plays: " + mCurrentPlays;
		Renderer.setTextSize(mStatusTitleSize);
		Renderer.setColor( Color.BLACK );
		Renderer.setTypeface(Typeface.DEFAULT);
		Renderer.drawText( strMoves, x, y );	
		
		// -> Level String
		strMoves = Integer.toString(mCurrentLevelId);
		Renderer.setTypeface(Typeface.DEFAULT_BOLD);
		
		Renderer.setTextSize(mStatusLevelSize);
		x = (Renderer.getWidth() - Renderer.getTextBounds( strMoves ).width())/2;
		y = (mTopBkg.getHeight() - Renderer.getTextBounds( strMoves ).height())/2 + Renderer.getTextBounds( strMoves ).height();	
		Renderer.drawText( strMoves, x, y );	
		
		// -> Current wins
		strMoves = "Wins: " + mCurrentWins;
		Renderer.setTextSize(mStatusTitleSize);
		Renderer.setColor( Color.BLACK );
		Renderer.setTypeface(Typeface.DEFAULT_BOLD);
		// col is the width on each side of a 50-pixel centre gap (scaled). The text is centred in
		// the first half of the right-hand part: at width 480 and scale 1, col is 215 and the text
		// is centred in the 107 pixels starting at 265.
		int col = Renderer.getWidth()/2-(int)(25*Core.getScale());
		x = Renderer.getWidth()/2+(int)(25*Core.getScale()) + (col/2 - Renderer.getTextBounds( strMoves ).width())/2;
		y = (mTopBkg.getHeight() - ( mSpaceY * 2 + mStatusTitleSize * 2))/2 + mStatusTitleSize;
		Renderer.drawText( strMoves, x, y );
		
		// -> Current loss
		strMoves = "Loss: " + mCurrentLoss;
		Renderer.setTextSize(mStatusTitleSize);
		Renderer.setColor( Color.BLACK );
		Renderer.setTypeface(Typeface.DEFAULT);
		col = Renderer.getWidth()/2-(int)(25*Core.getScale());
		x = Renderer.getWidth()/2+(int)(25*Core.getScale()) + (col/2 - Renderer.getTextBounds( strMoves ).width())/2;
		y += (mSpaceY + mStatusTitleSize);
		Renderer.drawText( strMoves, x, y );
		
		// -> Limits text
		strMoves = "Limit";
		Renderer.setTextSize(mStatusTitleSize);
		Renderer.setColor( Color.BLACK );
		Renderer.setTypeface(Typeface.DEFAULT_BOLD);
		// Here col is half of that side width, so the limit label and value are centred in the
		// half of the left part next to the centre: at width 480 and scale 1, the span runs from
		// 107 for 107 pixels.
		col = (Renderer.getWidth()/2-(int)(25*Core.getScale()))/2;
		x = col + (col - Renderer.getTextBounds( strMoves ).width())/2;
		y = (mTopBkg.getHeight() - ( mSpaceY * 2 + mStatusTitleSize * 2))/2 + mStatusTitleSize;
		Renderer.drawText( strMoves, x, y );
		
		// -> Limits value
		strMoves = ""+mBoard.getMoves();
		Renderer.setTextSize(mStatusTitleSize);
		Renderer.setColor( Color.BLACK );
		Renderer.setTypeface(Typeface.DEFAULT);
		col = (Renderer.getWidth()/2-(int)(25*Core.getScale()))/2;
		x = col + (col - Renderer.getTextBounds( strMoves ).width())/2;
		y += (mSpaceY + mStatusTitleSize);
		Renderer.drawText( strMoves, x, y );
		
	}
	
	/**
	 * Each of the seven handlers does the same for its own index, which is also the field colour
	 * id given to the board.
	 */
	private void onMenuBtnUp0() {
		Debug.inf(TAG, "Button pressed 0");
		mColorTouched = 0;
		changeColor(mColorTouched);
	}
	
	private void onMenuBtnUp1() {
		Debug.inf(TAG, "Button pressed 1");
		mColorTouched = 1;
		changeColor(mColorTouched);
	}
	
	private void onMenuBtnUp2() {
		Debug.inf(TAG, "Button pressed 2");
		mColorTouched = 2;
		changeColor(mColorTouched);
	}
	
	private void onMenuBtnUp3() {
		Debug.inf(TAG, "Button pressed 3");
		mColorTouched = 3;
		changeColor(mColorTouched);
	}
	
	private void onMenuBtnUp4() {
		Debug.inf(TAG, "Button pressed 4");
		mColorTouched = 4;
		changeColor(mColorTouched);
	}
	
	private void onMenuBtnUp5() {
		Debug.inf(TAG, "Button pressed 5");
		mColorTouched = 5;
		changeColor(mColorTouched);
	}
	
	private void onMenuBtnUp6() {
		Debug.inf(TAG, "Button pressed 6");
		mColorTouched = 6;
		changeColor(mColorTouched);
	}
	
	/**
	 * Vibration and sound happen on every press. Moves and remaining fields change only when the
	 * board accepts the colour, so a press it rejects costs no move. A count of zero remaining
	 * fields is acted on by checkGameStatus during the next update.
	 */
	private void changeColor(int id) {
		
		Resources.vibrateGameBtn();

		//play sound
		Resources.playSound(9, 0);		
			
		//change color
		if ( mBoard.changeColor(id)) {
			
			//update moves
			mPlayer.updateMoves(1);
			
			//update fields remained
			mPlayer.setRemainedFields(mBoard.getRemainedFields());
		}			

		//reset
		mColorTouched = -1;
	}
}
