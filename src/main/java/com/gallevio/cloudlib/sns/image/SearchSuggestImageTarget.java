package com.gallevio.cloudlib.sns.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b.h;
import com.gallevio.cloudlib.sns.search.SearchSuggestImageView;
import com.gallevio.cloudlib.sns.search.UserSearchItem;

/**
 * Applies a result only while the current tag still holds the keyword the load was started for, so
 * late results for an older keyword are dropped.
 */
public final class SearchSuggestImageTarget extends com.bumptech.glide.f.b.b_2 implements h {
    private String keyword;

    public SearchSuggestImageTarget(SearchSuggestImageView view, String keyword) {
        super(view);
        this.keyword = keyword;
        a(this);
    }

    @Override
    protected final void a(Bitmap bitmap) {
        if (a_().getContext() != null) {
            UserSearchItem item = (UserSearchItem) a_().getTag();
            // The tag must be a UserSearchItem. A null tag or a null keyword throws here.
            if (keyword.equals(item.keyword)) {
                ((SearchSuggestImageView) a_()).loadToken = 2;
            }
        }
        if (a_().getContext() != null) {
            UserSearchItem item = (UserSearchItem) a_().getTag();
            if (keyword.equals(item.keyword)) {
                super.a(bitmap);
            }
        }
    }

    @Override
    public final void a(Drawable placeholder) {
        super.a(placeholder);
    }

    @Override
    public final void a(Exception e, Drawable errorDrawable) {
        // The error drawable is set before the keyword check, so it shows even for a stale
        // keyword.
        super.a(e, errorDrawable);
        if (a_().getContext() != null) {
            UserSearchItem item = (UserSearchItem) a_().getTag();
            if (keyword.equals(item.keyword)) {
                ((SearchSuggestImageView) a_()).loadToken = 1;
            }
        }
    }

    @Override
    public final void b(Drawable placeholder) {
        super.b(placeholder);
    }

    @Override
    public final void a(int width, int height) {
        // Do nothing
    }
}
