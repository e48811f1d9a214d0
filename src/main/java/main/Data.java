/*
 * Keeps the player's state in static fields and persists part of it in app-private files named
 * SaveName plus a slot number. saveHeroBag serialises money, each hero's level and the bag's
 * entries with DataOutputStream and writes them through WriteRecordStore. It then asks the game's
 * purchase object to save its own record. Read and write errors are printed, not thrown.
 */
package main;

import android.content.Context;

import com.king86.JJMS.Demo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * The heroes, the bag and the money, the purchased features, and the save records.
 */
public class Data
{
	public static int HeroSelect;
	static int[] HeroHP = { 100, 100, 100 };
	static int[] HeroMP = { 50, 50, 50 };
	static int[] HeroLv = { 1, 1, 1 };
	static int Money;
	// 物品编号 -> 数量
	static final TreeMap<Integer, Integer> HEROBAG = new TreeMap<Integer, Integer>();

	public static boolean isBuyOpenGate;
	public static int WeaponAttack;
	public static boolean LimitlessRepair;
	public static boolean GetToMo;
	public static boolean OpenLimitlessSkill;
	public static boolean PressAttack;

	public static String SaveName = "JJMS";

	/**
	 * Level 1 gives 100; level 3 gives 100 + 20 * 2 = 140.
	 */
	public static int getMaxHP(int hero)
	{
		return 100 + 20 * (HeroLv[hero] - 1);
	}

	public static int getMaxMP(int hero)
	{
		return 50 + 10 * (HeroLv[hero] - 1);
	}

	/**
	 * Caps at the level's maximum but sets no lower bound, so a negative n can take HP below zero.
	 */
	public static void AddHP(int hero, int n)
	{
		HeroHP[hero] = Math.min(HeroHP[hero] + n, getMaxHP(hero));
	}

	public static void AddMP(int hero, int n)
	{
		HeroMP[hero] = Math.min(HeroMP[hero] + n, getMaxMP(hero));
	}

	public static void AddHeroLv(int hero, int n)
	{
		HeroLv[hero] += n;
	}

	public static void AddMoney(int n)
	{
		Money += n;
	}

	/**
	 * Adds to an existing count or starts from zero. A negative count is stored as is, so an entry
	 * can reach zero or below and stays in the map.
	 */
	public static void setHEROBAG_ADD(int item, int count)
	{
		Integer had = HEROBAG.get(item);
		HEROBAG.put(item, (had == null ? 0 : had) + count);
	}

	public static void out(String str)
	{
		System.out.println(str);
	}

	/** 存档：背包、金钱、等级写入该档位，并保存购买记录 */
	public static void saveHeroBag(int slot)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(Money);
			for (int i = 0; i < HeroLv.length; i++)
			{
				dos.writeInt(HeroLv[i]);
			}
			// The record is Money, one int per hero level, the entry count, then key-value pairs
			// in ascending key order because HEROBAG is a TreeMap. For one item that makes 7 ints,
			// 28 bytes.
			dos.writeInt(HEROBAG.size());
			for (Map.Entry<Integer, Integer> item : HEROBAG.entrySet())
			{
				dos.writeInt(item.getKey());
				dos.writeInt(item.getValue());
			}
			dos.close();
			WriteRecordStore(SaveName + slot, baos.toByteArray());
		} catch (Exception e)
		{
			out(SaveName + slot + ":" + e.toString());
		}
		// Runs after the try, so the purchase record is saved even when the slot's write failed.
		// It needs Demo.game to exist.
		Demo.game.messBuy.saveBuyDate();
	}

	public static void WriteRecordStore(String name, byte[] data)
	{
		try
		{
			// MODE_PRIVATE replaces any earlier file of the same name.
			OutputStream os = GameCanvas.s_context.openFileOutput(name,
					Context.MODE_PRIVATE);
			os.write(data);
			os.close();
		} catch (Exception e)
		{
			out(name + ":" + e.toString());
		}
	}

	/** 没有该记录时返回 null */
	public static byte[] ReadRecordStore(String name)
	{
		try
		{
			InputStream is = GameCanvas.s_context.openFileInput(name);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			int n;
			// Copies the stream in 256-byte chunks until read reports end of stream.
			while ((n = is.read(buf)) > 0)
			{
				baos.write(buf, 0, n);
			}
			is.close();
			return baos.toByteArray();
		} catch (FileNotFoundException e)
		{
			return null;
		} catch (Exception e)
		{
			out(name + ":" + e.toString());
			return null;
		}
	}
}
