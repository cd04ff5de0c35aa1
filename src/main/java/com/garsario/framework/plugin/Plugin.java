package com.garsario.framework.plugin;

import java.io.IOException;

/**
 * A part of the framework that is started once the game runs and released when
 * it closes.
 */
public interface Plugin {

	void initialize() throws IOException;

	void release();
}
