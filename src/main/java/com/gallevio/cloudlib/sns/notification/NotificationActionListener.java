/*
 * Callback contract through which taps on hashtag and mention links in notification text are
 * passed on.
 */
package com.gallevio.cloudlib.sns.notification;

import com.gallevio.baselib.sns.data.UserInfo;

public interface NotificationActionListener {

    void onHashtagClick(String tag);

    void onMentionClick(UserInfo user, String userId);

}
