package com.alterel.animationlist.util;

/**
 * An adapter that can take an item at a given position.
 */
public interface Insertable<T> {
    void add(int position, T object);
}
