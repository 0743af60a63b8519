/*
 * Declares a supplier of the string-keyed map of EntryQueue objects.
 */
package com.elderix.sdk.core;

import java.util.Map;

public interface ProfileMapSource {

    public Map<String, EntryQueue> getProfileMap();

}
