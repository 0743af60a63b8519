/*
 * Inflates the blocked-user screen, wires its back button to the activity's back handling,
 * attaches an initially empty BlockedUserAdapter, and asks SnsRequestManager for page 1 with a
 * page size of 100. The reply arrives in ListCallback, which gives a copy of the received list to
 * the adapter and redraws it. onError does nothing. Only page 1 is requested, in onCreateView.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevio.baselib.common.CommonBaseFragment;
import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.response.BlockedUserInfo;
import com.gallevio.baselib.sns.data.response.BlockedUserList;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsRequestManager;

import java.util.ArrayList;

/**
 * The signed-in user's blocked users, filled by BlockedUserAdapter; each row's button unblocks and
 * takes the row away. Opened in SimpleFragmentActivity.
 */
public class BlockedUserListFragment extends CommonBaseFragment {
    /**
     * With the single request for page 1, at most this many users are asked for.
     */
    static final int PAGE_SIZE = 100;

    /**
     * The adapter is set in onCreateView before the request starts, so ListCallback finds it
     * assigned.
     */
    BlockedUserAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.cloudlib_blocked_user_list, container, false);
        layout.findViewById(R.id.blocked_user_back).setOnClickListener(v -> {
            // getActivity is null once the fragment is detached, so a late tap does nothing.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        ((TextView) layout.findViewById(R.id.blocked_user_header)).setText(R.string.block_list_name);
        RecyclerView list = (RecyclerView) layout.findViewById(R.id.blocked_user_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BlockedUserAdapter(new ArrayList<BlockedUserInfo>());
        list.setAdapter(adapter);
        SnsRequestManager.getInstance().loadBlockedUserList(1, PAGE_SIZE, new ListCallback(this));
        return layout;
    }

    /** Puts the loaded page into the list; a failure or an empty page leaves it empty. */
    static final class ListCallback implements SnsCallback {
        /**
         * The callback holds the fragment strongly until the request answers.
         */
        final BlockedUserListFragment fragment;

        ListCallback(BlockedUserListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public <T> void onSuccess(T response) {
            // The generic response is checked by type; a response of any other type, or one with a
            // null list, leaves the adapter as it is.
            if (response instanceof BlockedUserList && ((BlockedUserList) response).getBlockedUserInfos() != null) {
                // The adapter gets a new ArrayList, not the response's own collection.
                fragment.adapter.setUsers(new ArrayList<BlockedUserInfo>(((BlockedUserList) response).getBlockedUserInfos()));
                fragment.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(int statusCode, Exception error) {
        }
    }
}
