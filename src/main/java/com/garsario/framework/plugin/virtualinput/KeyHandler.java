/*
 * Forwards physical key events to the emulated device and holds releases back for KeyUpThread to
 * dispatch. onKeyEvent maps each Android key code through the device and sends a press or a repeat
 * on key down. On key up it records the release with its event time. onKeyEvent is synchronized
 * and KeyUpThread locks this object around the same arrays, so a new down can cancel a pending up
 * before it is sent.
 */
package com.garsario.framework.plugin.virtualinput;

import android.util.Log;
import android.view.KeyEvent;

import com.garsario.framework.core.DeviceBridge;
import com.garsario.framework.core.JoyLibActivity;
import com.garsario.framework.plugin.KeyEventPlugin;

final class KeyHandler implements KeyEventPlugin {

	/**
	 * Indexed by the absolute mapped key; a nonzero entry is the signed mapped key awaiting
	 * release, and zero means none is pending.
	 */
	final int[] pendingKey = new int[VirtualDevice.keyDown.length];

	final long[] pendingTime = new long[VirtualDevice.keyDown.length];

	/**
	 * Started on the first key event.
	 */
	private final Thread keyUpThread = new KeyUpThread(this);

	@Override
	public final synchronized boolean onKeyEvent(KeyEvent event) {
		if (!keyUpThread.isAlive()) {
			keyUpThread.start();
			Log.d("VirtualDevice", "Dispatch physical key state daemon thread start.");
		}

		boolean cancel = false;
		int realKey = 0;
		long time = 0;

		int action = event.getAction();

		/*
		 * Handle BACK key.
		 */
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			JoyLibActivity playerActivity = JoyLibActivity.current;
			if (playerActivity != null) {
				playerActivity.handleBackKey();
			}
		}

		realKey = DeviceBridge.device.mapKeyCode(event.getKeyCode());
		time = event.getEventTime();
		// The mapped code may be negative, and its absolute value indexes the arrays; e.g. -3 and
		// 3 share slot 3. Code 0 and codes beyond 63 are not handled.
		int keyCode = Math.abs(realKey);
		if (realKey != 0 && keyCode < VirtualDevice.keyDown.length) {
			switch (action) {
			case KeyEvent.ACTION_DOWN:
				if (VirtualDevice.keyDown[keyCode]) {
					// Key repeat
					if (DeviceBridge.device.isKeyRepeatEnabled()) {
						DeviceBridge.device.keyRepeated(realKey);
						Log.d("VirtualDevice",
								"Dispatch physical key event type: REPEAT ["
										+ realKey + "]");
					}
				} else {
					VirtualDevice.keyDown[keyCode] = true;
					DeviceBridge.device.keyPressed(realKey);
					Log.d("VirtualDevice", "Dispatch physical key event type: DOWN [" + realKey + "]");
				}
				// Clearing the pending release means a key lifted and pressed again within the
				// release delay stays down, and the new press counts as a repeat.
				pendingKey[keyCode] = 0;
				cancel = true;
				break;
			case KeyEvent.ACTION_UP:
				// The release is dispatched later by KeyUpThread, each key's on its own
				pendingTime[keyCode] = time;
				pendingKey[keyCode] = realKey;
				cancel = true;
				break;
			default:
				Log.d("VirtualDevice", "Unkown key event type:" + action + "[" + realKey + "]");
				break;
			}
		}
		return cancel;
	}

}
