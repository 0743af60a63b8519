package com.gallevio.cloudlib.sns;

/** A server answer whose "code" is not 0 (or a local failure with one of the client's codes). */
public class ApiException extends Exception {
    private final int errorCode;

    public ApiException(int errorCode) {
        super("SNS error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The same as getErrorCode(). */
    public int getCode() {
        return errorCode;
    }
}
