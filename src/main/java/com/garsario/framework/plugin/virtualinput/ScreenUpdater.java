/*
 * An update plug-in type with no members of its own.
 */
package com.garsario.framework.plugin.virtualinput;

import com.garsario.framework.plugin.UpdatePlugin;

final class ScreenUpdater implements UpdatePlugin {
}
