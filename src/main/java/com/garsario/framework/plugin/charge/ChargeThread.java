/*
 * Performs the network steps of a charge off the UI thread and reports them as handler codes. A
 * successful add sends 1 and is followed by 2 or 3 for the consume result, while a failed add
 * sends 0 alone, so consumeGold runs only after a successful addGold.
 */
package com.garsario.framework.plugin.charge;

import android.os.Message;
import android.util.Log;

final class ChargeThread extends Thread {
	
	private ChargeManager owner;

	ChargeThread(ChargeManager m) {
		this.owner = m;
	}
	
	@Override
	public final void run()
	{
		try
		{
			Message msg = Message.obtain();
			boolean successAdd = owner.addGold();
			if (successAdd)
			{
				msg.what = 1;
				owner.handler.sendMessage(msg);
				// the sent message now belongs to the queue
				msg = Message.obtain();
				boolean successConsume = owner.consumeGold();
				if (successConsume)
				{
					msg.what = 2;// success!
					owner.handler.sendMessage(msg);
				}
				else
				{
					msg.what = 3;
					owner.handler.sendMessage(msg);
				}
			}
			else
			{
				msg.what = 0;// something was wrong!
				owner.handler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			// An exception here is logged without sending any message, so an open dialog is not
			// dismissed.
			Log.e("Exception", "Exception");
		}
	}
}
