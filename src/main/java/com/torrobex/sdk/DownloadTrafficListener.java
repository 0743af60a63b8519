/*
 * Callback with one method that receives a size change when a download task ends.
 */
package com.torrobex.sdk;

public interface DownloadTrafficListener {
    public void onDownloadTaskEnded(long deltaSize);

}
