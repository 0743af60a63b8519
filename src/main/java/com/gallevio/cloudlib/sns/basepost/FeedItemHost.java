/*
 * Contract a feed host offers to its item holders. It maps positions to posts and supplies the
 * current user, card width and shared click and tag listeners. It also provides image loading and
 * like-button state handling. VideoPostViewHolder uses getPost to find the post it binds.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.View;
import android.widget.ImageView;

import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.liveme.LiveMeMainInfo;
import com.gallevio.cloudlib.widget.PGLikeButton;

import java.util.List;

public interface FeedItemHost {
    UserInfo getUserInfo();

    PostItem getPost(int position);

    /**
     * Takes a post id and a status code to update that post's status.
     */
    void updatePostStatus(long postId, int status);

    void setLikeState(PGLikeButton button, PostItem item);

    int getCardWidth();

    List<LiveMeMainInfo> getLiveMeList();

    void loadImage(ImageView imageView, PostItem post);

    View.OnClickListener getClickListener();

    TagClickListener getTagListener();

    int getItemPosition();
}
