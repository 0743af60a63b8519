/*
 * Backs a dynamic proxy for a tracker interface so callers can use it before the real tracker
 * exists. While the Session reports OFF, calls are recorded as PendingCall objects and answered
 * with a default value. Once it reports ON, flushPendingCalls asks the WrapperFactory once for the
 * delegate, replays the queues in order and lets later calls go straight through. A
 * HandlerStateAdapter registered with the Session lets it trigger the flush. If the factory yields
 * nothing, the handler stays initialized with no delegate and drops every later call.
 */
package com.ixdenor.analytics.mobile.iwow;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// Proxy handler that queues calls while the session is off (the first 5, then a
// rolling window of the last 10) and replays them once the delegate is created.
class BufferedInvocationHandler<T> implements InvocationHandler {
    private final Session state;
    private final WrapperFactory<T> factory;
    private final TypeProvider<T> typeProvider;
    /**
     * Set once the factory has been tried, whether or not it produced a delegate.
     */
    boolean initialized;
    /**
     * Used in place of the null argument array that proxies pass for no-argument methods.
     */
    static final Object[] EMPTY_ARGS = new Object[0];
    /**
     * Replayed before overflowCalls, so the earliest calls keep their place ahead of the rolling
     * tail.
     */
    private final LinkedList pendingCalls;
    private final LinkedList overflowCalls;
    private T delegate;

    public Object invoke(Object proxy, Method method, Object[] args) {
        Object result;
        try {
            // Object methods are answered by the handler itself instead of being buffered or
            // forwarded: getClass yields the proxied interface type, toString takes the handler's
            // own text with its class name swapped for the interface name, and equals and hashCode
            // run against the handler.
            if(Object.class.equals(method.getDeclaringClass())) {
                Class type = this.typeProvider.getType();
                result = type;
                if(!"getClass".equals(method.getName())) {
                    if("toString".equals(method.getName())) {
                        Object text = method.invoke(this, args);
                        String handlerName = BufferedInvocationHandler.class.getName();
                        String typeName = type.getName();
                        result = ("" + text).replace(handlerName, typeName);
                    } else {
                        result = method.invoke(this, args);
                    }
                }

                return result;
            }

            // The factory was already tried and gave nothing, so the queues are emptied and the
            // default is returned to keep anything further from piling up.
            if(this.initialized && this.delegate == null) {
                this.pendingCalls.clear();
                this.overflowCalls.clear();
                result = defaultValue(method);
                return result;
            }

            // Flushing first lets buffered calls reach the delegate before this one; if no
            // delegate results, control falls through to the default value.
            if(this.state.getPlaybackState() == PlaybackState.ON) {
                this.flushPendingCalls();
                if(this.delegate != null) {
                    return method.invoke(this.delegate, args);
                }
            }

            // Buffer only while OFF, and only while the delegate is untried or present. Example:
            // calls 1 to 5 fill pendingCalls and calls 6 to 15 fill overflowCalls; call 16 removes
            // call 6 first, leaving calls 7 to 16.
            if(this.state.getPlaybackState() == PlaybackState.OFF && (!this.initialized || this.delegate != null)) {
                if(this.pendingCalls.size() < 5) {
                    this.pendingCalls.add(new PendingCall(this, method, args));
                } else {
                    if(this.overflowCalls.size() >= 10) {
                        this.overflowCalls.removeFirst();
                    }

                    this.overflowCalls.add(new PendingCall(this, method, args));
                }
            }

            // Buffered and dropped calls both get the default, as does any exception from the
            // steps above, including one thrown by the delegate.
            result = defaultValue(method);
        } catch (Exception e) {
            result = defaultValue(method);
        }

        return result;
    }

    BufferedInvocationHandler(Session state, WrapperFactory<T> factory, TypeProvider<T> typeProvider) {
        this.state = state;
        this.factory = factory;
        this.typeProvider = typeProvider;
        state.addStateListener(new HandlerStateAdapter(this));
        this.pendingCalls = new LinkedList();
        this.overflowCalls = new LinkedList();
    }

    /**
     * Builds the proxy with the interface's own class loader; the handler's constructor registers
     * it with the Session, so each created proxy listens for state changes.
     */
    static <T> T create(Session state, WrapperFactory<T> factory, TypeProvider<T> typeProvider) {
        Class type = typeProvider.getType();
        ClassLoader classLoader = type.getClassLoader();
        BufferedInvocationHandler handler = new BufferedInvocationHandler(state, factory, typeProvider);
        return (T) Proxy.newProxyInstance(classLoader, new Class[]{type}, handler);
    }

    /**
     * Methods returning primitive boolean answer true, and every other return type gets null.
     */
    private static Object defaultValue(Method method) {
        try {
            if(Boolean.TYPE.equals(method.getReturnType())) {
                return Boolean.valueOf(true);
            }
        } catch (Exception e) {
            ;
        }

        return null;
    }

    final void flushPendingCalls() {
        // The factory is asked at most once; if it throws, delegate stays null but initialized is
        // still set, which sends invoke down the drop path.
        if(!this.initialized) {
            try {
                this.delegate = this.factory.create().orElse(null);
            } catch (Exception e) {
                ;
            }

            this.initialized = true;
        }

        if(this.delegate != null) {
            List queues = new LinkedList();
            queues.add(this.pendingCalls);
            queues.add(this.overflowCalls);
            Iterator queueIterator = queues.iterator();

            while(queueIterator.hasNext()) {
                LinkedList queue = (LinkedList)queueIterator.next();
                Iterator callIterator = queue.iterator();

                while(callIterator.hasNext()) {
                    PendingCall pendingCall = (PendingCall)callIterator.next();

                    try {
                        // Arguments are rebuilt from weak references, so an argument that has
                        // already been collected arrives as null.
                        Object[] args = new Object[pendingCall.args.length];
                        int i = 0;
                        WeakReference[] refs = pendingCall.args;
                        int count = refs.length;
                        int index = 0;

                        while(index < count) {
                            WeakReference ref = refs[index];
                            args[i++] = ref.get();
                            ++index;
                        }

                        // An error from one replayed call is swallowed, so the rest of the queue
                        // still runs.
                        pendingCall.method.invoke(this.delegate, args);
                    } catch (Exception e) {
                        ;
                    }
                }

                // Each queue is cleared after replay, so a later flush does not repeat these
                // calls.
                queue.clear();
            }

        }
    }
}
