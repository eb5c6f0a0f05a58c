package com.norletra.floodextreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The EU cookies notice, shown once the main menu has slid in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class, qualifiers = "de-rDE")
public class CookiesTest {
    private GameHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.controller.pause().stop().destroy();
        }
    }

    private String notice() {
        return GameHost.dialog() == null ? null : shadowOf(GameHost.dialog()).getTitle().toString();
    }

    /** Plays a game and goes back, so that the main menu loads again. */
    private void backToTheMenu() {
        host.tapMenu(0);
        host.run(1000);
        host.key(KeyEvent.KEYCODE_BACK);
        host.click("Yes");
        host.run(1500);
    }

    @Test
    public void noticeShowsUntilOk() {
        host = GameHost.start();
        host.run(500);
        assertNull("not before the menu has slid in", notice());
        host.run(1000);
        assertEquals("Cookies", notice());

        host.click("Details");
        assertEquals("http://studio.example/privacypolicy/index.html", GameHost.startedActivity().getDataString());
        assertNull(notice());
        backToTheMenu();
        assertEquals("Details lets it come back", "Cookies", notice());

        host.click("Ok");
        assertFalse(GameConfig.getInstance().isCookiesInfo());
        backToTheMenu();
        assertNull(notice());

        host.controller.pause().stop().destroy();
        host = GameHost.start();
        host.run(1500);
        assertNull("nor after a new start", notice());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void noticeNeverShowsOutsideTheEu() {
        host = GameHost.start();
        host.run(1500);
        assertNull(notice());
    }
}
