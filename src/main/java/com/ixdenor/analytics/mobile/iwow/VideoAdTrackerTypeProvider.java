/*
 * Supplies VideoTracker as the proxy interface type. A static initializer looks up four of its
 * public methods by name and exact parameter types and keeps each one as an Optional.
 */
package com.ixdenor.analytics.mobile.iwow;

import android.view.View;

import java.lang.reflect.Method;
import java.util.Map;

import com.ixdenor.analytics.mobile.iwow.util.functional.Optional;

final class VideoAdTrackerTypeProvider implements TypeProvider<VideoTracker> {
    private static final Optional<Method> setDebugMethod;
    private static final Optional<Method> trackVideoAdMethod;
    private static final Optional<Method> changeTargetViewMethod;
    private static final Optional<Method> dispatchEventMethod;

    static {
        Optional<Method> setDebugOpt = Optional.empty();
        Optional<Method> trackVideoOpt = Optional.empty();
        Optional<Method> changeTargetOpt = Optional.empty();
        Optional<Method> dispatchEventOpt = Optional.empty();

        // All four lookups share one try block, so if any one method is missing, all four
        // Optionals stay empty, including those already found.
        try {
        	// Parameter types must match the interface exactly: setDebug takes a primitive
        	// boolean, and trackVideoAd takes a Map, an Integer and a View.
        	Method setDebug = VideoTracker.class.getMethod("setDebug", new Class[]{Boolean.TYPE});
        	Method trackVideoAd = VideoTracker.class.getMethod("trackVideoAd", new Class[]{Map.class, Integer.class, View.class});
        	Method changeTargetView = VideoTracker.class.getMethod("changeTargetView", new Class[]{View.class});
        	Method dispatchEvent = VideoTracker.class.getMethod("dispatchEvent", new Class[]{AdEventData.class});
            setDebugOpt = Optional.of(setDebug);
            trackVideoOpt = Optional.of(trackVideoAd);
            changeTargetOpt = Optional.of(changeTargetView);
            dispatchEventOpt = Optional.of(dispatchEvent);
        } catch (NoSuchMethodException e) {
            ;
        }

        setDebugMethod = setDebugOpt;
        trackVideoAdMethod = trackVideoOpt;
        changeTargetViewMethod = changeTargetOpt;
        dispatchEventMethod = dispatchEventOpt;
    }

    @Override
    public final Class<VideoTracker> getType() {
        return VideoTracker.class;
    }
}
