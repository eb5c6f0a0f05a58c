/*
 * Launches the game, runs it for 2000 and checks that the top state is the main menu with 5 nodes
 * and no modifiers active. It also checks that the last music track played is the menu track. The
 * controller is taken down after each test.
 */
package com.norletra.floodextreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norletra.core.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
public class StartTest {
    private GameHost host;

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
    }

    @Test
    public void launchEndsInTheMainMenuWithItsMusic() {
        host = GameHost.start();
        host.run(2000);

        assertTrue(GameHost.top() instanceof StateMainMenu);
        Menu menu = GameHost.field(GameHost.top(), "mMenu");
        assertEquals(5, menu.getNodes().size());
        assertFalse(menu.areModifiersActive());
        // Only the last entry of GameHost.music is compared, so earlier tracks do not matter.
        assertEquals(GameHost.raw(R.raw.music_menu), GameHost.music.get(GameHost.music.size() - 1));
    }
}
