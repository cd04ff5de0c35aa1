/*
 * Stand-in for the payment plug-in, a billing service, that CZActivity loads from
 * the archive cha.so (built from the AndroidManifest.xml beside this file). It
 * answers unpaid unless a test sets a payer.
 */
package stub.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class PaymentActivity {

	/** The uid of who pays; null while nobody does. Only a test's own call sets it. */
	public static String payer = null;

	private Activity activity;

	private Object payPalCharge;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPayPalCharge(Object charge) {
		payPalCharge = charge;
	}

	public void onCreate(Bundle savedInstanceState) throws Exception {
		Log.d("PaymentActivity", "onCreate");
		if (payer == null) {
			activity.setResult(Activity.RESULT_CANCELED);
			return;
		}
		Intent intent = activity.getIntent();
		payPalCharge.getClass().getMethod("charge", String.class, String.class, String.class)
				.invoke(payPalCharge, intent.getStringExtra("Fee"), payer, intent.getStringExtra("gameId"));
		activity.setResult(5001);
	}

	public void onStart() {
		Log.d("PaymentActivity", "onStart");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("PaymentActivity", "onKeyDown " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			return true;
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		Log.d("PaymentActivity", "onTouchEvent");
		return true;
	}

	public void onDestroy() {
		Log.d("PaymentActivity", "onDestroy");
	}
}
