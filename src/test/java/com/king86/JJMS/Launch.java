/*
 * Starts Demo in an 800x480 landscape mdpi configuration and feeds the surface callbacks the
 * view's own size. It lets frames run for two seconds, destroys the surface and encodes
 * GameCanvas.BufferImage as a PNG.
 */
package com.king86.JJMS;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): does what a device does, then writes the frame the game drew
 * to target/screen.png. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Launch {

    @Test
    public void run() throws Exception {
        Demo demo = Robolectric.buildActivity(Demo.class).setup().get();
        SurfaceView view = (SurfaceView) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            // The view's own width and height are passed, so the frame size follows the configured
            // qualifiers rather than a fixed number.
            callback.surfaceChanged(holder, PixelFormat.RGB_565, view.getWidth(), view.getHeight());
        }
        // A fixed sleep, not a poll: whatever the render thread draws in two seconds is what the
        // picture shows.
        Thread.sleep(2000);
        // The surface goes away, as when the app leaves the screen: the game keeps its last frame,
        // which is then read whole.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // Gives the render thread time to see the destroyed surface before the bitmap is
        // compressed.
        Thread.sleep(200);
        // The target directory must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            GameCanvas.BufferImage.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
