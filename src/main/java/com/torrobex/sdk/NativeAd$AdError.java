package com.torrobex.sdk;

/** A native ad's load failure, as its listener gets it. */
public class NativeAd$AdError extends AdError {
    public NativeAd$AdError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
