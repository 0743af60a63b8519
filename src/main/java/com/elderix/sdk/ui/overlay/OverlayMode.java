/*
 * Kind of overlay content: video, image or web view.
 */
package com.elderix.sdk.ui.overlay;

public enum OverlayMode
{
    VIDEO,
    IMAGE,
    WEBVIEW;
}
