/*
 * Contract for cached resource files: test validity, validate against a timestamp and reset, or
 * wait until ready; CacheValidator implements it.
 */
package com.elderix.sdk.policy;

import com.elderix.sdk.CachedResource;

import java.io.File;
import java.io.IOException;

public interface ValidationPolicy {
	boolean isValid( CachedResource cache );
	boolean validateAndReset( File file, CachedResource cache, long se_timeout ) throws IOException;
	void awaitReady( CachedResource cache ) throws InterruptedException ;
}
