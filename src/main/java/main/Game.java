/*
 * Holds the game's shared static state and runs one frame per paint call. Keys arrive as bit
 * flags: getKeyCoder maps Android codes to bits, s_iKeyCode holds keys down, and s_iKeyReleased
 * holds one-shot releases, which paint consumes and clears. While a purchase is shown, fire and
 * left soft accept it and right soft declines it. Otherwise the lowest of number keys 0-7 found in
 * the keys opens that purchase. call and callEnd pause and resume the frame.
 */
package main;

import android.api.lcdui.Graphics;
import android.view.KeyEvent;

/**
 * The game's state and its frame. The world (maps, actors drawn, menus) is not part of this
 * program: the frame is a plain background with the purchase's messages on it.
 */
public class Game
{
	public static int MobileWidth, MobileHeight, DrawX, DrawY;
	public static Graphics g2;

	static final int BACKGROUND = 0x203048;

	// 游戏键位：数字键 0-9 为第 0-9 位，2/4/6/8 为方向
	public static final int KEY_NUM0 = 1;
	public static final int KEY_UP = 1 << 10;
	public static final int KEY_DOWN = 1 << 11;
	public static final int KEY_LEFT = 1 << 12;
	public static final int KEY_RIGHT = 1 << 13;
	public static final int KEY_FIRE = 1 << 14;
	public static final int KEY_LSOFT = 1 << 15;
	public static final int KEY_RSOFT = 1 << 16;

	public static int s_iKeyCode;
	public static int s_iKeyReleased;
	public static int s_iKeyBuffer = 0x3D54;
	public static int KeySave;
	public static boolean keyBuffer = true;
	public static int s_iKeyDelay;

	public static UIScreen UM = new UIScreen();
	public static boolean IsShowWord, CloseAllKey, ShowMoneyText, IsHeroDie, BuyOpenGateSaleItem;
	public static int MainState, saveItem, HeroPoint;
	public static Actor[] act = new Actor[64];

	MessBuy messBuy = new MessBuy();
	private boolean paused;

	public Game()
	{
		act[HeroPoint] = new Actor();
	}

	/**
	 * Number keys map to bits 0-9, so KEYCODE_5 gives 1 << 5 = 32. A result of 0 tells Demo the
	 * key is not the game's.
	 */
	public int getKeyCoder(int keyCode)
	{
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return KEY_NUM0 << (keyCode - KeyEvent.KEYCODE_0);
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			return KEY_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return KEY_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return KEY_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return KEY_RIGHT;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return KEY_FIRE;
		case KeyEvent.KEYCODE_MENU:
			return KEY_LSOFT;
		case KeyEvent.KEYCODE_BACK:
			return KEY_RSOFT;
		default:
			return 0;
		}
	}

	/**
	 * Clears held and released keys and sets how many frames s_iKeyDelay counts down. InputTest
	 * expects presses to be ignored until it reaches zero.
	 */
	public static void resetKey(int delay)
	{
		s_iKeyCode = 0;
		s_iKeyReleased = 0;
		KeySave = 0;
		s_iKeyDelay = delay;
	}

	public void paint(Graphics g)
	{
		// While paused, the frame neither counts the delay down nor clears releases.
		if (paused)
			return;
		if (s_iKeyDelay > 0)
			s_iKeyDelay--;
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, MobileWidth, MobileHeight);
		if (messBuy.MessShoping)
		{
			if ((s_iKeyReleased & (KEY_FIRE | KEY_LSOFT)) != 0)
				messBuy.YesKey();
			else if ((s_iKeyReleased & KEY_RSOFT) != 0)
				messBuy.NoKey();
			messBuy.Buying();
		} else
		{
			// 2、4、6 是按住的方向键，松开时不进 s_iKeyReleased：按下即打开
			int keys = s_iKeyReleased | (s_iKeyCode & s_iKeyBuffer);
			for (int id = 0; id < 8; id++)
			{
				if ((keys & (KEY_NUM0 << id)) != 0)
				{
					messBuy.setMessageBuy(id);
					if (messBuy.MessShoping)
						IsShowWord = true;
					break;
				}
			}
		}
		// A release lasts exactly one frame, whether or not this frame used it.
		s_iKeyReleased = 0;
	}

	public void call()
	{
		paused = true;
		resetKey(0);
	}

	public void callEnd()
	{
		paused = false;
	}

	public static void gameOver()
	{
		int hero = Data.HeroSelect;
		Data.AddHP(hero, Data.getMaxHP(hero));
		Data.AddMP(hero, Data.getMaxMP(hero));
		IsHeroDie = false;
		MainState = 0;
	}
}
