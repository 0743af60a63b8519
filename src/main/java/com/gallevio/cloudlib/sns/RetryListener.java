package com.gallevio.cloudlib.sns;

/** Called when the user taps "retry" on an error view or toast. */
public interface RetryListener {
    void onRetry();
}
