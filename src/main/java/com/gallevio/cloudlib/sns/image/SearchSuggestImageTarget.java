/*
 * Glide bitmap target for a search suggestion image that applies the result only if the view's
 * tag, a UserSearchItem, still holds the keyword this target was built with, and records the
 * outcome in the view's loadToken.
 */
package com.gallevio.cloudlib.sns.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.gallevio.cloudlib.sns.search.SearchSuggestImageView;
import com.gallevio.cloudlib.sns.search.UserSearchItem;

public final class SearchSuggestImageTarget extends BitmapImageViewTarget implements SizeReadyCallback {
    private String keyword;

    public SearchSuggestImageTarget(SearchSuggestImageView view, String keyword) {
        super(view);
        this.keyword = keyword;
        getSize(this);
    }

    @Override
    protected final void setResource(Bitmap bitmap) {
        // The tag must be a UserSearchItem and keyword must be non-null, or this throws. A view
        // whose tag now holds another keyword keeps its current image and loadToken, so a late
        // load for an earlier keyword does not replace it.
        if (getView().getContext() != null) {
            UserSearchItem item = (UserSearchItem) getView().getTag();
            // On a match loadToken becomes 2 before the bitmap is applied; onLoadFailed sets 1
            // under the same match.
            if (keyword.equals(item.keyword)) {
                ((SearchSuggestImageView) getView()).loadToken = 2;
            }
        }
        if (getView().getContext() != null) {
            UserSearchItem item = (UserSearchItem) getView().getTag();
            if (keyword.equals(item.keyword)) {
                super.setResource(bitmap);
            }
        }
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        // super runs first, so the error drawable is shown whatever the keyword; only loadToken
        // depends on the match.
        super.onLoadFailed(e, errorDrawable);
        if (getView().getContext() != null) {
            UserSearchItem item = (UserSearchItem) getView().getTag();
            if (keyword.equals(item.keyword)) {
                ((SearchSuggestImageView) getView()).loadToken = 1;
            }
        }
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    /**
     * The constructor asks for the size only to register this callback, which ignores it.
     */
    @Override
    public final void onSizeReady(int width, int height) {
        // Do nothing
    }
}
