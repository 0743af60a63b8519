/*
 * Declares a callback that receives progress as a float percent.
 */
package com.gallevio.imagelib.camera;

public interface ProgressListener {
	
	public void onProgress(float percent);
}
