/*
 * Robolectric tests of the core. Each test runs against a 320 by 470 surface, and the shadow
 * system clock drives game time. The tests check the order of state callbacks across game-thread
 * frames, the timing and end values of modifiers, the routing of menu touches by hit testing, and
 * the positions a centred menu computes for its items and title.
 */
package com.norletra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;
import com.norletra.floodextreme.BitmapSurfaceViewShadow;
import com.norletra.floodextreme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Logs each state callback in order; the game thread writes to it and the test reads it.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Core.setContext(RuntimeEnvironment.getApplication());
        Core.setSurface(null, 320, 470);
    }

    @After
    public void tearDown() {
        // The core is stopped and then terminated after each test.
        Core.stop();
        Core.term();
    }

    private GameState recording(final String name) {
        // A state whose callbacks only log "name.callback", so the order of calls can be compared
        // as a list of strings.
        return new GameState() {
            @Override public int onInit() { calls.add(name + ".init"); return 0; }
            @Override public int onTerm() { calls.add(name + ".term"); return 0; }
            @Override public int onPause() { calls.add(name + ".pause"); return 0; }
            @Override public int onResume() { calls.add(name + ".resume"); return 0; }
            @Override public int onUpdate() { calls.add(name + ".update"); return 0; }
        };
    }

    /** Runs one frame of the game thread: advances the clock and waits until it has updated. */
    private void frame() throws InterruptedException {
        int before = calls.size();
        // Advances the clock 40 ms, then polls every 2 ms, up to 500 times, until the game thread
        // logs a call; the last 10 ms sleep lets the rest of that frame's calls arrive.
        ShadowSystemClock.advanceBy(Duration.ofMillis(40));
        for (int i = 0; i < 500 && calls.size() == before; i++) {
            Thread.sleep(2);
        }
        Thread.sleep(10);
    }

    @Test
    public void stateStackChangesBetweenFrames() throws InterruptedException {
        BitmapSurfaceViewShadow.BitmapHolder holder = new BitmapSurfaceViewShadow.BitmapHolder();
        assertEquals(0, Core.getState());
        assertEquals(0, Core.init(holder, RuntimeEnvironment.getApplication()));
        final GameState a = recording("a");
        final GameState b = recording("b");

        synchronized (Core.getLock()) {
            assertEquals(0, Core.changeState(a));
            assertEquals(0, Core.pushState(b));
            // Both calls return 0 with nothing logged yet; the changes take effect on the game
            // thread's next frame.
            assertTrue("changes wait for the game thread", calls.isEmpty());
        }
        frame();
        // In a single frame a is set up and then paused by b's push, and only b, the top state,
        // updates.
        assertEquals(List.of("a.init", "a.pause", "b.init", "b.update"), calls.subList(0, 4));

        calls.clear();
        assertEquals(0, Core.popState());
        frame();
        // Popping terminates b and resumes a, which then updates as the top state.
        assertEquals(List.of("b.term", "a.resume", "a.update"), calls.subList(0, 3));

        calls.clear();
        Core.pushState(b);
        Core.changeState(recording("c"));
        frame();
        // changeState replaces the whole stack: in the same frame the pushed b is set up and then
        // terminated, a is terminated, and c starts.
        assertEquals(List.of("a.pause", "b.init", "b.term", "a.term", "c.init", "c.update"), calls.subList(0, 6));

        calls.clear();
        Core.pause();
        // While the core is paused, 500 ms of clock time passes and only the pause callback is
        // logged.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        Thread.sleep(50);
        assertEquals("paused: no update", List.of("c.pause"), calls);
        Core.resume();
        frame();
        assertEquals(List.of("c.pause", "c.resume", "c.update"), calls.subList(0, 3));
    }

    private static SceneNode node() {
        // A bare node with empty callbacks, so only its modifiers change it.
        return new SceneNode(new Vector3d(0, 0, 0)) {
            @Override public int onUpdate() { return 0; }
            @Override public int onRender() { return 0; }
        };
    }

    @Test
    public void modifierRunsAfterItsDelayAndEndsOnItsTarget() {
        SceneNode node = node();
        final int[] finished = {0};
        node.setAlpha(0);
        // A linear fade from 0 to 200 and an ease-out move to (100, 40), each delayed 100 ms and
        // lasting 400 ms.
        ModifierAlpha fade = new ModifierAlpha(AnimationType.LINEAR, 0, 200, 100, 400);
        ModifierPosition move = new ModifierPosition(AnimationType.QUADRATICOUT,
                new Vector3d(0, 0, 0), new Vector3d(100, 40, 0), 100, 400);
        move.addListener(new ModifierListener() {
            @Override public void onFinish() { finished[0]++; }
        });
        node.addModifier(fade);
        node.addModifier(move);

        // This first update fixes both modifiers' start time at the current clock.
        node.update();
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        node.update();
        // At 50 ms the elapsed time is 50 - 100 = -50, so nothing is applied.
        assertEquals("still in its delay", 0, node.getAlpha());
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        node.update();
        // At 300 ms, t = (300 - 100) / 400 = 0.5, so alpha is 200 * 0.5 = 100; ease-out gives 0.5
        // * (2 - 0.5) = 0.75, so x = 75.
        assertEquals(100, node.getAlpha());
        assertEquals(75, node.getCoordsX(), 0.01f);
        assertTrue(node.areModifiersActive());

        // At 633 ms the elapsed 533 is past 400, so t is clamped to 1; both modifiers land on
        // their targets and detach.
        ShadowSystemClock.advanceBy(Duration.ofMillis(333));
        node.update();
        // This second update shows that detached modifiers do not run again and that the listener
        // still counts one finish.
        node.update();
        assertEquals(200, node.getAlpha());
        assertEquals(100, node.getCoordsX(), 0.0f);
        assertEquals(40, node.getCoordsY(), 0.0f);
        assertFalse(node.areModifiersActive());
        assertEquals(1, finished[0]);
    }

    private static InputEvent touch(int action, float x, float y) {
        return new InputEvent(InputEvent.DEF_TYPE_TOUCH, action, x, y, 0);
    }

    @Test
    public void menuHitTestingCallsTheTouchedItem() {
        Menu menu = new Menu();
        final List<String> handled = new ArrayList<>();
        for (final String name : new String[] {"top", "bottom"}) {
            // Both sprites start at x 10, with y 20 for the top one and y 100 for the bottom one.
            Sprite sprite = new Sprite(R.drawable.btn_new_game, 10, name.equals("top") ? 20 : 100);
            menu.addItem(new MenuItem(sprite, sprite, sprite, new MenuHandler() {
                @Override public void onUp() { handled.add(name + ".up"); }
                @Override public void onDown() { handled.add(name + ".down"); }
                @Override public void onMove() { handled.add(name + ".move"); }
            }));
        }

        // With a 44 px tall image, the items cover y 20 to 64 and y 100 to 144, so y 80 misses
        // both and the event is not consumed.
        assertFalse("between the items", menu.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 80)));
        assertTrue(menu.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 110)));
        assertTrue(menu.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 110)));
        assertTrue(menu.onTouchEvent(touch(MotionEvent.ACTION_UP, 60, 110)));
        assertTrue(menu.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 30)));
        // The release lands off every item; it is still reported as consumed, but no up handler
        // runs.
        assertTrue("released off the item", menu.onTouchEvent(touch(MotionEvent.ACTION_UP, 50, 300)));
        assertEquals(List.of("bottom.down", "bottom.move", "bottom.up", "top.down"), handled);
    }

    @Test
    public void centredMenuStacksItemsBelowTheTitle() {
        Menu menu = new Menu();
        for (int i = 0; i < 2; i++) {
            Sprite sprite = new Sprite(R.drawable.btn_new_game, 0, 0);
            menu.addItem(new MenuItem(sprite, sprite, sprite, null));
        }
        Sprite title = new Sprite(R.drawable.main_title, 0, 0);
        menu.setPositionType(4);
        menu.setVerticalItemsOffset(10);
        menu.setOffset(0, -20);
        menu.setTitle(title);
        menu.setTitleOffset(0, 15);

        // Two items of 44 px each with a 10 px gap between them: 98.
        assertEquals(44 + 10 + 44, menu.getMenuHeight());
        // (470 - 98) / 2 = 186, moved up by the -20 offset to 166.
        int top = (470 - 98) / 2 - 20;
        // A 180 px wide item centred across 320 px starts at (320 - 180) / 2 = 70.
        assertEquals(70, menu.getNodes().get(0).getCoordsX(), 0);
        assertEquals(top, menu.getNodes().get(0).getCoordsY(), 0);
        // The second item sits one item height plus the gap lower: 166 + 44 + 10 = 220.
        assertEquals(top + 54, menu.getNodes().get(1).getCoordsY(), 0);
        assertEquals(40, title.getCoordsX(), 0);
        // The 44 px tall title sits its own height plus the 15 px title offset above the first
        // item: 166 - 44 - 15 = 107.
        assertEquals(top - 44 - 15, title.getCoordsY(), 0);
    }
}
