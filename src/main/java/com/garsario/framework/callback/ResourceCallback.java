package com.garsario.framework.callback;

/**
 * Told of the game's resources.
 */
public interface ResourceCallback {
}
