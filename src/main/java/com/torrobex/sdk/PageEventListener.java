/*
 * Per-page callbacks for activation, pager scroll and selection, close and back press; the boolean
 * methods return a result to the caller.
 */
package com.torrobex.sdk;

public interface PageEventListener {
    public void onActive();

    public void onDeactive();

    public boolean onCloseAd();

    public void onPageScrollStateChanged(int state);

    public void onPageSelected(int position);

    public boolean onBackPressed();
}
