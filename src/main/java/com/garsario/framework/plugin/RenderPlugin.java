package com.garsario.framework.plugin;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws on the display; dirtyRect is the changed part of the game screen, or
 * null for all of it.
 */
public interface RenderPlugin {

	/**
	 * JoyLibActivity passes null, asking for the whole screen every time.
	 */
	void draw(Canvas canvas, Rect dirtyRect);
}
