/*
 * Lists four right-angle rotations, each carrying its quarter-turn count as its value.
 */
package com.gallevio.imagelib.camera;

public enum Rotation2 {
	Deg0(0), Deg90(1), Deg180(2), Deg270(3);

	private int value;

	Rotation2(int val) {
		this.value = val;
	}

	public final int getValue() {
		return this.value;
	}
}
