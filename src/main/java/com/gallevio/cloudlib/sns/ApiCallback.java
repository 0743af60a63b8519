package com.gallevio.cloudlib.sns;

/**
 * What an ApiRequest reports, always on the main thread: onStart, then either onSuccess with the
 * parsed result or onFailure with the HTTP status (or -1) and the error (an ApiException when the
 * server answered with a non-zero code), or onCancel when the request was cancelled or its owner
 * went away; onComplete last in every case. Callers override what they need.
 */
public class ApiCallback<T> implements ResponseListener<T> {

    public void onStart() {
    }

    public void onSuccess(T result) {
    }

    public void onFailure(int statusCode, Exception error) {
    }

    public void onCancel() {
    }

    /** A result kept from an earlier identical request, handed over before the fresh one. */
    public void onCacheLoaded(T result) {
    }

    /** A fresh result that replaces the one given to onCacheLoaded. */
    public void onUpdate(T result) {
    }

    public void onComplete() {
    }
}
