/*
 * An input plug-in type with no members of its own.
 */
package com.garsario.framework.plugin.virtualinput;

import com.garsario.framework.plugin.InputPlugin;

final class InputHandler implements InputPlugin {
}
