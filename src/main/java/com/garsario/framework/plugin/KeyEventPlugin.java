package com.garsario.framework.plugin;

import android.view.KeyEvent;

/**
 * Gets the physical key events; true consumes the event.
 */
public interface KeyEventPlugin {

	/**
	 * Gets downs, repeats and ups alike; false passes the event on to the activity.
	 */
	boolean onKeyEvent(KeyEvent event);
}
