package com.garsario.framework.core;

import android.view.KeyEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The phone that the game runs on: its 240x320 screen and its keys. Key codes
 * are the phone's: -1 to -5 for up, down, left, right and fire, -6 and -7 for
 * the soft keys, the characters for 0-9, * and #.
 */
public class Device {

	/** The phone keys that are held, for the game to read. */
	public final Set<Integer> heldKeys = Collections.synchronizedSet(new HashSet<Integer>());

	/**
	 * Fixed at 240x320; the tests expect the display scale to be the view's size over these two.
	 */
	private final Screen screen = new Screen(240, 320);

	public Screen getScreen() {
		return screen;
	}

	/**
	 * @return the phone's key code for an Android key code, 0 for a key that the
	 *         phone lacks
	 */
	public int mapKeyCode(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		}
		// Android's KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_5 gives '0' + 5, code 53.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		}
		// Every unmapped key gives the same 0.
		return 0;
	}

	public boolean isKeyRepeatEnabled() {
		return true;
	}

	public boolean hasExtraKeys() {
		return false;
	}

	/**
	 * A set: repeats add nothing, and one release clears a key however often it came down.
	 */
	public void keyPressed(int key) {
		heldKeys.add(key);
	}

	public void keyRepeated(int key) {
		heldKeys.add(key);
	}

	public void keyReleased(int key) {
		heldKeys.remove(key);
	}
}
