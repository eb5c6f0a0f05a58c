/*
 * Checks how the game reacts to activity lifecycle steps driven by the Robolectric controller.
 * Pausing freezes the menu's slide-in animation and pauses the music, and resuming restarts both.
 * Destroying clears Core's thread, states and sound pool, and a later activity then builds a fresh
 * main menu. A second activity started while the first is alive takes over the Core and its
 * drawing.
 */
package com.norletra.floodextreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.norletra.core.Core;
import com.norletra.core.Menu;
import com.norletra.core.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Pause, resume, leave and come back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
public class LifecycleTest {

    /**
     * Reads SoundManager's music player by reflection and returns the state its Robolectric shadow
     * reports.
     */
    private static ShadowMediaPlayer.State music() {
        MediaPlayer player = GameHost.field(SoundManager.class, "mMusic");
        return shadowOf(player).getState();
    }

    @Test
    public void pauseHoldsTheGameUntilResume() {
        GameHost host = GameHost.start();
        host.run(300);
        // The menu is read after only 300, while its slide-in is still running, so node 4 is still
        // moving.
        Menu menu = GameHost.field(GameHost.top(), "mMenu");
        host.controller.pause();
        float x = menu.getNodes().get(4).getCoordsX();
        assertEquals(ShadowMediaPlayer.State.PAUSED, music());

        // While the game is paused, running the host moves nothing and the menu's modifiers stay
        // active.
        host.run(2000);
        assertEquals("the slide-in stands still", x, menu.getNodes().get(4).getCoordsX(), 0);
        assertTrue(menu.areModifiersActive());

        host.controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, music());
        // After resume, the slide-in goes on and its modifiers finish.
        host.run(2000);
        assertNotEquals(x, menu.getNodes().get(4).getCoordsX(), 0);
        assertTrue(!menu.areModifiersActive());
        host.controller.pause().stop().destroy();
    }

    @Test
    public void destroyEndsTheCoreAndANewActivityStartsAfresh() {
        GameHost host = GameHost.start();
        host.run(1500);
        host.controller.pause().stop().destroy();
        // Core state 0, a null thread, no top state and a null pool all show that destroy left
        // nothing running.
        assertEquals(0, Core.getState());
        assertNull("the game thread ended", GameHost.field(Core.class, "mThread"));
        assertNull("every state terminated", GameHost.top());
        assertNull("the sounds released", GameHost.field(SoundManager.class, "mPool"));

        host = GameHost.start();
        host.run(1500);
        assertTrue(GameHost.top() instanceof StateMainMenu);
        // The new main menu has five nodes, which shows it was built again and not kept from the
        // destroyed activity.
        assertEquals(5, ((Menu) GameHost.field(GameHost.top(), "mMenu")).getNodes().size());
        host.controller.pause().stop().destroy();
    }

    @Test
    public void secondActivityTakesOverTheLivingCore() {
        GameHost first = GameHost.start();
        first.run(1500);
        // The first host is not destroyed. The second start makes the second activity the Core's
        // context.
        GameHost second = GameHost.start();
        assertSame(second.activity, Core.getContext());
        int firstFrames = first.holder.frames();
        int secondFrames = second.holder.frames();
        second.run(500);
        // Only the second holder gains frames, so drawing moved to the new surface. The first
        // holder's count stays the same.
        assertEquals(firstFrames, first.holder.frames());
        assertTrue(second.holder.frames() > secondFrames);
        assertTrue(GameHost.top() instanceof StateMainMenu);
        second.controller.pause().stop().destroy();
        first.controller.pause().stop().destroy();
    }
}
