package com.gallevio.imagelib.retouch;

/** The retouch tools' common name, used as their log tag. */
public abstract class RetouchBase {
}
