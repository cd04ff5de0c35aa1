package com.garsario.framework.plugin;

/**
 * Handles the keys beyond the phone's own.
 */
public interface KeyPlugin {
}
