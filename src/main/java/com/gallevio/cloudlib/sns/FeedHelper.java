package com.gallevio.cloudlib.sns;

import android.content.Context;
import android.text.format.DateFormat;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.cloudlib.R;

import java.util.Date;

/** Feed helpers: how long ago a post was made, and the height of a post's picture at a width. */
public final class FeedHelper {
    private static final FeedHelper INSTANCE = new FeedHelper();

    private FeedHelper() {
    }

    public static FeedHelper getInstance() {
        return INSTANCE;
    }

    /**
     * time in seconds: "just now" under a minute, then minutes, hours and days up to a week, then
     * the date.
     */
    public String formatPostTime(long time) {
        Context context = AppContext.getContext();
        long seconds = Math.max(0, System.currentTimeMillis() / 1000 - time);
        if (seconds < 60) {
            return context.getString(R.string.sns_posts_time_now);
        } else if (seconds < 3600) {
            return context.getString(R.string.sns_posts_time_minutes, seconds / 60);
        } else if (seconds < 86400) {
            return context.getString(R.string.sns_posts_time_hours, seconds / 3600);
        } else if (seconds < 7 * 86400) {
            return context.getString(R.string.sns_posts_time_days, seconds / 86400);
        }
        return DateFormat.getDateFormat(context).format(new Date(time * 1000));
    }

    /** Posts carry no picture size, so a picture is shown square: as high as it is wide. */
    public static int getImageHeight(PostItem post, int width) {
        return Math.max(0, width);
    }
}
