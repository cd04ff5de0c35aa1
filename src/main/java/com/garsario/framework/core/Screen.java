package com.garsario.framework.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The phone's screen: the bitmap that the game draws on, black until it does.
 */
public class Screen {

	private final Bitmap bitmap;

	Screen(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Black until drawn on; the tests read black off the display's corners.
		bitmap.eraseColor(Color.BLACK);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
