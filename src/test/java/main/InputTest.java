/*
 * Drives Demo's key and touch input by hand and checks the key state left in Game. That covers
 * held keys in s_iKeyCode, one-shot releases in s_iKeyReleased, the key delay, the on-screen
 * keypad with its drags and cancels, and what destroying and resizing the surface does to held
 * keys and frames. Frames are painted directly with canvas.paint on Game.g2, so every step is
 * deterministic.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.api.lcdui.MainCanvas;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.king86.JJMS.Demo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputTest {

    private Demo demo;
    private GameCanvas canvas;

    @Before
    public void setUp() {
        demo = Robolectric.buildActivity(Demo.class).setup().get();
        canvas = AndroidTouch.canvas;
        // Game's key state is static and outlives each activity, so it is cleared before every
        // test.
        Game.resetKey(0);
        // surfaceCreated would take the screen size, and start the render loop: frames are
        // driven here by hand instead.
        MainCanvas.ScreenW = 800;
        MainCanvas.ScreenH = 480;
    }

    private void key(int action, int keyCode) {
        demo.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    private void touch(int action, float x, float y) {
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void frame() {
        canvas.paint(Game.g2);
    }

    private void surface(boolean destroyed) {
        SurfaceHolder holder = canvas.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(canvas).getFakeSurfaceHolder().getCallbacks()) {
            // Recreation sends surfaceChanged alone, not surfaceCreated.
            if (destroyed) callback.surfaceDestroyed(holder);
            else callback.surfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
        }
    }

    @Test
    public void keyEventsReachTheGameThroughDemo() {
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(Game.KEY_LEFT, Game.s_iKeyCode);
        // A key the game does not use leaves the held one alone.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(Game.KEY_LEFT, Game.s_iKeyCode);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, Game.s_iKeyCode);

        // Back maps to KEY_RSOFT, so Demo consumes it and the activity keeps running.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertEquals(Game.KEY_RSOFT, Game.s_iKeyReleased);
        assertFalse(demo.isFinishing());
    }

    @Test
    public void touchPressesTheOnScreenKeyUnderIt() {
        // (110, 270) lies inside the up key's 80..140 x 240..300 rectangle.
        touch(MotionEvent.ACTION_DOWN, 110, 270);
        assertEquals(Game.KEY_UP, Game.s_iKeyCode);
        frame();
        Bitmap frame = GameCanvas.BufferImage.getBitmap();
        // (85, 245) is inside the pressed up key and (25, 305) inside the idle left key, so their
        // colours must differ.
        assertNotEquals(frame.getPixel(25, 305), frame.getPixel(85, 245));
        touch(MotionEvent.ACTION_UP, 110, 270);
        assertEquals(0, Game.s_iKeyCode);

        // A touch beside the keys presses nothing, and its release lets nothing go.
        touch(MotionEvent.ACTION_DOWN, 710, 320);
        touch(MotionEvent.ACTION_UP, 710, 320);
        // The first pair hits the fire key at 660..760 x 280..360, so its release counts. The pair
        // at (400, 100) is outside every key.
        assertEquals(Game.KEY_FIRE, Game.s_iKeyReleased);
        Game.s_iKeyReleased = 0;
        touch(MotionEvent.ACTION_DOWN, 400, 100);
        touch(MotionEvent.ACTION_UP, 400, 100);
        assertEquals(0, Game.s_iKeyReleased);
    }

    @Test
    public void aDirectionHeldUnderAnotherComesBack() {
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(Game.KEY_UP, Game.s_iKeyCode);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(Game.KEY_LEFT, Game.s_iKeyCode);
    }

    @Test
    public void oneShotKeysAreReportedOnReleaseForOneFrame() {
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, Game.s_iKeyReleased);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        // DPAD_CENTER maps to KEY_FIRE, and paint's last step zeroes s_iKeyReleased.
        assertEquals(Game.KEY_FIRE, Game.s_iKeyReleased);
        frame();
        assertEquals(0, Game.s_iKeyReleased);
    }

    @Test
    public void pressesAreIgnoredWhileTheKeyDelayRuns() {
        // Two frames count the delay down from 2 to 0 in Game.paint; only then does a press
        // register.
        Game.resetKey(2);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, Game.s_iKeyCode);
        frame();
        frame();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(Game.KEY_LEFT, Game.s_iKeyCode);
    }

    @Test
    public void draggingOffAKeyOrCancelLetsItGo() {
        touch(MotionEvent.ACTION_DOWN, 110, 270);
        // (115, 280) is still inside the up key, so it stays held. (110, 330) lands on no key, and
        // (50, 330) is inside left.
        touch(MotionEvent.ACTION_MOVE, 115, 280);
        assertEquals(Game.KEY_UP, Game.s_iKeyCode);
        touch(MotionEvent.ACTION_MOVE, 110, 330);
        assertEquals(0, Game.s_iKeyCode);
        assertEquals(0, canvas.pkey);
        touch(MotionEvent.ACTION_MOVE, 50, 330);
        assertEquals(Game.KEY_LEFT, Game.s_iKeyCode);
        // A cancel releases the held key without a matching up event.
        touch(MotionEvent.ACTION_CANCEL, 50, 330);
        assertEquals(0, Game.s_iKeyCode);
        assertEquals(0, canvas.pkey);
    }

    @Test
    public void pauseLetsHeldKeysGoAndKeepsTheFrame() {
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        surface(true);
        assertEquals(0, Game.s_iKeyCode);

        Bitmap frame = GameCanvas.BufferImage.getBitmap();
        // Red drawn straight into the buffer survives a frame while the surface is gone, so that
        // frame draws nothing over it. After surfaceChanged, the next frame paints its background
        // over (400, 100).
        Game.g2.setColor(0xFF0000);
        Game.g2.fillRect(0, 0, 800, 200);
        frame();
        assertEquals(0xFFFF0000, frame.getPixel(400, 100));
        surface(false);
        frame();
        assertNotEquals(0xFFFF0000, frame.getPixel(400, 100));
    }
}
