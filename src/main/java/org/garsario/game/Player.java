package org.garsario.game;

/**
 * A player of the game and the gold it holds.
 */
public class Player {

	public int gold;

	public void addGold(int amount) {
		// No bound: a negative amount takes gold away, and sums past Integer.MAX_VALUE wrap.
		gold += amount;
	}
}
