/*
 * Plays levels through the real game screens under Robolectric, starting each test from a running
 * main menu and entering play with the New game item. Each test drives the game with taps, keys
 * and host.solve(). It then checks which state is on top, the GameManager's level and move count,
 * and the counters GameConfig keeps for the games played. The lose helper wastes moves on a
 * three-colour board so that finishing the board lands on the try-again screen.
 */
package com.norletra.floodextreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.norletra.core.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A level played through the game's own screens, from New game in the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
public class GameTest {
    /**
     * A new host is started for every test and destroyed after it, so no test sees another's game
     * thread.
     */
    private GameHost host;
    private final GameConfig config = GameConfig.getInstance();

    @Before
    public void setUp() {
        host = GameHost.start();
        // Lets the host run before any tap, so every test begins from a main menu that is in
        // place.
        host.run(1500);
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys in the activity's lifecycle order. LifecycleTest shows that
        // destroy ends the Core, its thread and every state.
        host.controller.pause().stop().destroy();
    }

    /**
     * Menu item 0 is New game. The assertion makes every caller start from StatePlay rather than
     * from a screen that is still changing.
     */
    private void newGame() {
        host.tapMenu(0);
        host.run(1000);
        assertTrue(GameHost.top() instanceof StatePlay);
    }

    @Test
    public void wonLevelLeadsToTheNextBoard() {
        newGame();
        GameManager game = GameManager.getInstance();
        assertEquals(1, game.getCurrentLevelId());
        // Level 1 deals a 7x7 board.
        Board board = host.waitForBoard();
        assertEquals(7, board.getRows());
        assertEquals(7, board.getCols());

        // The assertion below shows that solve finishes the board in exactly the board's move
        // limit, so this is a win.
        host.solve();
        assertEquals(board.getMoves(), game.getPlayer().getMoves());
        assertTrue(GameHost.top() instanceof StateNextLevel);
        // SoundManager's pool is read through GameHost.field so that the shadow can report which
        // sounds were played.
        SoundPool sounds = GameHost.field(SoundManager.class, "mPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.menu_up));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.level_finished));
        assertEquals(30, shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // One win is counted both in the total and under the keys (0, 1, 1), and the moves used
        // become the record.
        assertEquals(1, config.getTotalWins());
        assertEquals(1, config.getWins(0, 1, 1));
        assertEquals(board.getMoves(), config.getMovesRecord(0, 1, 1));

        // On StateNextLevel, item 0 starts level 2 and stores it as the last level. The move count
        // is reset, and total plays reaches 2 because both starts are counted.
        host.tapMenu(0);
        host.run(1500);
        assertTrue(GameHost.top() instanceof StatePlay);
        assertEquals(2, game.getCurrentLevelId());
        assertEquals(2, config.getLastLevel(0, 1));
        assertEquals(0, game.getPlayer().getMoves());
        assertEquals(2, config.getTotalPlays());
    }

    /**
     * Loses level 1 (three colours) as a player does: steps wasted past the limit by alternating
     * between the two colours the region did not start with, then the board filled.
     */
    private void lose() {
        Board board = host.waitForBoard();
        // Field 0 starts the flooding region, so its type is the colour the region owns.
        int owned = GameHost.types(board)[0];
        for (int step = 0; step <= board.getMoves(); step++) {
            host.waitForBoard();
            // With three colours this picks the two others in turn: owned 2 gives 0, 1, 0, and so
            // on. The loop runs getMoves() + 1 times, so the limit is passed.
            host.tapColor((owned + 1 + step % 2) % 3);
        }
        // Finishing the board after the limit leads to StateTryAgain instead of StateNextLevel.
        host.solve();
        assertTrue(GameManager.getInstance().getPlayer().getMoves() > board.getMoves());
        assertTrue(GameHost.top() instanceof StateTryAgain);
    }

    @Test
    public void lostLevelOffersTheSameBoardOrANewOne() {
        newGame();
        Board board = host.waitForBoard();
        // The types are kept so that the retried board can be compared with the first deal.
        int[] dealt = GameHost.types(board);
        lose();
        assertTrue(shadowOf((SoundPool) GameHost.field(SoundManager.class, "mPool")).wasResourcePlayed(R.raw.level_failed));
        assertEquals(1, config.getTotalLoss());
        assertEquals(1, config.getLoss(0, 1, 1));

        // Item 0 on the try-again screen replays the same deal with the move count back at 0.
        host.tapMenu(0);
        host.run(1500);
        assertTrue(GameHost.top() instanceof StatePlay);
        assertArrayEquals("Try again: the same board", dealt, GameHost.types(host.waitForBoard()));
        assertEquals(0, GameManager.getInstance().getPlayer().getMoves());

        lose();
        // Item 1 deals a new board at the same level. The three starts so far are all counted
        // under (0, 1, 1).
        host.tapMenu(1);
        host.run(1500);
        assertTrue(GameHost.top() instanceof StatePlay);
        assertFalse("New board: a fresh deal", Arrays.equals(dealt, GameHost.types(host.waitForBoard())));
        assertEquals(1, GameManager.getInstance().getCurrentLevelId());
        assertEquals(3, config.getPlays(0, 1, 1));

        int[] dealtAgain = GameHost.types(host.waitForBoard());
        lose();
        host.run(1500);
        // BACK on the try-again screen acts like Try again and brings back the same deal.
        host.key(KeyEvent.KEYCODE_BACK);
        host.run(1500);
        assertTrue(GameHost.top() instanceof StatePlay);
        assertArrayEquals("BACK: try again", dealtAgain, GameHost.types(host.waitForBoard()));
    }

    @Test
    public void lastLevelLeadsToLevelsDoneAndTheMenu() {
        // With this difficulty, a last level of 50 makes New game start at level 50. Solving it
        // shows StateLevelsDone rather than StateNextLevel, and item 0 there returns to the main
        // menu.
        config.setDifficulty(GameConfig.DEF_GAME_DIFF_LAME);
        config.setLastLevel(0, 0, 50);
        newGame();
        assertEquals(50, GameManager.getInstance().getCurrentLevelId());

        host.solve();
        assertTrue(GameHost.top() instanceof StateLevelsDone);

        host.tapMenu(0);
        host.run(1500);
        assertTrue(GameHost.top() instanceof StateMainMenu);
    }
}
