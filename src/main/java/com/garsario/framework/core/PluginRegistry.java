/*
 * Keeps one static list per handler kind; each register overload appends to its kind's list in
 * call order, so a handler registered twice is held twice. JoyLibActivity reads renderPlugins in
 * onDraw and keyEventPlugins in dispatchKeyEvent, in list order, so registration order decides
 * which handler draws last and which sees a key first. VirtualDeviceTest expects all five lists to
 * be empty once the activity is destroyed.
 */
package com.garsario.framework.core;

import com.garsario.framework.plugin.InputPlugin;
import com.garsario.framework.plugin.KeyEventPlugin;
import com.garsario.framework.plugin.KeyPlugin;
import com.garsario.framework.plugin.RenderPlugin;
import com.garsario.framework.plugin.UpdatePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers that the plug-ins register, each kind in its list.
 */
public final class PluginRegistry {

	public static final List<KeyEventPlugin> keyEventPlugins = new ArrayList<KeyEventPlugin>();

	public static final List<KeyPlugin> keyPlugins = new ArrayList<KeyPlugin>();

	public static final List<InputPlugin> inputPlugins = new ArrayList<InputPlugin>();

	public static final List<UpdatePlugin> updatePlugins = new ArrayList<UpdatePlugin>();

	public static final List<RenderPlugin> renderPlugins = new ArrayList<RenderPlugin>();

	public static void register(KeyEventPlugin plugin) {
		keyEventPlugins.add(plugin);
	}

	public static void register(KeyPlugin plugin) {
		keyPlugins.add(plugin);
	}

	public static void register(InputPlugin plugin) {
		inputPlugins.add(plugin);
	}

	public static void register(UpdatePlugin plugin) {
		updatePlugins.add(plugin);
	}

	public static void register(RenderPlugin plugin) {
		renderPlugins.add(plugin);
	}

	/**
	 * Empties all five lists at once, whoever registered the handlers in them.
	 */
	public static void clear() {
		keyEventPlugins.clear();
		keyPlugins.clear();
		inputPlugins.clear();
		updatePlugins.clear();
		renderPlugins.clear();
	}
}
