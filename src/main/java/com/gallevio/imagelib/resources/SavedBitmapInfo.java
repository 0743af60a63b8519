/*
 * Result of BitmapHelper.saveBitmap: the save timestamp and the written file's path.
 */
package com.gallevio.imagelib.resources;

public final class SavedBitmapInfo {
	public String name;
	public String path;
}
