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
			if (VirtualDevice.keyDown[Math.abs(handler.pendingKey)]
					&& handler.pendingKey != 0
					&& (SystemClock.uptimeMillis() - handler.pendingTime) >= 120L) {
				DeviceBridge.device.keyReleased(handler.pendingKey);
				Log.d("VirtualDevice",
						"Dispatch physical key event type: UP ["
								+ handler.pendingKey + "]");
				VirtualDevice.keyDown[Math.abs(handler.pendingKey)] = false;
				handler.pendingKey = 0;
			}
			SystemClock.sleep(40L);
		}
	}
}
