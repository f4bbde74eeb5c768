/*
 * Pairs a controller's slot with its axis array, storing the array reference as given without
 * copying it.
 */
package com.unity3d.player;

/**
 * A mapped controller: its slot among the connected controllers and its joystick axes in
 * ascending order (null when the device no longer exists).
 */
final class ControllerInfo {
	final int index;
	final int[] axes;

	ControllerInfo(int index, int[] axes) {
		this.index = index;
		this.axes = axes;
	}
}
