/*
 * Tests the in-game options list opened with the MENU key, the Jump to level dialog, and the
 * confirmations that BACK asks for. newGameAt stores a last level and a highest level under (0, 1)
 * before tapping New game, so play starts where a test needs it. The items offered depend on the
 * state of play. Restart board appears only after a move. Previous level and Next level appear
 * only when a level exists on that side within the stored highest level.
 */
package com.norletra.floodextreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The options list, the jump dialog and the BACK key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
public class OptionsTest {
    private GameHost host;
    private final GameConfig config = GameConfig.getInstance();

    @Before
    public void setUp() {
        host = GameHost.start();
        host.run(1500);
    }

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
    }

    /**
     * Sets the level to start at and the highest level reachable before New game reads them, then
     * waits until the board is dealt.
     */
    private void newGameAt(int level, int maxLevel) {
        config.setLastLevel(0, 1, level);
        config.setMaxLevel(0, 1, maxLevel);
        host.tapMenu(0);
        host.run(1000);
        host.waitForBoard();
    }

    /**
     * Presses MENU and returns the labels of the list dialog, in the order they are shown.
     */
    private String[] options() {
        host.key(KeyEvent.KEYCODE_MENU);
        CharSequence[] items = shadowOf((AlertDialog) GameHost.dialog()).getItems();
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            names[i] = items[i].toString();
        }
        return names;
    }

    @Test
    public void optionsListOffersWhatAppliesNow() {
        // At level 1 of 1 with no move made, neither restart nor a neighbouring level is offered.
        newGameAt(1, 1);
        assertArrayEquals(new String[] {"New board", "Jump to level", "Main menu"}, options());
        host.key(KeyEvent.KEYCODE_BACK);
        assertNull("BACK cancels the list", GameHost.dialog());

        // After one move, Restart board heads the list.
        host.tapGreedyColor();
        assertArrayEquals("the list opens again", new String[] {"Restart board", "New board", "Jump to level", "Main menu"}, options());
        host.click("Main menu");
        host.run(500);
        assertTrue(GameHost.top() instanceof StateMainMenu);

        host.run(1500);
        newGameAt(3, 5);
        // Level 3 of 5 offers both neighbours. Next level moves straight to level 4.
        assertArrayEquals(new String[] {"New board", "Previous level", "Next level", "Jump to level", "Main menu"}, options());
        host.click("Next level");
        assertEquals(4, GameManager.getInstance().getCurrentLevelId());
        host.waitForBoard();
        host.run(500);
        // The tap at (290, 20) opens the same list. At level 4 of 5 it still has five items.
        host.tap(290, 20);
        assertEquals("the top bar's button opens the list too", 5, shadowOf((AlertDialog) GameHost.dialog()).getItems().length);
        host.click("Previous level");
        assertEquals(3, GameManager.getInstance().getCurrentLevelId());
    }

    @Test
    public void restartBoardDealsTheBoardAgain() {
        newGameAt(1, 1);
        Board board = host.waitForBoard();
        int[] dealt = GameHost.types(board);
        host.tapGreedyColor();
        assertEquals(1, GameManager.getInstance().getPlayer().getMoves());

        options();
        // Restart deals the same types again and resets the moves to 0. Restart is not offered
        // again until a move is made.
        host.click("Restart board");
        assertArrayEquals(dealt, GameHost.types(host.waitForBoard()));
        assertEquals(0, GameManager.getInstance().getPlayer().getMoves());
        assertFalse(GameManager.getInstance().isRestartBoardAvailable());
    }

    @Test
    public void jumpToLevelClampsItsEntry() {
        newGameAt(2, 5);
        options();
        host.click("Jump to level");
        // An entry above the highest level is clamped to 5. An entry with too many digits for an
        // int is clamped the same way.
        host.type("300");
        EditText edit = GameHost.dialog().findViewById(R.id.jumplevelEdit);
        assertEquals("5", edit.getText().toString());
        host.type("99999999999");
        assertEquals("more digits than an int holds", "5", edit.getText().toString());
        // At the highest level the plus button is disabled. Each "<<" lowers the entry by one, so
        // 5 becomes 3.
        assertFalse(GameHost.dialog().findViewById(R.id.jumplevelBtnPlus).isEnabled());
        host.click("<<");
        host.click("<<");
        assertEquals("3", edit.getText().toString());
        // Cancel leaves the game at level 2.
        host.click("Cancel");
        assertEquals(2, GameManager.getInstance().getCurrentLevelId());

        options();
        host.click("Jump to level");
        // The entry "0a4" becomes level 4 once OK is pressed, and the jump is also stored as the
        // last level.
        host.type("0a4");
        host.click("OK");
        assertEquals(4, GameManager.getInstance().getCurrentLevelId());
        assertEquals(4, config.getLastLevel(0, 1));
    }

    @Test
    public void backAsksBeforeLeavingTheGameAndTheApp() {
        newGameAt(1, 1);
        // In play, BACK asks before returning to the menu. No keeps StatePlay.
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals("Are you sure you want to stop the game and back to main menu?",
                shadowOf((AlertDialog) GameHost.dialog()).getMessage());
        host.click("No");
        host.run(200);
        assertTrue(GameHost.top() instanceof StatePlay);
        host.key(KeyEvent.KEYCODE_BACK);
        host.click("Yes");
        host.run(200);
        assertTrue(GameHost.top() instanceof StateMainMenu);

        // After the menu has settled, BACK asks before quitting. Only Yes finishes the activity.
        host.run(1500);
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals("Are you sure you want to quit?", shadowOf((AlertDialog) GameHost.dialog()).getMessage());
        host.click("No");
        assertFalse(host.activity.isFinishing());
        host.key(KeyEvent.KEYCODE_BACK);
        host.click("Yes");
        assertTrue(host.activity.isFinishing());
    }
}
