/*
 * Drives a two-column grid whose position 0 is always the ContestTabPage header. The remaining
 * rows come from the inherited data PostList or from the local popular MediaInfoList, chosen by
 * postsTab. ContestTabPage reports tab switches, login needs and finished uploads through
 * ContestTabListener, and each of these is forwarded to ContestFragment. Switching tabs only flips
 * postsTab and rebinds. Both lists stay in memory, so removePost cleans both.
 */
package com.gallevio.cloudlib.sns.activity.contest;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.activity.HomeActivityItem;
import com.gallevio.cloudlib.sns.data.MediaInfo;
import com.gallevio.cloudlib.sns.data.list.MediaInfoList;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A contest's page in two columns under its tab header (ContestTabPage): the top tab shows the
 * contest's works (data, a PostList; a tap opens them as a list), the my-work tab the caller's
 * works with their votes (popular, a MediaInfoList; each with a more button that deletes it).
 */
final class ContestAdapter extends BaseTopicAdapter<PostList, PostItem> implements ContestTabListener {
    /**
     * Both cell types inflate the same cloudlib_contest_item layout and differ only in how they
     * are bound.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_POST = 1;
    private static final int TYPE_WORK = 2;

    private final ContestFragment contestFragment;
    private final HomeActivityItem activityInfo;
    private final ContestTabPage tabPage;
    /**
     * Starts empty rather than null, so getItemCount and removePost need no null check;
     * setPopularData keeps this by swapping a null list for an empty one.
     */
    private MediaInfoList popular = new MediaInfoList();
    private boolean postsTab = true;
    /** Whether the feed of the contest was shown before (kept for the page). */
    boolean showFeed;

    ContestAdapter(ContestFragment fragment, View.OnClickListener listener, HomeActivityItem activityInfo) {
        super(fragment, listener, 2);
        this.contestFragment = fragment;
        this.activityInfo = activityInfo;
        // A null activityInfo gives the tab page contest id 0.
        this.tabPage = new ContestTabPage(activityInfo != null ? activityInfo.id : 0, this, listener);
    }

    /** Whether the top tab (the contest's works) shows. */
    boolean isPostsTab() {
        return postsTab;
    }

    /** Whether the my-work tab (the caller's works by votes) shows. */
    boolean isPopularMode() {
        return !postsTab;
    }

    /**
     * Replaces the list outright; refresh is not read here, and a null or empty list also shows
     * the tab page's empty tips.
     */
    void setPopularData(MediaInfoList list, boolean refresh) {
        popular = list != null ? list : new MediaInfoList();
        if (popular.isEmpty()) {
            tabPage.showEmptyTips();
        }
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored with no redraw.
     */
    void appendPopularData(MediaInfoList list) {
        if (list != null) {
            popular.addAll(list);
            notifyDataSetChanged();
        }
    }

    /** Takes the work off both tabs; true when either held it. */
    boolean removePost(long pid) {
        boolean removed = false;
        // Every match is removed, not just the first, in each list.
        for (Iterator<MediaInfo> it = popular.iterator(); it.hasNext(); ) {
            if (it.next().pid == pid) {
                it.remove();
                removed = true;
            }
        }
        if (data != null) {
            for (Iterator<PostItem> it = data.iterator(); it.hasNext(); ) {
                PostItem post = it.next();
                if (post.info != null && post.info.postId == pid) {
                    it.remove();
                    removed = true;
                }
            }
        }
        // Redraws only on a change; the empty tips depend on the my-work list alone, even when the
        // removal came from the top tab.
        if (removed) {
            if (popular.isEmpty()) {
                tabPage.showEmptyTips();
            }
            notifyDataSetChanged();
        }
        return removed;
    }

    void release() {
        tabPage.unregisterUploadListener();
    }

    @Override
    public void onTabSwitched(boolean topSelected) {
        // Rebinds from the other list, then lets the fragment update its footer.
        postsTab = topSelected;
        notifyDataSetChanged();
        contestFragment.updateFooter();
    }

    @Override
    public void onLoginRequired() {
        contestFragment.showLoginDialog();
    }

    @Override
    public void onUploadFinished() {
        contestFragment.onRefresh();
    }

    @Override
    public int getItemCount() {
        // One header row plus the active list: 12 posts on the top tab give 13 rows, and an empty
        // my-work list gives 1, the header alone.
        return 1 + (postsTab ? (data != null ? data.size() : 0) : popular.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : postsTab ? TYPE_POST : TYPE_WORK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header starts as an empty FrameLayout; the tab page view is added to it on bind.
        if (viewType == TYPE_HEADER) {
            FrameLayout header = new FrameLayout(parent.getContext());
            setupHeaderView(header);
            return new RecyclerView.ViewHolder(header) { };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloudlib_contest_item, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            FrameLayout header = (FrameLayout) holder.itemView;
            // Only an empty header gets a view, so rebinding keeps the existing one; the old
            // upload listener is unregistered before createView builds a new view.
            if (header.getChildCount() == 0) {
                tabPage.unregisterUploadListener();
                // expiration is in seconds and is scaled to milliseconds before the clock compare,
                // so 3600 becomes 3,600,000 ms; a null activityInfo never counts as over.
                boolean over = activityInfo != null && System.currentTimeMillis() > activityInfo.expiration * 1000L;
                header.addView(tabPage.createView(header.getContext(), over, header));
            }
            return;
        }
        View view = holder.itemView;
        // Square cells: the height is set to itemWidth, and Glide loads at itemWidth by itemWidth.
        view.getLayoutParams().height = itemWidth;
        ImageView image = (ImageView) view.findViewById(R.id.contest_item_image);
        TextView votes = (TextView) view.findViewById(R.id.contest_item_votes);
        View more = view.findViewById(R.id.contest_mywork_more);
        String url;
        if (postsTab) {
            // position - 1 skips the header row, so grid position 1 is the first item.
            PostItem post = data.get(position - 1);
            url = post.photo != null ? post.photo.imageUrl : null;
            votes.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            bindItemView(view, post);
        } else {
            MediaInfo work = popular.get(position - 1);
            url = work.thumbUrl;
            votes.setVisibility(View.VISIBLE);
            votes.setText(String.valueOf(work.percent));
            more.setVisibility(View.VISIBLE);
            // The work rides on the more button's tag for the shared listener, and the cell's own
            // tag and click are cleared, so a recycled post cell won't react in this tab.
            more.setTag(work);
            more.setOnClickListener(itemClickListener);
            view.setTag(null);
            view.setOnClickListener(null);
        }
        Glide.with(AppContext.getContext()).load(url).override(itemWidth, itemWidth).into(image);
    }

    @Override
    public List<PostItem> getPreloadItems(int position) {
        // Maps an adapter position to one post, skipping headerCount and the tab header row; off
        // the top tab or outside the list, nothing is preloaded.
        int index = position - headerCount - 1;
        return postsTab && data != null && index >= 0 && index < data.size()
                ? data.subList(index, index + 1) : Collections.<PostItem>emptyList();
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(PostItem post) {
        // Builds the same load as the post branch of onBindViewHolder, square at itemWidth.
        return Glide.with(AppContext.getContext()).load(post.photo != null ? post.photo.imageUrl : null).override(itemWidth, itemWidth);
    }

    @Override
    public int[] getPreloadSize(PostItem post, int adapterPosition, int perItemPosition) {
        return new int[] {itemWidth, itemWidth};
    }
}
