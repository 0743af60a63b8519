package com.gallevio.imagelib.common;

/** The flash setting. */
public enum FlashMode {
    AUTO,
    ON,
    OFF
}
