/*
 * Maps one int position to another.
 */
package com.gallevio.cloudlib.sns.usercenter;

public interface PositionMapper {
    public abstract int mapPosition(int i);
}
