package com.garsario.framework.core;

/**
 * The running game: its host is the activity that shows it.
 */
public final class GameContext {

	private static final GameContext instance = new GameContext();

	/**
	 * Set by each JoyLibActivity.onCreate, so the latest start wins.
	 */
	private JoyLibActivity host;

	public static GameContext getInstance() {
		return instance;
	}

	public JoyLibActivity getHost() {
		return host;
	}

	void setHost(JoyLibActivity host) {
		this.host = host;
	}
}
