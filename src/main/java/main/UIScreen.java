/*
 * Keeps static registries of open UI names, named integers and named keys, and draws a message box
 * that reveals one more character per call. The reveal count is not reset when the text changes,
 * so a new message needs setTextReset first.
 */
package main;

import android.api.lcdui.Graphics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The open UIs, their named numbers and keys, and the game's message box.
 */
public class UIScreen
{
	static final ArrayList<String> openUI = new ArrayList<String>();
	private static final HashMap<String, Integer> numbers = new HashMap<String, Integer>();
	private static final HashMap<String, UIKey> keys = new HashMap<String, UIKey>();

	public static void InitUI(String name)
	{
		// Adding a name twice keeps one entry.
		if (!openUI.contains(name))
			openUI.add(name);
	}

	public static void RemoveUI(String name)
	{
		openUI.remove(name);
	}

	public static void setIfNumber(String name, int n)
	{
		numbers.put(name, n);
	}

	/**
	 * A name never set reads as 0.
	 */
	public static int getIfNumber(String name)
	{
		Integer n = numbers.get(name);
		return n == null ? 0 : n;
	}

	/**
	 * Creates and registers a key on first lookup, so one name always returns the same UIKey.
	 */
	public static UIKey FindUIKey(String name)
	{
		UIKey key = keys.get(name);
		if (key == null)
		{
			key = new UIKey();
			keys.put(name, key);
		}
		return key;
	}

	// 消息框：每次调用多显示一个字
	private String text;
	private int shown;

	public void DarwText(Graphics g, String str)
	{
		text = str;
		if (shown < text.length())
			shown++;
		g.setColor(0x000000);
		g.fillRect(0, 430, 800, 50);
		g.setColor(0xFFFFFF);
		g.drawString(text.substring(0, shown), 20, 443, Graphics.LEFT | Graphics.TOP);
	}

	public boolean isDarwTextEnd()
	{
		// False until a text has been given and fully revealed.
		return text != null && shown >= text.length();
	}

	public void setTextReset()
	{
		text = null;
		shown = 0;
	}
}
