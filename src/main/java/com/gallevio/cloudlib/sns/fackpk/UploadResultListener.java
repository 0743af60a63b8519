/*
 * Callback that receives an upload's start value, local path and uploaded path.
 */
package com.gallevio.cloudlib.sns.fackpk;

public interface UploadResultListener
{
    public void onResult(long start, String localPath, String uploadPath);
}
