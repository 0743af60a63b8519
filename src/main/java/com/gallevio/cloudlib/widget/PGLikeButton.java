package com.gallevio.cloudlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallevio.cloudlib.R;

/**
 * The touch range of a post's like: shows the like state on its heart (a LikeButton) and the like
 * count on its text. Counts given are the ones to show.
 */
public class PGLikeButton extends FrameLayout {
    private LikeButton heart;
    private TextView countText;
    private boolean liked;

    public PGLikeButton(Context context) {
        this(context, null);
    }

    public PGLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViews(LikeButton heart, TextView countText) {
        this.heart = heart;
        this.countText = countText;
    }

    /** Back to no state, before a recycled card shows another post. */
    public void reset() {
        liked = false;
        if (heart != null) {
            heart.setLiked(false, false);
        }
        if (countText != null) {
            countText.setText("");
        }
    }

    public void showLiked(boolean animate, int count) {
        show(true, animate, count);
    }

    public void showUnliked(boolean animate, int count) {
        show(false, animate, count);
    }

    /** showCount false keeps the count text as it is. */
    public void showLiked(boolean animate, int count, boolean showCount) {
        show(true, animate, count, showCount);
    }

    public void showUnliked(boolean animate, int count, boolean showCount) {
        show(false, animate, count, showCount);
    }

    private void show(boolean liked, boolean animate, int count) {
        show(liked, animate, count, true);
    }

    private void show(boolean liked, boolean animate, int count, boolean showCount) {
        this.liked = liked;
        if (heart != null) {
            heart.setLiked(liked, animate);
        }
        if (showCount) {
            setCount(count);
        }
    }

    private void setCount(int count) {
        if (countText != null) {
            countText.setText(Math.max(0, count) + " "
                    + getContext().getString(count == 1 ? R.string.cloud_like : R.string.sns_posts_likes));
        }
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isAnimating() {
        return heart != null && heart.isAnimating();
    }

    public void cancelAnimation() {
        if (heart != null) {
            heart.cancelAnimation();
        }
    }
}
