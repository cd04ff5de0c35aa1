package com.garsario.framework.plugin;

/**
 * Updates the game screen.
 */
public interface UpdatePlugin {
}
