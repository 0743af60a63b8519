/*
 * Maps an index to a value from a table set by setValues, wrapping with modulo: with three values,
 * index 4 reads entry 1.
 */
package com.gallevio.cloudlib.sns.usercenter;

final class ArrayPositionMapper implements PositionMapper {
    private int offsets[];

    ArrayPositionMapper() {
    }

    @Override
    public final int mapPosition(int i) {
        // setValues must run first with a non-empty table; an empty one makes the modulo divide by
        // zero, and a negative i gives a negative index.
        int x = offsets[i % offsets.length];
        return x;
    }

    final void setValues(int... offsets) {
        this.offsets = offsets;
    }
}
