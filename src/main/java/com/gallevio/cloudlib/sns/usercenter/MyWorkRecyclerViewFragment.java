package com.gallevio.cloudlib.sns.usercenter;

import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.sns.topic.TopicBaseFragment;

/**
 * The signed-in user's own posts on the profile, a topic list screen whose title space is tagged
 * with the screen. Its members come with the profile screens.
 */
public abstract class MyWorkRecyclerViewFragment extends TopicBaseFragment<PostList, PostItem> {
}
