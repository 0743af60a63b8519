package com.gallevio.baselib.sns;

/**
 * The result of one SnsRequestManager call, on the main thread: onSuccess with the answer's data,
 * or onError with the HTTP status (-1 when there is none) and, for an answer with a non-zero code,
 * an ApiException carrying that code.
 */
public interface SnsCallback {
    <T> void onSuccess(T response);

    void onError(int statusCode, Exception error);
}
