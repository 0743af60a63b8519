/*
 * Declares one no-argument hook, onComplete, for signalling that some work has finished.
 */
package com.gallevio.cloudlib.sns.basepost;

public interface Callback {
    public void onComplete();
}
