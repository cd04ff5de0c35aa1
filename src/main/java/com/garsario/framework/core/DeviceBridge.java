package com.garsario.framework.core;

/**
 * Holds the phone that the game runs on.
 */
public final class DeviceBridge {

	/**
	 * Each JoyLibActivity.onCreate replaces it with a new Device.
	 */
	public static Device device;
}
