package com.gallevio.baselib.network;

/**
 * Result of a BaseRequest, called on the thread that ran the request. T names the type that the
 * request's parseResponse hands to onSuccess.
 */
public interface Callback<T> {
    /**
     * @param result what parseResponse returned
     */
    void onSuccess(Object result);

    /**
     * @param status the HTTP status code, or -1 when no response came
     * @param e the exception, or null for an unexpected status code
     */
    void onError(int status, Exception e);
}
