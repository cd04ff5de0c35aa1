/*
 * Runs the game's activity. onCreate publishes this start in the static fields and GameContext,
 * gives DeviceBridge a fresh Device, and starts the virtual device. It then sets a view whose
 * onDraw runs the render plug-ins. Key events go to the key-event plug-ins in registration order
 * before default dispatch. A result for request code 1 is handed to LTCharge, and the virtual
 * device is released on destroy.
 */
package com.garsario.framework.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garsario.framework.plugin.KeyEventPlugin;
import com.garsario.framework.plugin.RenderPlugin;
import com.garsario.framework.plugin.charge.LTCharge;
import com.garsario.framework.plugin.virtualinput.VirtualDevice;

import java.io.IOException;

/**
 * The game's activity: starts the phone and the virtual device, draws what the
 * render plug-ins draw and hands the keys to the key plug-ins.
 */
public class JoyLibActivity extends Activity {

	public static JoyLibActivity mainActivity;

	public static JoyLibActivity current;

	private final VirtualDevice virtualDevice = new VirtualDevice();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		current = this;
		GameContext.getInstance().setHost(this);
		// A new Device on each start, so keys held during an earlier start do not stay in
		// heldKeys.
		DeviceBridge.device = new Device();
		try {
			virtualDevice.initialize();
		} catch (IOException e) {
			// A failed start of the virtual device is only printed, and the content view below is
			// still set.
			e.printStackTrace();
		}
		setContentView(new View(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				for (RenderPlugin renderer : PluginRegistry.renderPlugins) {
					// A null rect asks each renderer for the whole game screen; renderers draw in
					// registration order, so a later one paints over an earlier one.
					renderer.draw(canvas, null);
				}
			}
		});
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		for (KeyEventPlugin plugin : PluginRegistry.keyEventPlugins) {
			// The first plug-in that returns true ends the loop, and neither later plug-ins nor
			// the default dispatch see the event.
			if (plugin.onKeyEvent(event)) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Closes the game.
	 */
	public void handleBackKey() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one the charge screen is opened with; its result code, such as
		// 5001, is passed on unchanged.
		if (requestCode == 1) {
			LTCharge.getInstance().setRequestCode(resultCode);
		}
	}

	@Override
	public void onDestroy() {
		// Released before super.onDestroy, while the activity is still alive.
		virtualDevice.release();
		super.onDestroy();
	}
}
