package com.gallevio.baselib.resources;

/**
 * A download task whose result is the folder the download was unpacked into.
 */
public abstract class ResourceCallback<T> extends DownloadTask<T> {
}
