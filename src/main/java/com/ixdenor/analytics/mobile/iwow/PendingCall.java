/*
 * Records one proxied call, meaning the Method plus its arguments, so that
 * BufferedInvocationHandler can replay it later. The arguments are kept through weak references,
 * and a null argument array becomes an empty one.
 */
package com.ixdenor.analytics.mobile.iwow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

final class PendingCall {
    final WeakReference[] args;
    // Maps and Integers are held strongly so they survive until the call is replayed
    private final LinkedList<Object> retained;
    final BufferedInvocationHandler owner;
    final Method method;

    PendingCall(BufferedInvocationHandler owner, Method method, Object... args) {
        this.owner = owner;
        this.retained = new LinkedList();
        Object[] safe = args == null?BufferedInvocationHandler.EMPTY_ARGS:args;
        WeakReference[] refs = new WeakReference[safe.length];
        int length = safe.length;
        int i = 0;
        int index = 0;

        while(i < length) {
            Object arg = safe[i];
            // Other argument types, such as Views, stay weakly held only and can be null by the
            // time the call is replayed.
            if(arg instanceof Map || arg instanceof Integer) {
                this.retained.add(arg);
            }

            refs[index++] = new WeakReference(arg);
            ++i;
        }

        this.args = refs;
        this.method = method;
    }
}
