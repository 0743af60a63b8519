/*
 * Binds a list of UserInfo to recycled row views and sends every tap through one onClick. getView
 * fills each row and tags the follow button with its user and the row itself under the
 * user_row_name key, so onClick can tell the two taps apart. A follow-button tap goes to
 * FollowButton.followUser and is then reported to the UserActionListener as a follow or an
 * unfollow; a row tap reports the clicked user. setData replaces the whole list.
 */
package com.gallevio.cloudlib.sns.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.widget.FollowButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of users (avatar, nickname, fans count) with a follow button, none on the signed-in user's
 * own row. The follow state shown is the synced one (SyncManager) over the user's own.
 */
public class UserListAdapter extends BaseAdapter implements View.OnClickListener {
    private final MainBaseFragment fragment;
    private final String source;
    private final boolean showFans;
    /**
     * Starts empty so getCount and getView work before any data is set.
     */
    private List<UserInfo> users = new ArrayList<UserInfo>();
    private UserActionListener userActionListener;
    private int type;

    public UserListAdapter(MainBaseFragment fragment, String source) {
        this(fragment, null, source, true);
    }

    public UserListAdapter(MainBaseFragment fragment, List<UserInfo> users, String source, boolean showFans) {
        this.fragment = fragment;
        this.source = source;
        this.showFans = showFans;
        if (users != null) {
            // The caller's list is held, not copied, so later changes to it show up after
            // notifyDataSetChanged.
            this.users = users;
        }
    }

    public void setData(List<UserInfo> users) {
        // A null list becomes an empty one, so the adapter shows no rows instead of failing in
        // getCount.
        this.users = users != null ? users : new ArrayList<UserInfo>();
        notifyDataSetChanged();
    }

    /** Which list this is (3: likers of a post), for the screens that tell them apart. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setUserActionListener(UserActionListener listener) {
        userActionListener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the user's uid, so two rows for the same user share an id.
        return users.get(position).uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A row is inflated only when there is no recycled one, so every view below is set again
        // on each call to clear the last user's state.
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.sns_posts_user_row, parent, false);
        }
        UserInfo user = users.get(position);
        ImageView avatar = (ImageView) row.findViewById(R.id.user_row_avatar);
        TextView name = (TextView) row.findViewById(R.id.user_row_name);
        TextView fans = (TextView) row.findViewById(R.id.user_row_fans);
        FollowButton follow = (FollowButton) row.findViewById(R.id.user_row_follow);

        name.setText(user.nickname);
        fans.setVisibility(showFans ? View.VISIBLE : View.GONE);
        // The fans text is set even when hidden, so turning showFans on later needs no extra
        // binding.
        fans.setText(parent.getContext().getString(R.string.sns_posts_fans_count, user.fansCount));
        Glide.with(parent.getContext()).load(user.avatar).asBitmap()
                .placeholder(R.drawable.cloudlib_default_avatar).dontAnimate().into(avatar);

        ProfileInfo profile = ProfileManager.getInstance(parent.getContext()).getProfileInfo();
        // Without a loaded profile or self info, no row counts as the user's own and every row
        // shows the button.
        boolean self = profile != null && profile.selfInfo != null && profile.selfInfo.uid == user.uid;
        follow.setVisibility(self ? View.GONE : View.VISIBLE);
        // Selected means following, by the same resolved state that onClick reads.
        follow.setSelected(followState(user) == FollowState.FOLLOW_YES);
        follow.setTag(user);
        follow.setOnClickListener(this);
        // Kept under a key rather than the plain tag, which the follow button already uses.
        row.setTag(R.id.user_row_name, user);
        row.setOnClickListener(this);
        return row;
    }

    private static FollowState followState(UserInfo user) {
        return FollowHelper.resolveFollowState(SyncManager.getInstance().getUserState(user), user.followState);
    }

    @Override
    public void onClick(View v) {
        // Checked first because the follow button's plain tag is the user, while a row keeps its
        // user under the name key.
        if (v instanceof FollowButton) {
            UserInfo user = (UserInfo) v.getTag();
            // Read before followUser, so the listener hears the action this tap makes (e.g.
            // following true gives onUnfollow), not the state after it.
            boolean following = followState(user) == FollowState.FOLLOW_YES;
            ((FollowButton) v).followUser(user, user.uid);
            if (userActionListener != null) {
                if (following) {
                    userActionListener.onUnfollow(String.valueOf(user.uid));
                } else {
                    userActionListener.onFollow(String.valueOf(user.uid));
                }
            }
        } else if (v.getTag(R.id.user_row_name) instanceof UserInfo && userActionListener != null) {
            // Row taps with no listener set do nothing.
            userActionListener.onUserClicked((UserInfo) v.getTag(R.id.user_row_name));
        }
    }
}
