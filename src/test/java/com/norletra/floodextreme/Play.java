/*
 * Starts the game under Robolectric and drives it with the script in the "play" system property.
 * Each ';'-separated step is sent by its first word to a GameHost action. After every step it
 * prints the step, any open dialog and each Intent that GameHost.startedActivity hands back until
 * it returns null. The script stops early once the activity is finishing, and the controller is
 * torn down at the end.
 */
package com.norletra.floodextreme;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * Starts the game under Robolectric and follows a script of steps separated by ';':
 * tap X Y, key BACK, key MENU, wait MS, click TEXT, type TEXT, shot FILE.
 * mvn test -Dtest=Play -Dplay="wait 2000; shot menu.png" [-Dqualifiers=de-rDE]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        // The qualifiers are applied before the host starts, so the configuration is already in
        // place when the activity is built.
        String qualifiers = System.getProperty("qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // With no property set, the script waits 2000 and then takes the shot menu.png.
        String script = System.getProperty("play", "wait 2000; shot menu.png");
        GameHost host = GameHost.start();
        for (String step : script.split(";")) {
            step = step.trim();
            // A trailing ';' leaves an empty piece: "wait 2000; shot menu.png;" splits into three
            // pieces, and the last one is skipped.
            if (step.isEmpty()) {
                continue;
            }
            try {
                play(host, step);
            } catch (RuntimeException e) {
                // Only RuntimeExceptions are wrapped with the step's text; an IOException from a
                // shot passes through unchanged.
                throw new IllegalStateException("Step \"" + step + "\": " + e.getMessage(), e);
            }
            System.out.println("> " + step);
            String dialog = GameHost.describeDialog();
            if (dialog != null) {
                System.out.println("  dialog: " + dialog);
            }
            // The loop calls startedActivity until it returns null, so every queued Intent is
            // printed once.
            for (Intent started = GameHost.startedActivity(); started != null; started = GameHost.startedActivity()) {
                System.out.println("  started: " + started.getAction() + " " + started.getDataString());
            }
            // Once the activity is finishing, the remaining steps are not run.
            if (host.activity.isFinishing()) {
                System.out.println("  the activity finished");
                break;
            }
        }
        // The lifecycle is taken down in order: pause, stop, destroy.
        host.controller.pause().stop().destroy();
    }

    private static void play(GameHost host, String step) throws IOException {
        // With a limit of 2, the argument keeps its inner spaces: "click New game" gives the
        // argument "New game".
        String[] words = step.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                // "tap 10 20" gives xy {"10", "20"}; a missing number throws
                // ArrayIndexOutOfBoundsException, which the caller reports with the step.
                String[] xy = arg.split("\\s+");
                host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                break;
            case "key":
                if (!arg.equals("BACK") && !arg.equals("MENU")) {
                    throw new IllegalArgumentException("no key " + arg + ", only BACK and MENU");
                }
                host.key(arg.equals("BACK") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU);
                break;
            case "wait":
                host.run(Long.parseLong(arg));
                break;
            case "click":
                host.click(arg);
                break;
            case "type":
                host.type(arg);
                break;
            case "shot":
                host.shot(arg);
                break;
            default:
                // The caller adds the step's text to this message.
                throw new IllegalArgumentException("unknown step");
        }
    }
}
