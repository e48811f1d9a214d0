/*
 * Runs in-game purchases paid by SMS. setMessageBuy opens the purchase UI for an item ID, loads
 * the saved purchase record and sets MessState. Buying, called while the UI is up, draws the text
 * for the current state and polls the payment object. YesKey and NoKey handle the player's answer.
 * MessState means 0 awaiting confirmation, 1 already owned, 2 sending, 3 success, 4 failure and 5
 * exit. MessDalogID indexes the parallel per-item tables, and Send_OK applies each item's effect.
 */
package main;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.king86.JJMS.Demo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import king86.SmsSDK;

public class MessBuy
{
	private final String buyOK = "购买成功！请您及时保存游戏，祝您游戏愉快。";
	private final String buying = "正在发送请稍候……";
	private final String buyde = "此功能已经开启，不用再次开启。";
	private final String buyerr = "购买失败，请重试。";

	static final String GameID = "102";
	static final String CPID = "117";
	static final int NetGameID = 102;
	static final int NetCPID = 117;

	static SmsSDK pay = new SmsSDK();

	/**
	 * get_buylike returns buyMoney[mode][ID], the number of successful sends an item needs. With
	 * mode 1 every item needs 1; with mode 0, item 1 would need 2.
	 */
	private static int mode = 1; // buyMoney 的行索引
	private static int[][] buyMoney =
	{
	{ 1, 2, 1, 1, 1, 1, 1, 1 },
	{ 1, 1, 1, 1, 1, 1, 1, 1 }
	};
	// ---资费-限制
	private static String[] buyRMB =
	{ "2", "4", "2", "2", "2", "2", "2", "2" }; // 扣费金额
	/**
	 * Holds the purchases left per item. Send_OK decrements only positive entries, so -1 never
	 * changes. setMessageBuy treats 0 as already bought, which gives state 1.
	 */
	private static int[] buylike =
	{ -1, 1, -1, 1, 1, 1, 1, -1 }; // -1代表不限制次数，其它正数代表限制的次数
	// -------------------------------
	private static String[][] messBype =
	{
	{ "02", "01", "06", "03", "03" },
	{ "01", "02", "03", "04", "05" }
	};
	private static int[] DoFeeCode =
	{ 1, 2, 3, 4, 4 };
	/**
	 * When set, this must be 0..7 to index buylike, PAY_CODE and PAY_TEXT.
	 */
	public static int MessDalogID = -1; // -1为无阻断
	public static int MessState = 0;

	public MessBuy()
	{
	}

	boolean MessShoping = false;
	private boolean MessgeTest = false;

	/**
	 * Returns true when no purchase dialog is needed. For ID 0 when the gate is not bought, the
	 * hero's HP and MP are refilled for free. For ID 1 the gate is already bought. Every other ID
	 * returns false.
	 */
	private boolean CheckMessageOpen(int ID)
	{
		switch (ID)
		{
		case 0:
			if (!Data.isBuyOpenGate)
			{
				int hero = Data.HeroSelect;
				Data.AddMP(hero, Data.getMaxMP(hero));
				Data.AddHP(hero, Data.getMaxHP(hero));
				return true;
			}
			break;
		case 1:
			if (Data.isBuyOpenGate)
			{
				return true;
			}
			break;
		default:
			break;
		}

		return false;
	}

	void setMessageBuy(int ID)
	{
		if (!CheckMessageOpen(ID))
		{
			if (ID == 1)
				UIScreen.InitUI("OpenGate");
			else
			{
				UIScreen.setIfNumber("MessState", ID);
				UIScreen.InitUI("MessBuyUI");
			}
			// Saved records are loaded before buylike is checked below, so a sold-out item opens
			// in state 1.
			pay.InitBankMoney();
			loadBuyDate();
			Game.UM.setTextReset();
			MessDalogID = ID;
			if (buylike[MessDalogID] == 0)
			{
				MessState = 1;
			} else
				MessState = 0;
			MessShoping = true;
		}
	}

	void Buying()
	{
		// Does nothing until setMessageBuy has opened a dialog, and nothing again after Exit.
		if (MessShoping)
			MessageMoney();
	}

	void FromURL(int Type)
	{
		switch (Type)
		{
		case 0:

			break;

		default:
			break;
		}
	}

	private int get_buylike(int ID)
	{
		return buyMoney[mode][ID];
	}

	private void MessageMoney()
	{
		if (Game.IsShowWord)
		{
			switch (MessState)
			{
			case 1:
				Game.UM.DarwText(Game.g2, buyde);
				break;
			case 2:
				Game.UM.DarwText(Game.g2, buying);
				// After the text finishes, pay is polled each frame until it stops sending. A
				// message state of 0 counts as a good send. If the success count reaches the
				// required count, the item is granted; otherwise the state returns to 0 with the
				// partial count saved, so an item needing 2 sends asks again after the first. Any
				// other message state shows the failure text.
				if (Game.UM.isDarwTextEnd())
				{
					if (!pay.Messaging())
					{
						if (pay.getMessageState() == 0)
						{
							if (pay.getSendOkLike() >= get_buylike(MessDalogID)) // 购买成功
							{
								Send_OK();
							} else
							{
								MessState = 0;
								pay.saveBankMoney(pay
								        .getSendOkLike());
							}
						} else
						{
							MessState = 4;
							Game.UM.setTextReset();
						}
					}
				}
				break;
			case 3:
				Game.UM.DarwText(Game.g2, buyOK);
				break;
			case 4:
				Game.UM.DarwText(Game.g2, buyerr);
				break;
			case 5:
				Exit();
				break;
			default:
				break;
			}
		}
	}

	void YesKey()
	{
		switch (MessState)
		{
		case 0:
			// A confirmation dialog is shown only while sends are still owed and MessgeTest is
			// off; otherwise the item is granted at once. The dialog is built inside a runnable
			// posted to Demo.hand. Confirm starts the payment and moves to state 2, while cancel
			// leaves state 0.
			if ((get_buylike(MessDalogID) - pay.getSendOkLike() > 0)
			        && !MessgeTest)
			{
				Demo.hand.post(new Runnable()
				{
					@Override
					public void run()
					{
						AlertDialog.Builder quit = new AlertDialog.Builder(
						        Demo.m_midlet);
						quit.setCancelable(false);
						quit.setMessage(PAY_TEXT[MessDalogID]);
						quit.setNegativeButton("确认",
						        new DialogInterface.OnClickListener()
						        {
							        @Override
							        public void onClick(
							                DialogInterface dialog,
							                int which)
							        {
								        pay.Pay(PAY_CODE[MessDalogID]);
								        MessState = 2;
							        }
						        });
						quit.setPositiveButton("取消",
						        new DialogInterface.OnClickListener()
						        {
							        @Override
							        public void onClick(
							                DialogInterface dialog,
							                int which)
							        {
							        }
						        });
						quit.show();
					}
				});

			} else
			{
				Send_OK();
				MessState = 3;
			}
			Game.UM.setTextReset();
			break;
		case 4:
			// After a failure, returning to state 0 lets the player try again.
			MessState = 0;
			Game.UM.setTextReset();
			Game.resetKey(3);
			break;
		case 5:
			Exit();
			break;

		default:
			break;
		}
	}

	private void NO()
	{
		// Declining item 0, the revive, ends the game once the dialog is closed.
		Exit();
		switch (MessDalogID)
		{
		case 0:
			Game.gameOver();
			break;
		default:
			break;
		}
	}

	void NoKey()
	{
		switch (MessState)
		{
		case 5:
			// On exit from state 5, a hero whose Type is nonzero in MainState 7 spawns attack
			// actor 33 one layer above itself and changes to actor 0.
			if (Game.act[Game.HeroPoint].Type != 0)
				if (Game.MainState == 7)
				{
					Game.act[Game.HeroPoint].NewMyselfAttackActor(
					        33, 0, false, 0,
					        0,
					        Game.act[Game.HeroPoint].Layer + 1);
					Game.act[Game.HeroPoint].ChangeToActor(
					        0, 0);

				}
			break;
		default:
			break;
		}
		Exit();
	}

	public void Exit()
	{
		MessState = 0;
		MessShoping = false;
		Game.UM.setTextReset();
		Game.resetKey(0);
		// Removes the same UI that setMessageBuy opened: "OpenGate" for ID 1 and "MessBuyUI" for
		// all others.
		if (MessDalogID == 1)
			UIScreen.RemoveUI("OpenGate");
		else
			UIScreen.RemoveUI("MessBuyUI");
		Game.IsShowWord = false;
		Game.CloseAllKey = false;
		Data.PressAttack = false;
		Game.ShowMoneyText = false;
	}

	private static int[] LT_SMS_ID =
	{ 1, 0, 5, 6, 2, 3, 7, 4 };

	/**
	 * Applies the item's effect, then records the purchase: it sets the send count to the required
	 * count, saves it, uses up one limited purchase, saves the hero bag and shows the success
	 * text.
	 */
	private void Send_OK()
	{
		switch (MessDalogID)
		{
		case 0:
			Data.AddHP(Data.HeroSelect, Data
			        .getMaxHP(Data.HeroSelect));
			Data.AddMP(Data.HeroSelect, Data
			        .getMaxMP(Data.HeroSelect));
			Game.act[Game.HeroPoint].ChangeToActor(
			        Game.act[Game.HeroPoint].Type, 15);
			Game.IsHeroDie = false;
			GameCanvas.BufferDie = null;
			Data.setHEROBAG_ADD(104, 10);
			Data.setHEROBAG_ADD(115, 10);
			break;
		case 1:
			Data.isBuyOpenGate = true;
			Game.BuyOpenGateSaleItem = true;
			break;
		case 2:// 20000金币
			Data.AddMoney(20000);
			break;
		case 3:
			Data.WeaponAttack = 3;
			break;
		case 4:// 无限装备修理
			Data.LimitlessRepair = true;
			break;
		case 5:
			Data.GetToMo = true;
			if (Game.act[Game.HeroPoint].Type == 36 && Game.MainState == 7)
			{
				Game.act[Game.HeroPoint].NewMyselfAttackActor(
				        33, 0, false, 0,
				        0,
				        Game.act[Game.HeroPoint].Layer + 1);
				Game.act[Game.HeroPoint].ChangeToActor(
				        35, 0);
			}
			else if (UIScreen.getIfNumber("Menu") == 3)
			{
				UIScreen.FindUIKey("HuoDe").setVisible(true);
				UIScreen.FindUIKey("KaiQi").setVisible(false);
			}
			break;
		case 6:// 无限技能
			Data.OpenLimitlessSkill = true;
			break;
		case 7: // 主角升10级
			// This case falls into default, which only breaks.
			Data.AddHeroLv(Game.HeroPoint, 10);
		default:
			break;
		}
		pay.setSendOkLike(get_buylike(MessDalogID));
		pay.saveBankMoney(pay.getSendOkLike());
		if (buylike[MessDalogID] > 0)
		{
			buylike[MessDalogID] = buylike[MessDalogID] - 1;
		}
		/* 保存 */
		Data.saveHeroBag(Game.saveItem);
		Game.UM.setTextReset();
		MessState = 3;
	}

	/** 保存购买记录 **/
	public void saveBuyDate()
	{
		// The record layout is eight ints from buylike followed by a boolean, an int and three
		// booleans, and loadBuyDate reads them in the same order. If writing throws, data stays
		// null and is still passed to WriteRecordStore.
		byte[] data = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < buylike.length; i++)
			{
				dos.writeInt(buylike[i]);
			}
			dos.writeBoolean(Data.isBuyOpenGate);
			dos.writeInt(Data.WeaponAttack);
			dos.writeBoolean(Data.LimitlessRepair);// 无限装备修理否
			dos.writeBoolean(Data.GetToMo);
			dos.writeBoolean(Data.OpenLimitlessSkill);

			data = baos.toByteArray();
			baos.close();
			dos.close();
		} catch (Exception e)
		{
			Data.out("BUY_" + Data.SaveName + ":" + e.toString());
		}
		Data.WriteRecordStore("BUY_" + Data.SaveName, data);
	}

	/** 读取购买记录 **/
	public void loadBuyDate()
	{
		DataInputStream dataInputStream = null;
		byte[] date = null;
		try
		{
			// Any read error is caught and logged. Fields read before the error keep their new
			// values, and the rest keep their current ones.
			date = Data.ReadRecordStore("BUY_" + Data.SaveName);
			dataInputStream = new DataInputStream(new ByteArrayInputStream(
			        date));

			for (int i = 0; i < buylike.length; i++)
			{
				buylike[i] = dataInputStream.readInt();
			}
			Data.isBuyOpenGate = dataInputStream.readBoolean();
			Data.WeaponAttack = dataInputStream.readInt();
			Data.LimitlessRepair = dataInputStream.readBoolean();
			Data.GetToMo = dataInputStream.readBoolean();
			Data.OpenLimitlessSkill = dataInputStream.readBoolean();
			dataInputStream.close();
		} catch (Exception e)
		{
			Data.out("BUY_" + Data.SaveName + ":" + e.toString());
		}

	}

	private static String[] PAY_CODE;

	private static String[] PAY_TEXT;
	/**
	 * Both arrays are indexed by MessDalogID in the same order as Send_OK's cases. PAY_TEXT is the
	 * dialog message, and PAY_CODE is passed to pay.Pay on confirm.
	 */
	static
	{
		PAY_CODE = new String[]
		{ "PAYCODE_PLACEHOLDER_02", "PAYCODE_PLACEHOLDER_01",
		        "PAYCODE_PLACEHOLDER_05", "PAYCODE_PLACEHOLDER_06",
		        "PAYCODE_PLACEHOLDER_08", "PAYCODE_PLACEHOLDER_03",
		        "PAYCODE_PLACEHOLDER_04", "PAYCODE_PLACEHOLDER_07" };
		PAY_TEXT = new String[]
		{
		        "只需2元购买，马上原地复活，并赠送生命、能量药各10个，完美复仇在此一举",
		        "只需3元购买，激活游戏所有关卡，屠魔神器龙渊剑立刻解封，并送生命，能量药品各10个，超值体验等你来",
		        "只需2元购买，立即获得2万金币，马上高富帅",
		        "只需3元购买，攻击立即提升3倍，轻松挑战BOSS",
		        "只需3元购买，所有武器无限耐久，终极装备无限使用",
		        "只需3元购买，获得终极武器屠魔剑，高攻高暴，打怪闯关所向无敌",
		        "只需3元购买，2项终极技能无限使用，不再为发不出大招烦恼",
		        "只需3元购买，主角立刻飞升10级，马上秒杀一切", };
	}

}
