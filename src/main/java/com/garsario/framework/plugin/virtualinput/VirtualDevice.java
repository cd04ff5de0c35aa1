/*
 * Sets up the emulated device's display and input. initialize takes the device's screen bitmap and
 * derives the scale from its size to the host display size. It then registers the key, optional
 * extra-key, input, update and render plug-ins plus a resource callback. The static state here
 * (bitmap, scale, offsets, the keyDown table) is read by ScreenRenderer, KeyHandler and
 * KeyUpThread.
 */
package com.garsario.framework.plugin.virtualinput;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.garsario.framework.callback.ResourceCallback;
import com.garsario.framework.core.DeviceBridge;
import com.garsario.framework.core.EventRegistry;
import com.garsario.framework.core.GameContext;
import com.garsario.framework.core.PluginRegistry;
import com.garsario.framework.plugin.InputPlugin;
import com.garsario.framework.plugin.KeyEventPlugin;
import com.garsario.framework.plugin.KeyPlugin;
import com.garsario.framework.plugin.Plugin;
import com.garsario.framework.plugin.RenderPlugin;
import com.garsario.framework.plugin.UpdatePlugin;

import java.io.IOException;

/**
 * Draws the game screen bitmap scaled to the display and registers the key,
 * input, update and render handlers.
 */
public class VirtualDevice implements Plugin {

	public static int offsetX;

	public static int offsetY;

	public static float scaleX;

	public static float scaleY;

	/** Bitmap to render */
	static Bitmap bitmap;

	private static int bitmapWidth, bitmapHeight;

	public final static Rect screenRect = new Rect();

	public final static Rect drawRect = new Rect();

	static final Paint paint;

	/**
	 * One flag per mapped key code from 0 to 63; its length sizes KeyHandler's pending arrays.
	 */
	final static boolean[] keyDown = new boolean[64];

	private static KeyEventPlugin keyListener = new KeyHandler();

	private static KeyPlugin extraKeyListener = new ExtraKeyHandler();

	public static int currentKey = -1;

	public static boolean ready = false;

	private static UpdatePlugin updater = new ScreenUpdater();

	private static InputPlugin inputListener = new InputHandler();

	private static RenderPlugin renderer = new ScreenRenderer();

	private static String[] actionNames = { "DOWN", "UP" };

	public static boolean useFilter = false;

	private ResourceCallback callback = new DeviceResourceCallback(this);

	static {
		paint = new Paint();
	}

	/**
	 * bitmapWidth and bitmapHeight must be set first, since the scale divides by them; e.g. a
	 * 240x320 bitmap on a 480x800 display gives scaleX 2.0 and scaleY 2.5. drawRect is placed at
	 * the current offsets.
	 */
	private static void setScreenSize(int width, int height) {
		screenRect.right = width;
		screenRect.bottom = height;

		drawRect.left = offsetX;
		drawRect.top = offsetY;
		drawRect.right = offsetX + width;
		drawRect.bottom = offsetY + height;

		scaleX = ((float) width) / bitmapWidth;
		scaleY = ((float) height) / bitmapHeight;
	}

	@Override
	public final void initialize() throws IOException {
		offsetX = 0;
		offsetY = 0;

		bitmap = DeviceBridge.device.getScreen().getBitmap();
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();

		// This call at bitmap size gives a scale of 1; it is replaced by the display-size call
		// below.
		setScreenSize(bitmapWidth, bitmapHeight);

		// Filtering is set on the shared paint, but the renderer uses the paint only when
		// useFilter is true.
		paint.setFilterBitmap(true);

		/*
		 * Reset screen width and height to the size of the android display.
		 */
		setScreenSize(GameContext.getInstance().getHost().getActivity().getWindowManager()
				.getDefaultDisplay().getWidth(),
				GameContext.getInstance().getHost().getActivity().getWindowManager()
						.getDefaultDisplay().getHeight());

		PluginRegistry.register(keyListener);

		// Extra keys are registered only when the device reports having them.
		if (DeviceBridge.device.hasExtraKeys()) {
			PluginRegistry.register(extraKeyListener);
		}

		PluginRegistry.register(inputListener);
		PluginRegistry.register(updater);
		PluginRegistry.register(renderer);
		EventRegistry.register(callback);
		Log.d("VirtualDevice", "Device properties loading complete . " + "Screen width is " +
				screenRect.width() + " and height is " + screenRect.height());
	}

	@Override
	public final void release() {
		PluginRegistry.clear();
	}
}
