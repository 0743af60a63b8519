package com.gallevio.baselib.common;

/**
 * Where a CompatAsyncTask is in its life: not started, running, or done (finished or cancelled).
 */
public enum TaskStatus {
    PENDING, RUNNING, FINISHED
}
