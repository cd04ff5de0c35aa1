/*
 * A resource callback bound to the virtual device given to its constructor, with no other state.
 */
package com.garsario.framework.plugin.virtualinput;

import com.garsario.framework.callback.ResourceCallback;

final class DeviceResourceCallback implements ResourceCallback {

	private final VirtualDevice owner;

	DeviceResourceCallback(VirtualDevice device) {
		this.owner = device;
	}
}
