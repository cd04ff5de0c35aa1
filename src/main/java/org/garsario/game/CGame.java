package org.garsario.game;

/**
 * The game's state: its settings ([7] is 4 once the game is activated) and its
 * players.
 */
public class CGame {

	/**
	 * Its length sets how many ints the settings file holds.
	 */
	public static int[] settings = new int[8];

	public static Player[] players = { new Player() };
}
