/*
 * Stand-in for the SMS billing SDK, which is not rebuilt here. It sends nothing and answers
 * unpaid: every payment fails at once. Only a test's own call to payNextForTest() makes the next
 * payment succeed; no start, setting or game class calls it.
 */
package king86;

public class SmsSDK
{
	private static boolean payNext;
	private static int bankMoney;

	private int sendOkLike;
	private int messageState = 1;

	/** For tests only: the next Pay succeeds and counts one paid message. */
	public static void payNextForTest()
	{
		payNext = true;
	}

	public void InitBankMoney()
	{
		sendOkLike = bankMoney;
	}

	public void saveBankMoney(int n)
	{
		bankMoney = n;
	}

	public void Pay(String code)
	{
		if (payNext)
		{
			payNext = false;
			messageState = 0;
			sendOkLike++;
		} else
			messageState = 1;
	}

	public boolean Messaging()
	{
		return false;
	}

	/** 0: the last payment went through; otherwise it failed. */
	public int getMessageState()
	{
		return messageState;
	}

	/** Paid messages not yet spent. */
	public int getSendOkLike()
	{
		return sendOkLike;
	}

	/** Spends n paid messages. */
	public void setSendOkLike(int n)
	{
		sendOkLike -= n;
	}
}
