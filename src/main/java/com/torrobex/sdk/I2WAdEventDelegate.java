/*
 * Contract through which an ad talks to its host: it registers per-page listeners, reads the
 * active page index, reports touch, close and start, and enables or disables the pager.
 */
package com.torrobex.sdk;

public interface I2WAdEventDelegate {

    public void setOnPageEventListener(int position, PageEventListener listener);

    public int getActivePageIndex();

    public void onCloseAd();

    public void onTouchDown();

    public void onTouchUp();

    public void onEnableViewPager();

    public void onDisableViewPager();

    public void onStartAd();
}
