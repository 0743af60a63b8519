/*
 * Declares one method, check, that returns a boolean answer to the caller.
 */
package com.gallevio.cloudlib.sns.basepost;

public interface Checkable2 {
    boolean check();
}
