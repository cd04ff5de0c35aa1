package org.garsario.game;

import android.content.Context;

import com.garsario.framework.core.JoyLibActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stores the game's settings in the app's private storage and tells whether
 * the game is activated.
 */
public class ActivationState {

	private static final String FILE_NAME = "settings";

	/** [0] is true while the game is activated. */
	public static boolean[] activated = new boolean[1];

	public static void load() {
		try {
			// Reads exactly settings.length ints; a shorter file ends in EOFException, which is
			// only logged, and the ints read so far are kept.
			DataInputStream in = new DataInputStream(JoyLibActivity.mainActivity.openFileInput(FILE_NAME));
			for (int i = 0; i < CGame.settings.length; i++) {
				CGame.settings[i] = in.readInt();
			}
			in.close();
		} catch (FileNotFoundException e) {
			// nothing saved yet: the settings stay as they are
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after a failed read too, so activated always follows the settings in memory.
		update();
	}

	public static void save() {
		try {
			DataOutputStream out = new DataOutputStream(JoyLibActivity.mainActivity.openFileOutput(FILE_NAME,
					Context.MODE_PRIVATE));
			for (int setting : CGame.settings) {
				out.writeInt(setting);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		update();
	}

	private static void update() {
		// Only 4 activates; the default 0 or any other value does not.
		activated[0] = CGame.settings[7] == 4;
	}
}
