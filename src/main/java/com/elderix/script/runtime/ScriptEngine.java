package com.elderix.script.runtime;

import org.json.JSONObject;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Runs a provider script on Rhino (interpreted). load() takes the script as the provider serves it,
 * {"source": "...JavaScript..."}, and runs its top level. invoke() calls one of its functions with a
 * JSON argument and answers {"retValue": what the function returned}. A name the script uses but
 * does not define is a host function: calling it passes its first argument, as JSON, to the
 * handler's callFunction, and the handler's answer comes back as an object.
 */
public final class ScriptEngine {
    private ScriptCallHandler handler;
    private ScriptableObject scope;

    public final void setHandler(ScriptCallHandler handler) {
        this.handler = handler;
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    public final synchronized void load(JSONObject script) {
        String source = script.optString("source", null);
        if (source == null) {
            throw new IllegalArgumentException("script has no source");
        }
        Context cx = enter();
        try {
            HostScope top = new HostScope(this);
            cx.initStandardObjects(top);
            cx.evaluateString(top, source, script.optString("name", "provider"), 1, null);
            this.scope = top;
        } finally {
            Context.exit();
        }
    }

    public final synchronized JSONObject invoke(String functionName, JSONObject params) throws Exception {
        if (scope == null) {
            throw new IllegalStateException("no script loaded");
        }
        Context cx = enter();
        try {
            Object f = ScriptableObject.getProperty(scope, functionName);
            if (!(f instanceof Function) || f instanceof HostFunction) {
                throw new NoSuchMethodException(functionName);
            }
            Object arg = NativeJSON.parse(cx, scope, params == null ? "{}" : params.toString(), EMPTY_REVIVER);
            Object ret = ((Function) f).call(cx, scope, scope, new Object[]{arg});
            JSONObject response = new JSONObject();
            response.put("retValue", toJson(cx, ret));
            return response;
        } finally {
            Context.exit();
        }
    }

    /**
     * Calls the script's onResume() when it defines one.
     */
    public final synchronized void onResume() {
        if (scope == null) {
            return;
        }
        Context cx = enter();
        try {
            Object f = ScriptableObject.getProperty(scope, "onResume");
            if (f instanceof Function && !(f instanceof HostFunction)) {
                ((Function) f).call(cx, scope, scope, new Object[0]);
            }
        } finally {
            Context.exit();
        }
    }

    public final synchronized void destroy() {
        scope = null;
        handler = null;
    }

    private Object toJson(Context cx, Object value) throws Exception {
        if (value == null || value instanceof Undefined) {
            return JSONObject.NULL;
        }
        Object text = NativeJSON.stringify(cx, scope, value, null, null);
        if (!(text instanceof String)) {
            return JSONObject.NULL;
        }
        return new org.json.JSONTokener((String) text).nextValue();
    }

    final Object callHost(Context cx, Scriptable where, String name, Object[] args) {
        ScriptCallHandler h = handler;
        if (h == null) {
            return Undefined.instance;
        }
        try {
            JSONObject params = new JSONObject();
            if (args.length > 0 && args[0] instanceof Scriptable) {
                Object text = NativeJSON.stringify(cx, where, args[0], null, null);
                if (text instanceof String) {
                    params = new JSONObject((String) text);
                }
            }
            JSONObject result = h.callFunction(name, params);
            return NativeJSON.parse(cx, where, result == null ? "{}" : result.toString(), EMPTY_REVIVER);
        } catch (org.json.JSONException e) {
            throw Context.reportRuntimeError(e.toString());
        }
    }

    private static final Callable0 EMPTY_REVIVER = new Callable0();

    /**
     * A reviver that keeps every value as parsed.
     */
    static final class Callable0 implements org.mozilla.javascript.Callable {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return args[1];
        }
    }

    /**
     * The script's global scope: names it does not define resolve to host functions.
     */
    static final class HostScope extends ScriptableObject {
        private final ScriptEngine engine;

        HostScope(ScriptEngine engine) {
            this.engine = engine;
        }

        @Override
        public String getClassName() {
            return "global";
        }

        @Override
        public Object get(String name, Scriptable start) {
            Object v = super.get(name, start);
            if (v == NOT_FOUND && engine.handler != null && !name.startsWith("_")) {
                return new HostFunction(engine, name);
            }
            return v;
        }
    }

    static final class HostFunction extends BaseFunction {
        private final ScriptEngine engine;
        private final String name;

        HostFunction(ScriptEngine engine, String name) {
            this.engine = engine;
            this.name = name;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return engine.callHost(cx, scope, name, args);
        }
    }
}
