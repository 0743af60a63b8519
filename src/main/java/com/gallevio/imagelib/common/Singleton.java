package com.gallevio.imagelib.common;

/** Makes its value with create() on the first get() and hands out that one thereafter. */
public abstract class Singleton<T> {

    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
