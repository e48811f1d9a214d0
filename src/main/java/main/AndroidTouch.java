/*
 * Turns touches on the 800x480 frame into presses and releases of on-screen keys, and draws those
 * keys. A press stores the point in canvas.px/py and hands every KEYS rectangle to
 * canvas.checkprinterkey. A release lets canvas.pkey go, and a drag off the held key becomes a
 * release followed by a fresh press. canvas must be set before any of these run.
 */
package main;

import android.api.lcdui.Graphics;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The on-screen keypad: rectangles of the 800x480 frame, each pressing one Android key on the
 * canvas.
 */
public class AndroidTouch
{
	public static GameCanvas canvas;

	// x0, y0, x1, y1, Android key code
	private static final int[][] KEYS =
	{
	{ 80, 240, 140, 300, KeyEvent.KEYCODE_DPAD_UP },
	{ 80, 360, 140, 420, KeyEvent.KEYCODE_DPAD_DOWN },
	{ 20, 300, 80, 360, KeyEvent.KEYCODE_DPAD_LEFT },
	{ 140, 300, 200, 360, KeyEvent.KEYCODE_DPAD_RIGHT },
	{ 660, 280, 760, 360, KeyEvent.KEYCODE_DPAD_CENTER },
	{ 580, 370, 670, 420, KeyEvent.KEYCODE_MENU },
	{ 690, 370, 780, 420, KeyEvent.KEYCODE_BACK } };
	/**
	 * Labels drawn on the keys, in the same order as KEYS.
	 */
	private static final String[] WORDS =
	{ "上", "下", "左", "右", "确定", "菜单", "返回" };

	public static void PointPressed(int x, int y)
	{
		canvas.px = x;
		canvas.py = y;
		for (int[] k : KEYS)
		{
			canvas.checkprinterkey(k[0], k[1], k[2], k[3], k[4]);
		}
		if (canvas.px != 0 || canvas.py != 0)
			canvas.ResetPointerPressed();
	}

	public static void PointRealesed(int x, int y)
	{
		if (canvas.pkey != 0)
		{
			canvas.keyReleased(canvas.pkey);
			canvas.pkey = 0;
		}
	}

	public static void PointDraga(int x, int y)
	{
		// While a key is held and the point stays strictly inside px0..px1 and py0..py1, the drag
		// is ignored.
		if (canvas.pkey != 0 && x > canvas.px0 && y > canvas.py0
				&& x < canvas.px1 && y < canvas.py1)
			return;
		PointRealesed(x, y);
		PointPressed(x, y);
	}

	/**
	 * Only a cancel is handled here; it releases any held key.
	 */
	public static void onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_CANCEL)
			PointRealesed(0, 0);
	}

	public static void DrawTouch(Graphics g)
	{
		for (int i = 0; i < KEYS.length; i++)
		{
			int[] k = KEYS[i];
			boolean down = canvas.pkey == k[4];
			g.setColor(down ? 0xF0B020 : 0x5A6478);
			g.fillRect(k[0], k[1], k[2] - k[0], k[3] - k[1]);
			g.setColor(down ? 0x000000 : 0xFFFFFF);
			// The label's top sits 12 above the key's centre.
			g.drawString(WORDS[i], (k[0] + k[2]) / 2, (k[1] + k[3]) / 2 - 12,
					Graphics.HCENTER | Graphics.TOP);
		}
	}
}
