package com.gallevio.imagelib.common;

/** A value made by create() on the first get(); isReady tells whether it has been made. */
public abstract class LazyValue implements Provider<Object> {

    private Object value;

    public abstract Object create();

    @Override
    public final synchronized Object get() {
        if (value == null) {
            value = create();
        }
        return value;
    }

    @Override
    public final synchronized boolean isReady() {
        return value != null;
    }
}
