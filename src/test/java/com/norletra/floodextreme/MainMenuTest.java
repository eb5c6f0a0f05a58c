/*
 * Tests the main menu items other than New game, by index: 1 Settings, 2 Statistics, 3 Homepage
 * and 4 Help. Dialog contents are read through view ids on the current dialog. Stored settings are
 * read straight from the game's shared preferences file. The settings test relies on that file
 * being empty when the test starts.
 */
package com.norletra.floodextreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Settings, Statistics, Homepage and Help in the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
public class MainMenuTest {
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
     * Returns every entry in the FLOODEXTREME_PREFS preferences, so a test can see exactly which
     * keys a dialog wrote.
     */
    private Map<String, ?> stored() {
        return host.activity.getSharedPreferences("FLOODEXTREME_PREFS", Context.MODE_PRIVATE).getAll();
    }

    /**
     * Reads a TextView from the dialog that is showing now. It fails if no dialog is open.
     */
    private String text(int id) {
        return ((TextView) GameHost.dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void settingsStoreOnlyWhatChangedOnOkAndNothingOnCancel() {
        // Every setting is changed and then Cancel is pressed. The dialog closes and nothing
        // reaches the preferences.
        host.tapMenu(1);
        assertEquals("Dark", text(R.id.settingsTxtSkinName));
        host.click("Change skin");
        host.click("Contrast");
        host.click("Change mode");
        host.click("Tactic");
        host.click("Music");
        host.click("Vibration");
        host.click("Cancel");
        assertNull(GameHost.dialog());
        assertTrue("Cancel stores nothing", stored().isEmpty());

        // The same changes are made, except Vibration. OK stores only the three changed keys: skin
        // 3, mode 1 and music off.
        host.tapMenu(1);
        assertEquals("Dark", text(R.id.settingsTxtSkinName));
        host.click("Change skin");
        host.click("Contrast");
        host.click("Change mode");
        host.click("Tactic");
        host.click("Music");
        // The number of music requests is noted before OK, so the game started below can be shown
        // not to ask for music.
        int requested = GameHost.music.size();
        host.click("OK");
        assertEquals(Map.of("skinId", 3, "gameMode", 1, "musicEnabled", false), stored());
        assertEquals(3, SkinManager.getInstance().getCurrentSkinId());

        // Under the stored Tactic mode, the board has 6 columns and the button menu has 4 nodes.
        // Fields take their colours from skin 3, and the last level is kept under (1, 1).
        host.tapMenu(0);
        host.run(1000);
        Board board = host.waitForBoard();
        assertEquals("Tactic, Easy: 5x6 with 4 colours", 6, board.getCols());
        assertEquals(4, ((com.norletra.core.Menu) GameHost.field(GameManager.getInstance(), "mBtnMenu")).getNodes().size());
        FieldRect[] fields = GameHost.field(board, "mFields");
        assertEquals(SkinManager.getInstance().getSkin(3).getFieldColor(fields[0].getFieldType()), fields[0].getColor());
        assertEquals("music stays off", requested, GameHost.music.size());
        assertEquals(1, config.getLastLevel(1, 1));
    }

    @Test
    public void statisticsShowTheTotals() {
        // The counters are set directly, so the Statistics dialog must show 1 win, 2 losses and 1
        // play.
        config.incTotalWins();
        config.incTotalLoss();
        config.incTotalLoss();
        config.incTotalPlays();
        host.tapMenu(2);
        assertEquals("1", text(R.id.statsTxtWins));
        assertEquals("2", text(R.id.statsTxtLoss));
        assertEquals("1", text(R.id.statsTxtPlays));
        host.click("OK");
        assertNull(GameHost.dialog());
        // Opening Statistics again after OK shows that the closed dialog can be shown once more.
        host.tapMenu(2);
        assertEquals("Statistics opens again", "1", text(R.id.statsTxtWins));
    }

    @Test
    public void helpShowsTheRules() {
        host.tapMenu(4);
        assertTrue(text(R.id.helpTxtMain).startsWith("The aim of the game is to flood the board"));
        host.click("OK");
        assertNull(GameHost.dialog());
        host.tapMenu(4);
        assertTrue("Help opens again", text(R.id.helpTxtMain).startsWith("The aim of the game"));
    }

    @Test
    public void homepageOpensTheBrowser() {
        // Homepage hands off to another activity with a VIEW intent instead of opening a dialog.
        host.tapMenu(3);
        Intent intent = GameHost.startedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://studio.example/", intent.getDataString());
    }
}
