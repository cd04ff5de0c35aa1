/*
 * Tests the charge flow under Robolectric: LTCharge opens CZActivity for result, CZActivity loads
 * PaymentActivity from its archive, and the result returns to the game activity. Each test starts
 * its own GoldServer and publishes its address, then resets LTCharge's static instance by
 * reflection before building a new game activity. stop clears PaymentActivity.payer and stops the
 * server. With no payer the payment cancels; with a payer it charges through the server and
 * answers 5001.
 */
package com.garsario.framework.plugin.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garsario.framework.core.JoyLibActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.gold.GoldServer;
import stub.payment.PaymentActivity;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	private JoyLibActivity game;

	private GoldServer server;

	@Before
	public void start() throws Exception {
		server = new GoldServer();
		// Each server listens on its own port, so the property is set anew before every game
		// start.
		System.setProperty("charge.server", server.address());
		// LTCharge keeps the activity of the start that first asked for it: this is a new start
		Field instance = LTCharge.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// For a static field Field.set ignores the object argument, so null works here.
		instance.set(null, null);
		game = Robolectric.buildActivity(JoyLibActivity.class).setup().get();
	}

	@After
	public void stop() {
		PaymentActivity.payer = null;
		server.stop();
	}

	@Test
	public void startChargeOpensTheChargeScreenForResult() {
		LTCharge charge = LTCharge.getInstance();
		assertTrue(charge.startCharge());
		assertTrue(charge.isStarted());
		assertTrue(charge.isRunning());

		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(CZActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("200", started.intent.getStringExtra("Fee"));
		assertEquals("1", started.intent.getStringExtra("gameId"));

		// 5001 is the code PaymentActivity sets after a paid charge; receiving it ends the running
		// charge and makes chargeSuccess true.
		shadowOf(game).receiveResult(started.intent, 5001, null);
		assertFalse(charge.isRunning());
		assertTrue(charge.chargeSuccess());
	}

	@Test
	public void chargeScreenLoadsAndDrivesThePlugin() throws Exception {
		File copy = new File(ChargeFiles.getChargePath(game));
		// Deleted so that the first opening below must make the copy itself.
		copy.delete();

		ActivityController<CZActivity> screen = Robolectric.buildActivity(CZActivity.class, chargeIntent()).setup();
		assertTrue(copy.exists());
		CZActivity activity = screen.get();
		// the plug-in runs with its own archive's resources
		XmlResourceParser manifest = activity.getResources().getAssets().openXmlResourceParser("AndroidManifest.xml");
		// Skips to the first start tag, the manifest element, whose package attribute names the
		// archive the resources come from.
		while (manifest.next() != XmlPullParser.START_TAG) {
		}
		assertEquals("stub.payment", manifest.getAttributeValue(null, "package"));
		// KEYCODE_1 is 8, as the log below shows; the payment activity handles only back, so this
		// returns false.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1)));
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
		screen.destroy();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PaymentActivity")) {
			calls.add(item.msg);
		}
		// PaymentActivity logs each call it gets, so this list shows that CZActivity forwards
		// lifecycle, key and touch calls in this order.
		assertEquals(Arrays.asList("onCreate", "onStart", "onKeyDown 8", "onTouchEvent", "onKeyDown 4", "onDestroy"),
				calls);

		// a second opening keeps the copy
		copy.setLastModified(1000000000L);
		Robolectric.buildActivity(CZActivity.class, chargeIntent()).setup();
		assertEquals(1000000000L, copy.lastModified());
	}

	@Test
	public void paidChargeAddsTheFeeThenPays200() throws Exception {
		PaymentActivity.payer = "u1";
		Intent intent = chargeIntent();
		CZActivity screen = Robolectric.buildActivity(CZActivity.class, intent).setup().get();
		// The server calls answer on a worker thread and post their toasts to the main looper, so
		// the toasts are awaited.
		awaitToasts(2);
		assertTrue(ShadowToast.showedToast("充值成功") && ShadowToast.showedToast("支付成功"));
		// The fee of 200 is added and then 200 is paid, which leaves 0 for app 1, uid u1.
		assertEquals(0, server.balance("1", "u1"));

		// The charge screen's result code, 5001 after a paid charge, is handed back as the game's
		// activity result.
		shadowOf(game).receiveResult(intent, shadowOf(screen).getResultCode(), null);
		assertTrue(LTCharge.getInstance().chargeSuccess());
	}

	@Test
	public void chargeFailuresAreTold() throws Exception {
		Intent unpaid = chargeIntent();
		CZActivity screen = Robolectric.buildActivity(CZActivity.class, unpaid).setup().get();
		// With no payer, PaymentActivity only sets RESULT_CANCELED, so no dialog opens and the
		// charge fails.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(game).receiveResult(unpaid, shadowOf(screen).getResultCode(), null);
		assertFalse(LTCharge.getInstance().chargeSuccess());

		PaymentActivity.payer = "u2";
		Intent tooLittle = chargeIntent();
		tooLittle.putExtra("Fee", "150");
		// A fee of 150 adds 150, but paying 200 exceeds that balance (the server answers 402), so
		// payment fails and the 150 stays.
		Robolectric.buildActivity(CZActivity.class, tooLittle).setup();
		awaitToasts(2);
		assertTrue(ShadowToast.showedToast("充值成功") && ShadowToast.showedToast("支付失败"));
		assertEquals(150, server.balance("1", "u2"));

		server.stop();
		Robolectric.buildActivity(CZActivity.class, chargeIntent()).setup();
		// The toast count is cumulative within the test, so 3 means one more toast after the two
		// above.
		awaitToasts(3);
		assertTrue(ShadowToast.showedToast("充值失败"));
	}

	/** The intent with which LTCharge opens the charge screen. */
	private Intent chargeIntent() {
		// Each call starts a new charge and takes the intent it opened, so every charge screen
		// gets its own intent.
		LTCharge.getInstance().startCharge();
		return shadowOf(game).getNextStartedActivityForResult().intent;
	}

	/** Waits in real time, with a bound, for the worker's results on the main looper. */
	private static void awaitToasts(int count) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds, and each round runs the main looper's
		// queued tasks. The exact count check fails on too many toasts as well as too few.
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, ShadowToast.shownToastCount());
	}
}
