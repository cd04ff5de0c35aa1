package com.garsario.framework.plugin;

/**
 * Handles input other than keys.
 */
public interface InputPlugin {
}
