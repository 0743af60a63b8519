package com.alterel.animationlist.util;

/**
 * An adapter that can move an item from one position to another.
 */
public interface Swappable {
    void swapItems(int position, int newPosition);
}
