/*
 * STAND-IN, not part of the product: the Facebook SDK can't be had here (no Facebook app or
 * servers). This is a plain replacement of the SDK class the app calls, with only the members it
 * calls; see com.facebook.share.widget.ShareDialog for what a share does instead.
 */
package com.facebook.share.model;

/** What a share dialog shares: media plus an optional hashtag. */
public abstract class ShareContent {
    private final ShareHashtag hashtag;

    ShareContent(ShareHashtag hashtag) {
        this.hashtag = hashtag;
    }

    public ShareHashtag getShareHashtag() {
        return hashtag;
    }
}
