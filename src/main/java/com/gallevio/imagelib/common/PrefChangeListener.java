/*
 * Callback that receives a preference key and its new integer value.
 */
package com.gallevio.imagelib.common;

public interface PrefChangeListener
{
    void onValueChanged(String key, int value);
}
