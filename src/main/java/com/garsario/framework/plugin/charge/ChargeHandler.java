/*
 * Turns the status codes that ChargeThread sends into UI feedback on this handler's thread. Codes
 * 0 and 1 close the top-up progress dialog with a failure or success toast, and codes 2 and 3
 * close the payment dialog in the same way. Other codes are ignored, and exceptions, such as a
 * dialog that is still null, are printed.
 */
package com.garsario.framework.plugin.charge;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ChargeHandler extends Handler{
	
	private ChargeManager owner;
	
	ChargeHandler(ChargeManager m) {
		owner = m;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try
		{
			switch (msg.what)
			{
			case 0:// something was wrong!
				Log.e("HandleMessage", "HandleMessagae Failed");
				owner.showToast("充值失败");
				owner.progressDialog.dismiss();
				break;
			case 1:
				Log.e("HandleMessage", "HandleMessagae successful");
				owner.progressDialog.dismiss();
				owner.showToast("充值成功");
				break;
			case 2:
				owner.payDialog.dismiss();
				owner.showToast("支付成功");
				break;
			case 3:
				owner.payDialog.dismiss();
				owner.showToast("支付失败");
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
