/*
 * Pairs an adapter position with a swipe type and orders instances by ascending position.
 */
package com.alterel.animationlist.swipedismiss;

public class SwipeInfo implements Comparable<SwipeInfo> {
    public static final int TYPE_CLICK = 3;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT = 2;
    int position;
    /**
     * The constructor always overwrites this initial value.
     */
    int type = 0;

    public SwipeInfo(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A type outside 1–3 makes all three is-checks return false.
     */
    public boolean isToRight() {
        return this.type == 2;
    }

    public boolean isToLeft() {
        return this.type == 1;
    }

    public boolean isToClick() {
        return this.type == 3;
    }

    @Override
    public int compareTo(SwipeInfo another) {
        // Example: positions 5 and 2 give 3, so 5 sorts after 2.
        return this.position - another.position;
    }
}
