/*
 * Draws the emulated screen bitmap onto the display canvas, shifted by the device offset and
 * stretched to the display rectangle when the scale isn't 1.
 */
package com.garsario.framework.plugin.virtualinput;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.garsario.framework.plugin.RenderPlugin;

final class ScreenRenderer implements RenderPlugin {

	private final Rect clipRect = new Rect();

	@Override
	public final void draw(Canvas canvas, Rect dirtyRect) {
		if (VirtualDevice.bitmap != null) {
			canvas.save();
			canvas.translate(VirtualDevice.offsetX, VirtualDevice.offsetY);
			// The dirty rectangle is in bitmap pixels and is scaled to display pixels before
			// clipping; e.g. left 10 at scaleX 1.5 clips from 15, with fractions truncated toward
			// zero.
			if (dirtyRect != null) {
				clipRect.left = (int) (dirtyRect.left * VirtualDevice.scaleX);
				clipRect.top = (int) (dirtyRect.top * VirtualDevice.scaleY);
				clipRect.right = (int) (dirtyRect.right * VirtualDevice.scaleX);
				clipRect.bottom = (int) (dirtyRect.bottom * VirtualDevice.scaleY);
				canvas.clipRect(clipRect);
			}

			// At exactly 1:1 the bitmap is drawn unscaled at the origin; otherwise it goes into
			// screenRect, filtered only when useFilter is set. restore then undoes the translate
			// and the clip.
			if (VirtualDevice.scaleX == 1F && VirtualDevice.scaleY == 1F) {
				canvas.drawBitmap(VirtualDevice.bitmap, 0, 0, null);
			} else {
				canvas.drawBitmap(VirtualDevice.bitmap, null,
						VirtualDevice.screenRect,
						VirtualDevice.useFilter ? VirtualDevice.paint : null);
			}
			canvas.restore();
		}
	}
}
