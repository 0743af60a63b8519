/*
 * Receives the header's new vertical offset each time a ScrollHeaderListener moves it.
 */
package com.gallevio.cloudlib.sns.header;

public interface OffsetListener {

    public void onOffsetChanged(int offset);

}
