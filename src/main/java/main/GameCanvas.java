/*
 * Connects the platform canvas to the game. It owns an 800x480 offscreen image that the game draws
 * into through Game.g2, and after each paint it hands that bitmap to SetBuf. Key input becomes
 * Game's shared static key state. Touch input arrives as MotionEvent, is scaled into the fixed
 * 800x480 space, and passes through the float pointer methods into the int ones, which record
 * PointX/PointY and forward to AndroidTouch. Hide and show notifications are forwarded to
 * Demo.game.call and callEnd.
 */
package main;

import android.api.lcdui.Graphics;
import android.api.lcdui.Image;
import android.api.lcdui.MainCanvas;
import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;

import com.king86.JJMS.Demo;

public class GameCanvas extends MainCanvas
{
	public static Image BufferImage;
	public static Image BufferDie;
	public static int PointX = 0;
	public static int PointY = 0;

	public static Context s_context;
	Display display;

	public GameCanvas(Context context)
	{
		super(context);
		s_context = context;
		creatBufferImage(800, 480);
		this.setFocusable(true);
		Game.MobileWidth = 800;
		Game.MobileHeight = 480;
		// With MobileWidth fixed at 800 and MobileHeight at 480, both offsets work out to
		// (800-800)>>1 = 0, so drawing starts at the buffer origin.
		Game.DrawX = (Game.MobileWidth - 800) >> 1;
		Game.DrawY = (Game.MobileHeight - 480) >> 1;
	}

	void creatBufferImage(int w, int h)
	{
		BufferImage = Image.createImage(w, h);
		// Game.g2 must exist before the first paint, because paint draws only through it.
		Game.g2 = BufferImage.getGraphics();
	}

	public void hideNotify()
	{
		Demo.game.call();
	}

	protected void showNotify()
	{
		Demo.game.callEnd();
	}

	protected void paint(Graphics g)
	{
		// The frame is drawn into the offscreen buffer, not into g; it reaches the screen through
		// SetBufDie afterwards.
		Demo.game.paint(Game.g2);
		AndroidTouch.DrawTouch(Game.g2);
		SetBufDie();
	}

	public void SetBufDie()
	{
		SetBuf(BufferImage.mBitmap);
	}

	public void keyPressed(int keyCode)
	{
		// Presses are ignored while s_iKeyDelay is positive. With keyBuffer on, if a different
		// held key that is one of the buffered bits is still down and nothing is saved, it goes
		// into KeySave so that keyReleased can restore it once the new key is let go.
		if (Game.s_iKeyDelay <= 0)
		{
			int key = Demo.game.getKeyCoder(keyCode);
			if (Game.keyBuffer && Game.s_iKeyCode != 0
					&& Game.s_iKeyCode != key && Game.KeySave == 0
					&& (Game.s_iKeyCode & Game.s_iKeyBuffer) != 0)
			{
				Game.KeySave = Game.s_iKeyCode;
			}
			Game.s_iKeyCode = key;
		}
	}

	public void keyReleased(int keyCode)
	{
		int key = Demo.game.getKeyCoder(keyCode);
		// Releasing a buffered key clears only its bit and brings back any saved key. Releasing
		// the saved key itself just forgets it. Any other key is reported by OR-ing it into
		// s_iKeyReleased.
		if ((Game.s_iKeyBuffer & key) != 0)
		{
			Game.s_iKeyCode &= ~key;
			if (Game.keyBuffer && Game.KeySave != 0)
			{
				Game.s_iKeyCode = Game.KeySave;
				Game.KeySave = 0;
			}
		} else
		{
			if (Game.keyBuffer && Game.KeySave == key)
			{
				Game.KeySave = 0;
			} else
			{
				Game.s_iKeyReleased |= key;
			}
		}
	}

	protected void pointerPressed(int x, int y)
	{
		PointX = x;
		PointY = y;
		AndroidTouch.PointPressed(x, y);
	}

	protected void pointerReleased(int x, int y)
	{
		// Zero in PointX/PointY means no finger is down.
		PointX = 0;
		PointY = 0;
		AndroidTouch.PointRealesed(x, y);
	}

	protected void pointerDragged(int x, int y)
	{
		AndroidTouch.PointDraga(x, y);
	}

	int px, py, px0, py0, px1, py1, pkey;

	public void checkprinterkey(int x0, int y0, int x1, int y1, int key)
	{
		// The bounds are strict, so a point lying exactly on an edge does not match. On a match,
		// px/py are cleared so the same point cannot fire again, and the rectangle and key are
		// kept.
		if (px > x0 && py > y0 && px < x1 && py < y1)
		{
			px = 0;
			py = 0;
			px0 = x0;
			py0 = y0;
			px1 = x1;
			py1 = y1;
			pkey = key;
			keyPressed(key);
		}
	}

	void ResetPointerPressed()
	{
		px = 0;
		py = 0;
	}

	@Override
	protected void pointerPressed(float X, float Y)
	{
		this.pointerPressed((int) X, (int) Y);
	}

	@Override
	protected void pointerReleased(float X, float Y)
	{
		this.pointerReleased((int) X, (int) Y);
	}

	@Override
	protected void pointerDragged(float X, float Y)
	{
		this.pointerDragged((int) X, (int) Y);
	}

	@Override
	protected boolean OnTouchEvent(MotionEvent event)
	{
		final int pointerNum = event.getPointerCount();
		// The action is masked and then taken mod 5, so POINTER_DOWN (5) acts as DOWN (0) and
		// POINTER_UP (6) acts as UP (1). MOVE (2) is handled directly, while CANCEL (3) and
		// OUTSIDE (4) fall to default.
		switch ((event.getAction() & MotionEvent.ACTION_MASK) % 5)
		{
		case MotionEvent.ACTION_DOWN:// 第一个down事件
			float X = event.getX();
			float Y = event.getY();
			if (pointerNum > 1)
			{
				// The index bits in the action pick the finger that changed, rather than the first
				// finger.
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
						>>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				X = event.getX(pointerIndex);
				Y = event.getY(pointerIndex);
			}
			// Scaling example: on a 1600x960 screen, a touch at (800, 480) becomes (400, 240).
			pointerPressed(X * 800.0F / ScreenW, Y
					* 480.0F / ScreenH);
			break;
		case MotionEvent.ACTION_UP:
			X = event.getX();
			Y = event.getY();
			if (pointerNum > 1)
			{
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
						>>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				X = event.getX(pointerIndex);
				Y = event.getY(pointerIndex);
			}
			pointerReleased(X * 800.0F / ScreenW, Y
					* 480.0F / ScreenH);
			break;
		case MotionEvent.ACTION_MOVE: // 位移，两指触控时取第二个触点
			X = event.getX();
			Y = event.getY();
			if (pointerNum == 2)
			{
				X = event.getX(1);
				Y = event.getY(1);
			}
			pointerDragged(X * 800.0F / ScreenW, Y
					* 480.0F / ScreenH);
			break;
		default:
			break;
		}
		// AndroidTouch also receives the raw event after the scaled callbacks, and returning true
		// consumes it.
		AndroidTouch.onTouchEvent(event);
		return true;
	}

}
