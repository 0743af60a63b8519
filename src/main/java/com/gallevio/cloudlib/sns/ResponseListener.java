package com.gallevio.cloudlib.sns;

/**
 * What a server call reports when it ends: the result, or the status and error. ApiCallback is
 * the one implementation, so a ResponseListener handed to PostApi is an ApiCallback.
 */
public interface ResponseListener<T> {
    void onSuccess(T result);

    void onFailure(int statusCode, Exception error);
}
