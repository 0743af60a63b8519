/*
 * Checks cached resource files against their checksums through FileVerifier. awaitReady polls only
 * while SdkConfig.waitForDownload is set, and validateAndReset acts only while it is not. On a
 * checksum mismatch, validateAndReset empties the file and zeroes the resource's downloaded byte
 * count.
 */
package com.elderix.sdk.e.validation;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.CachedResource;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.FileVerifier;
import com.elderix.sdk.policy.ValidationPolicy;

import java.io.File;
import java.io.IOException;

public final class CacheValidator implements ValidationPolicy {

	@Override
	public final void awaitReady(CachedResource resource) throws InterruptedException {
		if( SdkConfig.waitForDownload ){
	    	// Polls every 500 ms until the checksum matches; it returns without error when giving
	    	// up, so the caller must still check validity.
	    	while( !FileVerifier.verify( resource.getPath(), resource.getChecksum() )  ){

	    		File file = new File( resource.getPath() );
	    		// give up once the file is gone or has not been written to for a while
	    		if( !file.exists() ||
	    				( ( ( System.currentTimeMillis() - file.lastModified() ) >= 3000L ) ) ) {
	    			return;
	    		}else{
	    			Thread.sleep( 500L );
	    		}
	    	}
		}
	}

	@Override
	public final boolean isValid( CachedResource resource ) {
		return
				resource != null &&
				resource.getPath() != null &&
				FileVerifier.verify( resource.getPath(), resource.getChecksum() );
	}

	@Override
	public final boolean validateAndReset( File file, CachedResource resource, long timestamp ) throws IOException {
		boolean is_valid = false;

		// A timestamp that differs from the resource's leaves the file untouched and returns
		// false.
		if( !SdkConfig.waitForDownload && resource.getTimestamp() == timestamp ){
			// A null checksum counts as valid; only a checksum that is present and different
			// triggers the reset.
			if( resource.getChecksum() != null &&
					!resource.getChecksum().equals( FileStorage.checksumOf( resource.getPath() ) ) ){
				// Deleting and recreating leaves an empty file at the same path, with the byte
				// count reset to match.
				file.delete();
				file.createNewFile();
				resource.setDownloadedBytes( 0L );
			}else{
				is_valid = true;
			}
		}

		return is_valid;
	}
}
