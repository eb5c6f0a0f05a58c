/*
 * A Robolectric shadow that gives every SurfaceView a BitmapHolder, which draws on a back bitmap
 * held in memory. Each post copies the back bitmap onto a front bitmap and counts a frame, so a
 * test can read the frame count and take a copy of the last frame. create allocates both bitmaps,
 * then calls surfaceCreated on every callback followed by surfaceChanged. destroy calls
 * surfaceDestroyed and drops the back bitmap, after which lockCanvas and getSurfaceFrame return
 * null.
 */
package com.norletra.floodextreme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Stands in for the device's surface: the holder draws on a bitmap, posts each frame to a second
 * bitmap for shots, and fires the callbacks a device fires when create is called.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceViewShadow extends ShadowSurfaceView {
    /**
     * One holder per shadow, and getHolder returns that same holder on every call.
     */
    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public BitmapHolder holder() {
        return holder;
    }

    public static class BitmapHolder implements SurfaceHolder {
        private final ArrayList<Callback> callbacks = new ArrayList<>();
        private Bitmap back;
        private Bitmap front;
        /**
         * Volatile, so a test thread reads the count that the drawing thread writes.
         */
        private volatile int frames;

        public void create(int width, int height) {
            back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Iterates over a copy, so a callback may add or remove callbacks while it is being
            // called.
            for (Callback c : new ArrayList<>(callbacks)) {
                c.surfaceCreated(this);
            }
            for (Callback c : new ArrayList<>(callbacks)) {
                c.surfaceChanged(this, 1, width, height);
            }
        }

        public void destroy() {
            for (Callback c : new ArrayList<>(callbacks)) {
                c.surfaceDestroyed(this);
            }
            // The front bitmap is kept, so shot still returns the last frame after destroy.
            back = null;
        }

        /** Number of frames posted so far. */
        public int frames() {
            return frames;
        }

        /** A copy of the last posted frame. */
        public synchronized Bitmap shot() {
            // Synchronized with unlockCanvasAndPost, so a shot never copies a frame halfway
            // through a post; it needs create to have run, since front starts null.
            return front.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Each lock wraps the same back bitmap in a new Canvas, so whatever was drawn stays until
         * it is drawn over.
         */
        @Override public Canvas lockCanvas() { return back == null ? null : new Canvas(back); }
        /**
         * The dirty rectangle is ignored and the whole back bitmap is handed out.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // Copies the whole back bitmap; the canvas passed in is not used.
            new Canvas(front).drawBitmap(back, 0, 0, null);
            frames++;
        }

        @Override public Rect getSurfaceFrame() { return back == null ? null : new Rect(0, 0, back.getWidth(), back.getHeight()); }
        @Override public Surface getSurface() { return null; }
    }
}
