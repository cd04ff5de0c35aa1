/*
 * Tests VirtualDevice through JoyLibActivity under Robolectric. The 240x320 phone screen must be
 * scaled to fill the content view, and physical keys must map to phone keys held in
 * DeviceBridge.device. Key releases are held back and applied later by KeyUpThread, which logs
 * under the tag VirtualDevice. Destroying the activity must empty every PluginRegistry list. The
 * key tests poll in real time with bounds, because releases happen on another thread.
 */
package com.garsario.framework.plugin.virtualinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garsario.framework.core.Device;
import com.garsario.framework.core.DeviceBridge;
import com.garsario.framework.core.JoyLibActivity;
import com.garsario.framework.core.PluginRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own controller and
	 * activity.
	 */
	private final ActivityController<JoyLibActivity> app = Robolectric.buildActivity(JoyLibActivity.class);

	@Test
	public void startScalesThePhoneScreenToTheDisplay() {
		View view = ((ViewGroup) app.setup().get().findViewById(android.R.id.content)).getChildAt(0);
		// The scale is view size over phone size: a view 480 wide gives scaleX 2.
		assertEquals(view.getWidth() / 240f, VirtualDevice.scaleX, 0.0001f);
		assertEquals(view.getHeight() / 320f, VirtualDevice.scaleY, 0.0001f);

		// Marks the phone screen's bottom-right pixel, which scaling should place at the view's
		// bottom-right corner.
		DeviceBridge.device.getScreen().getBitmap().setPixel(239, 319, Color.RED);
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		assertEquals(Color.BLACK, shown.getPixel(0, 0));
		// Black 10 pixels in from the corner holds while the scale is below 10, since the red
		// pixel then covers fewer than 10 display pixels.
		assertEquals(Color.BLACK, shown.getPixel(view.getWidth() - 10, view.getHeight() - 10));
		assertEquals(Color.RED, shown.getPixel(view.getWidth() - 1, view.getHeight() - 1));
	}

	@Test
	public void keysArePressedRepeatedAndReleasedAfterUp() throws Exception {
		JoyLibActivity activity = app.setup().get();
		Device phone = DeviceBridge.device;
		// Log times become uptime millis, so the release log's time can be compared with the UP
		// event's time.
		ShadowLog.setTimeSupplier(() -> Long.toString(SystemClock.uptimeMillis()));
		long now = SystemClock.uptimeMillis();

		assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0)));
		assertTrue(phone.heldKeys.contains(-1));
		// Repeat count 1 marks the event as a repeat of up, phone key -1.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 1)));
		assertNotNull(logged("Dispatch physical key event type: REPEAT [-1]"));
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0));

		// KeyUpThread's sleeps move the fake clock on fast: the UP lies far ahead, so that it is still ahead once dispatched
		long up = now + 100000000L;
		// The UP is consumed at once even though the release of the key comes later.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, up, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, 0)));
		// a second key let go within the delay leaves the first one's release due
		activity.dispatchKeyEvent(new KeyEvent(now, up, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, 0));
		ShadowLog.LogItem release = awaitLog("Dispatch physical key event type: UP [-1]");
		// The release happens at least 120 ms after the UP event's time, as at up + 120.
		assertTrue(Long.parseLong(release.timeString) >= up + 120);
		assertFalse(phone.heldKeys.contains(-1));
		assertNotNull(awaitLog("Dispatch physical key event type: UP [-2]"));

		// KEYCODE_A has no phone key (mapKeyCode gives 0), so the event falls through to the
		// default dispatch, which returns false here.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aKeyPressedAgainAfterItsReleaseStaysHeld() throws Exception {
		JoyLibActivity activity = app.setup().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
		// 53 is the character value of '5', which mapKeyCode returns for KEYCODE_5.
		awaitLog("Dispatch physical key event type: UP [53]");

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		// Gives any late release time to run; a key pressed after its release must still be held.
		Thread.sleep(200);
		assertTrue(DeviceBridge.device.heldKeys.contains((int) '5'));

		// pressed again before its release is due, it stays held past that time
		long up = SystemClock.uptimeMillis() + 100000000L;
		// The UP's time is far ahead, so its release is due well after this test's next press.
		activity.dispatchKeyEvent(new KeyEvent(0, up, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5, 0));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		// Waits until uptime is 1000 ms past the release time, at most 1500 rounds of 10 ms in
		// real time.
		for (int i = 0; i < 1500 && SystemClock.uptimeMillis() < up + 1000; i++) {
			Thread.sleep(10);
		}
		assertTrue(SystemClock.uptimeMillis() >= up + 1000);
		// The DOWN that follows the UP keeps the key held past its due release.
		assertTrue(DeviceBridge.device.heldKeys.contains((int) '5'));
	}

	@Test
	public void closingTheAppUnregistersTheHandlers() {
		app.setup();
		assertFalse(PluginRegistry.renderPlugins.isEmpty());
		app.destroy();
		assertTrue(PluginRegistry.keyEventPlugins.isEmpty() && PluginRegistry.keyPlugins.isEmpty()
				&& PluginRegistry.inputPlugins.isEmpty() && PluginRegistry.updatePlugins.isEmpty()
				&& PluginRegistry.renderPlugins.isEmpty());
	}

	/**
	 * Returns the first log under the tag VirtualDevice whose message matches exactly, or null.
	 */
	private static ShadowLog.LogItem logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VirtualDevice")) {
			if (item.msg.equals(message)) {
				return item;
			}
		}
		return null;
	}

	/** Waits in real time, with a bound, for KeyUpThread's log. */
	private static ShadowLog.LogItem awaitLog(String message) throws InterruptedException {
		// At most 1500 rounds of 10 ms, about 15 seconds; on timeout it returns null, which the
		// callers' asserts catch.
		for (int i = 0; i < 1500 && logged(message) == null; i++) {
			Thread.sleep(10);
		}
		return logged(message);
	}
}
