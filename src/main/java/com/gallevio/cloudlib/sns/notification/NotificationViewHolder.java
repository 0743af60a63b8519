/*
 * Holds one notification row's child views, looked up once at inflation and stored as the row
 * view's tag for reuse.
 */
package com.gallevio.cloudlib.sns.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.cloudlib.widget.FollowButton;

final class NotificationViewHolder {
    ImageView photo;
    TextView content;
    TextView timeSpan;
    ImageView followPics;
    FollowButton followButton;
    View privateMsgEnter;
    TextView privateMsgCount;
}
