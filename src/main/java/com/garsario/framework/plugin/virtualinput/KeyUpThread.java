/*
 * Polls every 40 ms and releases each key that is still down and whose recorded up event is at
 * least 120 ms old, clearing its down flag and pending entry under the KeyHandler's lock. The loop
 * never ends.
 */
package com.garsario.framework.plugin.virtualinput;

import android.os.SystemClock;
import android.util.Log;

import com.garsario.framework.core.DeviceBridge;

final class KeyUpThread extends Thread {

	private KeyHandler handler;

	KeyUpThread(KeyHandler keyHandler) {
		this.handler = keyHandler;
	}

	@Override
	public final void run() {
		while (true) {
			for (int i = 0; i < handler.pendingKey.length; i++) {
				synchronized (handler) {
					// Event times come from KeyEvent.getEventTime, which uses the same uptime
					// clock, so the difference is elapsed milliseconds.
					if (VirtualDevice.keyDown[i]
							&& handler.pendingKey[i] != 0
							&& (SystemClock.uptimeMillis() - handler.pendingTime[i]) >= 120L) {
						DeviceBridge.device.keyReleased(handler.pendingKey[i]);
						Log.d("VirtualDevice",
								"Dispatch physical key event type: UP ["
										+ handler.pendingKey[i] + "]");
						VirtualDevice.keyDown[i] = false;
						handler.pendingKey[i] = 0;
					}
				}
			}
			SystemClock.sleep(40L);
		}
	}
}
