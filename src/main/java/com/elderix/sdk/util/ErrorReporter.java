package com.elderix.sdk.util;

import android.os.Bundle;

import com.elderix.sdk.core.BundleReceiver;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.core.EventType;

import java.util.ArrayList;

/**
 * Turns an error caught inside the SDK into an SDK_ERROR event (its message, its class and its
 * stack), which the manager samples and reports; the error is logged too.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static Bundle toBundle(Throwable t) {
        Bundle b = new Bundle();
        b.putInt("type", EventType.SDK_ERROR.ordinal());
        b.putString("error_message", String.valueOf(t.getMessage()));
        b.putString("error_reason", t.getClass().getName());
        ArrayList<String> stack = new ArrayList<String>();
        for (StackTraceElement e : t.getStackTrace()) {
            stack.add(e.toString());
        }
        b.putStringArrayList("error_stack", stack);
        return b;
    }

    public static void report(EventBus bus, Throwable t) {
        Logger.error(t);
        if (bus != null && t != null) {
            bus.publish(toBundle(t));
        }
    }

    public static void report(BundleReceiver receiver, Throwable t) {
        Logger.error(t);
        if (receiver != null && t != null) {
            receiver.receive(toBundle(t));
        }
    }
}
