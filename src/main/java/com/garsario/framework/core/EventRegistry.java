/*
 * Keeps each registered resource callback in one static list in call order, so a callback
 * registered twice is held twice.
 */
package com.garsario.framework.core;

import com.garsario.framework.callback.ResourceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks that the plug-ins register.
 */
public final class EventRegistry {

	private static final List<ResourceCallback> callbacks = new ArrayList<ResourceCallback>();

	public static void register(ResourceCallback callback) {
		callbacks.add(callback);
	}
}
