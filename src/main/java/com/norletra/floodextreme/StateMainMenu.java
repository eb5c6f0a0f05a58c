package com.norletra.floodextreme;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.SoundManager;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;

/**
 * Main menu state. It draws a scaled background, the title logo and a five-button menu, and slides
 * the menu in on start. While any menu modifier is running, touch and key-down input is swallowed.
 */
public class StateMainMenu extends GameState {
    /**
     * Debugging.
     */
    private final static String TAG = "StateMainMenu";

    /**
     * Menu.
     */
    private Menu                mMenu;

    /** Menu button spacing in pixels. */
    private final static int        MENU_BTN_SPACE  = 5;

    /** 
     * Background texture.
     */
    private Texture                 mTexBkg;

    /** Title sprite */
    private Sprite                mSprTitle;
    
    /** Title logo. */
    private SpriteScaleRotate     mSprTitleLogo;
   

    /**
     * Application init callback function.
     *
     * This function is called once at the state start-up. It initializes all objects, images
     * and sounds.
     *
     * @return 0 on success, otherwise error code.
     */
    @Override
    public int onInit() {
        super.onInit();

        // Created at 0,0 and handed to the menu as its title in prepareMenu(); the logo and the
        // in-animation read its coordinates later.
        mSprTitle = new Sprite(R.drawable.main_title, 0, 0);

        /**
         * Show the advertisement.
         */
        GameManager.getInstance();
        Core.showAd();
        
        /**
         * Disable the options menu.
         */
        GameManager.getInstance().disableOptionsMenu();
        
        /**
         * Set the sound mode.
         */
        SoundManager.setEnabledSound(GameConfig.getInstance().isSoundEnabled());

        // Applied here, before Resources.playMusic() at the end of onInit, so a disabled music
        // setting is already in force when playback is requested.
        SoundManager.setEnabledMusic(GameConfig.getInstance().isMusicEnabled());

        /**
         * Load the main menu background image.
         */
        mTexBkg    = TextureManager.load(R.drawable.main_bkg);

        /**
         * Scale.
         */
        mTexBkg.scale(Renderer.getWidth(), Renderer.getHeight());        

        /**
         * Prepare the menu.
         */
        prepareMenu();
        
        /**
         * Prepare the logo.
         */
        mSprTitleLogo = new SpriteScaleRotate(R.drawable.title_logo, mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 1.0f, 1.0f, 0.0f, 0.5f);
        // The logo reads mSprTitle's coordinates, so it must be placed after prepareMenu() and
        // before initMenuInAnimation() moves the title above the screen. Example: title at (100,
        // 200), height 80, logo width 90 gives the logo (70, 160).
        mSprTitleLogo.setCoordsX(mSprTitle.getCoordsX() - (mSprTitleLogo.getWidth() / 3));
        mSprTitleLogo.setCoordsY(mSprTitle.getCoordsY() - (mSprTitle.getHeight() / 2));
        
        Core.getTimer().restart();        

        /**
         * In animation.
         */
        initMenuInAnimation();
        
        /**
         * Play music.
         */
        Resources.playMusic(1, true);

        return 0;
    }


    @Override
    public int onTerm() {
        super.onTerm();

        /**
         * Turn the music off.
         */
        Resources.stopMusic();

        Debug.inf(TAG, "onTerm()");

        return 0;
    }

    @Override
    public int onPause() {
        super.onPause();
        Debug.inf(TAG, "onPause()");
        return 0;
    }

    @Override
    public int onResume() {
        super.onResume();
        Debug.inf(TAG, "onResume()");

        /**
         * Show the advertisement.
         */
        Core.showAd();

        mMenu.show();

        return 0;
    }

    /**
     * Application update callback function.
     *
     * @return 0 on success, otherwise error code
     */
    @Override
    public int onUpdate() {
        /**
         * Update the menu to check the animations.
         */
        mMenu.update();
        mSprTitleLogo.update();

        return 0;
    }

    @Override
    public int onRender() {

        // Full alpha first, so the background is drawn opaque whatever alpha was left from earlier
        // drawing.
        Renderer.setAlpha(255);
        // Drawn back to front: background, then logo, then menu on top.
        Renderer.drawTexture(mTexBkg, 0, 0);

        mSprTitleLogo.render();

        mMenu.render();

        return 0;
    }

    @Override
    public boolean onTouchEvent(InputEvent event) {

        // Returning true consumes the event, so no button can be pressed while the buttons are
        // still sliding or fading.
        if (mMenu.areModifiersActive() == true) {
            return true;
        }

        return mMenu.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(InputEvent event) {

        if (mMenu.areModifiersActive() == true) {
            return true;
        }

        // BACK is reported to the core as the quit question's message rather than handled here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            /**
             * Send the back key message to the core.
             */
            Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP, null);

            return true;
        }

        else {
            return false;
        }
    }

    @Override
    public boolean onKeyUp(InputEvent event) {

        // BACK is consumed on release too, with no animation check, so its up event never passes
        // on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            /**
             * Block the key.
             */
            Debug.inf(TAG, "Blocking the BACK key!");
            return true;
        } else {
            Debug.inf(TAG, "onKeyUp");
            return false;
        }

    }

    /**
     * Builds the five buttons. Each one's action runs from onUp, after the base
     * MenuHandlerFx.onUp().
     */
    private void prepareMenu() {

        /**
         * Create the menu.
         */
        mMenu = new Menu();

        /**
         * New game button.
         */
        MenuHandlerFx fxNewGame = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuNewGame();
            }

            public void onDown() {}

            public void onMove() {}
        };

        Sprite sprNewGame           = new Sprite(R.drawable.btn_new_game, 0, 0);
        Sprite sprNewGameHover      = new Sprite(R.drawable.btn_new_game_hover, 0, 0);

        MenuItem itmNewGame = new MenuItem(sprNewGame, sprNewGameHover, sprNewGameHover, fxNewGame);

        mMenu.addItem(itmNewGame);

        /**
         * Settings button.
         */
        MenuHandlerFx fxSettings = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuSettings();
            }

            public void onDown() {}

            public void onMove() {}
        };

        Sprite sprSettings = new Sprite(R.drawable.btn_settings, 0, 0);
        Sprite sprSettingsHover = new Sprite(R.drawable.btn_settings_hover, 0, 0);

        MenuItem itmSettings = new MenuItem(sprSettings, sprSettingsHover, sprSettingsHover, fxSettings);

        mMenu.addItem(itmSettings);

        /**
         * Statistics button.
         */
        MenuHandlerFx fxStatistics = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuStatistics();
            }

            public void onDown() {}

            public void onMove() {}
        };

        Sprite sprStatistics = new Sprite(R.drawable.btn_statistics, 0, 0);
        Sprite sprStatisticsHover = new Sprite(R.drawable.btn_statistics_hover, 0, 0);

        MenuItem itmStatistics = new MenuItem(sprStatistics, sprStatisticsHover, sprStatisticsHover, fxStatistics);

        mMenu.addItem(itmStatistics);   
        
        /** 
         * Homepage button.
         */
        MenuHandlerFx fxHomepage = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuHomepage();
            }

            public void onDown() {}

            public void onMove() {}
        };

        Sprite sprHomepage = new Sprite(R.drawable.btn_homepage, 0, 0);
        Sprite sprHomepageHover = new Sprite(R.drawable.btn_homepage_hover, 0, 0);

        MenuItem itmHomepage = new MenuItem(sprHomepage, sprHomepageHover, sprHomepageHover, fxHomepage);

        mMenu.addItem(itmHomepage);
        
        /** 
         * Help button.
         */
        MenuHandlerFx fxHelp = new MenuHandlerFx() {
            public void onUp() {
                super.onUp();
                onMenuHelp();
            }

            public void onDown() {}

            public void onMove() {}
        };

        Sprite sprHelp = new Sprite(R.drawable.btn_help, 0, 0);
        Sprite sprHelpHover = new Sprite(R.drawable.btn_help_hover, 0, 0);

        MenuItem itmHelp = new MenuItem(sprHelp, sprHelpHover, sprHelpHover, fxHelp);

        mMenu.addItem(itmHelp);

        /**
         * Set the menu params.
         */
        mMenu.setPositionType(Menu.DEF_POSITION_CENTER);
        // Spacing and offsets scale with the screen. Example: at scale 1.5 the gap is (int) 7.5 =
        // 7, and the menu is shifted by -30 with the title offset by +30.
        mMenu.setVerticalItemsOffset((int) (Core.getScale() * MENU_BTN_SPACE));
        mMenu.setOffset(0, - (Core.getScale() * 20));
        mMenu.setTitle(mSprTitle);
        mMenu.setTitleOffset(0, (Core.getScale() * 20));

    }

    /**
     * Initialize menu in animation.
     */
    private void initMenuInAnimation() {
        // Each node slides in from just off the left edge while fading from 0 to 255. Each start
        // is 100 later than the previous one: 100, 200, 300...
        Enumeration <SceneNode> it = mMenu.getNodes().elements();

        Vector3d startPos = null, endPos = null;
        long delay = GameConfig.DEF_ANIM_START_OFFSET;

        ModifierPosition modifier = null;

        SceneNode node;

        /**
         * Create the move in animations.
         */
        while (it.hasMoreElements() == true) {
            // A null node still uses up its 100 slot, so the nodes after it keep the same stagger
            // as if it were there.
            node = it.nextElement();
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
            modifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startPos, endPos, delay, GameConfig.DEF_ANIM_DURATION);
            node.addModifier(modifier);

            /**
             * Create the alpha modifier.
             */
            node.setAlpha(0);
            node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, GameConfig.DEF_ANIM_DURATION));

            delay += GameConfig.DEF_ANIM_MENU_DELAY;
        }

        /**
         * Add the listener.
         */
        modifier.addListener(new onMenuAnimationInListener());

        /**
         * Title.
         */
        startPos = new Vector3d(mSprTitle.getCoordsX(), - mSprTitle.getHeight(), 0);
        endPos = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
        // Same pattern as the buttons: the end position is captured before the title is moved
        // above the screen.
        mSprTitle.setCoordsY(-mSprTitle.getHeight());

        /**
         * Create the modifier.
         */
        modifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startPos, endPos, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
        mSprTitle.addModifier(modifier);

        /**
         * Create the alpha modifier.
         */
        mSprTitle.setAlpha(0);
        mSprTitle.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));

        /**
         * Logo.
         */
        mSprTitleLogo.setAlpha(0);
        // The logo fades linearly, starting one animation's duration in, so it appears while the
        // title and buttons are still settling.
        mSprTitleLogo.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR, 0, 255, GameConfig.DEF_ANIM_DURATION, GameConfig.DEF_ANIM_DURATION));

    }

    /**
     * Enum for menu out action.
     */
    private enum MenuAction {
        /** Start new game. */
        ACTION_NEW_GAME
    }

    /**
     * Initialize menu out animation.
     */
    private void initMenuOutAnimation(MenuAction action) {

        Enumeration <SceneNode> it = mMenu.getNodes().elements();

        Vector3d startPos = null, endPos = null;
        long delay = GameConfig.DEF_ANIM_START_OFFSET;

        ModifierPosition modifier = null;

        SceneNode node;

        /**
         * Create the move out animations.
         */
        while (it.hasMoreElements() == true) {
            node = it.nextElement();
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
            modifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, startPos, endPos, delay, GameConfig.DEF_ANIM_DURATION);
            node.addModifier(modifier);

            /**
             * Create the alpha modifier.
             */
            node.setAlpha(255);
            node.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay, GameConfig.DEF_ANIM_DURATION));

            delay += GameConfig.DEF_ANIM_MENU_DELAY;
        }

        /**
         * Add the listener.
         */
        switch (action) {
            case ACTION_NEW_GAME:
                modifier.addListener(new onMenuStartListener());
                break;
            default:
                break;
        }

        /**
         * Title.
         */
        startPos = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
        endPos = new Vector3d(mSprTitle.getCoordsX(), - mSprTitle.getHeight(), 0);

        /**
         * Create the modifier.
         */
        modifier = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, startPos, endPos, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
        mSprTitle.addModifier(modifier);

        /**
         * Create the alpha modifier.
         */
        mSprTitle.setAlpha(255);
        mSprTitle.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));
        
        /**
         * Logo.
         */
        mSprTitleLogo.setAlpha(255);
        mSprTitleLogo.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR, 255, 0, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION));

    }


    /**
     * Action for the start menu item.
     */
    private void onMenuNewGame() {
        Debug.inf(TAG, "Going to play!");

        /**
         * Start the game.
         */
        int gameMode, difficulty;
        // The mode and difficulty select which stored last level is used.
        gameMode = GameConfig.getInstance().getGameMode();
        difficulty = GameConfig.getInstance().getDifficulty();

        int ret;

        // One less than the stored last level is passed; a stored 3 gives StatePlay(2). A non-zero
        // result is only logged and the menu stays.
        ret = changeState(new StatePlay(GameConfig.getInstance().getLastLevel(gameMode, difficulty) - 1));

        if (ret != 0) {
            Debug.err(TAG, "Problem with pushing the state!");
        }

    }

    /**
     * Action for the settings menu item.
     */
    private void onMenuSettings() {
        Debug.inf(TAG, "Settings!");
        
        // The flag is set before the message is sent, so further presses do nothing while it stays
        // set. The same applies to statistics and help.
        if (GameConfig.getInstance().isDlgSettingsVisible() == false) {
            GameConfig.getInstance().setDlgSettingsVisible(true);
            Core.sendMessage(GameConfig.DEF_MSG_DLG_SETTINGS, null);
        }        
    }

    /**
     * Action for the statistics menu item.
     */
    private void onMenuStatistics() {
        Debug.inf(TAG, "Statistics!");
        
        if (GameConfig.getInstance().isDlgStatisticsVisible() == false) {
            GameConfig.getInstance().setDlgStatisticsVisible(true);
            Core.sendMessage(GameConfig.DEF_MSG_DLG_STATISTICS, null);
        }        
    }
    
    /**
     * Action for the help menu item.
     */
    private void onMenuHelp() {
        if (GameConfig.getInstance().isDlgHelpVisible() == false) {
            GameConfig.getInstance().setDlgHelpVisible(true);
            Core.sendMessage(GameConfig.DEF_MSG_DLG_HELP, null);
        }        
    }    
    
    /**
     * Action for the homepage menu item.
     */
    private void onMenuHomepage() {
        Debug.inf(TAG, "Going to view the homepage.");
        
        Core.openHomepage();
    }

    /**
     * Menu out animation finished listener.
     */
    private class onMenuStartListener implements ModifierListener {

        @Override
        public void onFinish() {
        }

    }

    /**
     * Menu animation finished listener.
     */
    private class onMenuAnimationInListener implements ModifierListener {

        /**
         * Runs once the last button's in-animation completes; it tells the core that the menu has
         * loaded.
         */
        @Override
        public void onFinish() {

            /**
             * Post the message to the core.
             */
            Core.sendMessage(GameConfig.DEF_MSG_MAIN_MENU_LOADED, null);
        }
    }
}
