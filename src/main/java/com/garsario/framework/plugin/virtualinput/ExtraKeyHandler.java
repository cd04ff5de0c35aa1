/*
 * A key plug-in type with no members of its own.
 */
package com.garsario.framework.plugin.virtualinput;

import com.garsario.framework.plugin.KeyPlugin;

final class ExtraKeyHandler implements KeyPlugin {
}
