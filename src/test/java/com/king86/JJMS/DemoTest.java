/*
 * Checks that starting Demo installs it as both MIDlet.Midlet and Demo.m_midlet and makes a
 * GameCanvas the content view. It also checks that, once the fake surface is created and sized, a
 * frame lands in GameCanvas.BufferImage.
 */
package com.king86.JJMS;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.api.midlet.MIDlet;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoTest {

    @Test
    public void startMakesTheCanvasTheContentAndTheRenderThreadDrawsAFrame() throws Exception {
        Demo demo = Robolectric.buildActivity(Demo.class).setup().get();
        GameCanvas canvas = (GameCanvas) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(demo, MIDlet.Midlet);
        assertSame(demo, Demo.m_midlet);

        SurfaceHolder holder = canvas.getHolder();
        // The fake holder's callbacks are driven by hand with an 800x480 RGB_565 surface, as a
        // device would when showing the view.
        for (SurfaceHolder.Callback callback : shadowOf(canvas).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
        }
        // getGraphics left the buffer white; the game's first frame paints its background.
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 seconds, because the frame is drawn on another thread. The
        // final assert reports a timeout as a failure.
        while (GameCanvas.BufferImage.getBitmap().getPixel(400, 100) == Color.WHITE
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotEquals(Color.WHITE, GameCanvas.BufferImage.getBitmap().getPixel(400, 100));
    }
}
