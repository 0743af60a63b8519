/*
 * Contract for a keyed item with a timeout that expires and resets.
 */
package com.elderix.sdk.policy;

public interface Expirable {
	String getKey();
	long getTimeout();
	boolean isExpired( long timestamp );
	void reset();
}
