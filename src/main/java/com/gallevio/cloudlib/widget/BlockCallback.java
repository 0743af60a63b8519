package com.gallevio.cloudlib.widget;

/** A BlockButton's result handler written where it is used (the blocked users list). */
public interface BlockCallback extends BlockActionCallback {
}
