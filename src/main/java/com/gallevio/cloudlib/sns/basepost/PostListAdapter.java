/*
 * Shows a PostList in a RecyclerView, one card per post, and tracks paging for the screen.
 * setPosts replaces the posts and sets the page count to 1, addPosts appends a page and counts it,
 * and clear empties the list and sets the count to 0. Every change redraws the whole list, and the
 * listener hears only when the list turns empty or non-empty. getItemViewType picks one of four
 * card kinds from the post's promoted flag, ad info and video flag, and onCreateViewHolder builds
 * each kind from one shared card layout. The exposure methods read the holders the RecyclerView
 * has laid out at the moment of the call.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;

/**
 * The posts of a post list, a page at a time, as feed cards: a video card for a video post, a
 * promoted card for a promoted one with its ad (the ad card when it is a video), a plain card else.
 */
public class PostListAdapter extends RecyclerView.Adapter<BaseFeedHolder> implements ExposureItemSource {
    /**
     * View types produced by getItemViewType and switched on in onCreateViewHolder; the four
     * values must stay distinct.
     */
    static final int TYPE_POST = 0;
    static final int TYPE_VIDEO = 1;
    static final int TYPE_PROMOTED = 2;
    static final int TYPE_VIDEO_AD = 3;

    private final PostList posts = new PostList();
    private final FeedItemHost host;
    private final PostListListener listener;
    private final RecyclerView recyclerView;
    /**
     * Read once from the cloudlib_dp35 dimension and handed to every holder this adapter creates.
     */
    private final int avatarSizePx;
    /**
     * Pages loaded: 1 after setPosts, one more per addPosts, 0 after clear.
     */
    private int page;
    /**
     * Set by the screen while a page request runs; setPosts and addPosts both clear it.
     */
    private boolean loading;
    /** Plain cards load the post's comments when it came without them. */
    boolean loadComments;

    public PostListAdapter(FeedItemHost host, PostListListener listener, RecyclerView recyclerView) {
        this.host = host;
        this.listener = listener;
        this.recyclerView = recyclerView;
        avatarSizePx = recyclerView.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp35);
    }

    /** The first page: the posts shown so far are replaced. */
    public void setPosts(PostList list) {
        // Taken before clearing so the listener fires only on a real change; for example,
        // setPosts(null) on an empty list calls nothing.
        boolean wasEmpty = posts.isEmpty();
        posts.clear();
        if (list != null) {
            posts.addAll(list);
        }
        // Becomes 1 even for a null or empty list; clear overrides it to 0 afterwards.
        page = 1;
        loading = false;
        notifyDataSetChanged();
        if (wasEmpty != posts.isEmpty()) {
            listener.onEmptyStateChanged(posts.isEmpty());
        }
    }

    /** The next page, after the posts shown. */
    public void addPosts(PostList list) {
        // The count and the loading flag change even for a null or empty page, so an empty reply
        // still counts as a page.
        page++;
        loading = false;
        if (list != null && !list.isEmpty()) {
            boolean wasEmpty = posts.isEmpty();
            posts.addAll(list);
            notifyDataSetChanged();
            // Appending can't empty the list, so the only change to report is from empty to
            // non-empty.
            if (wasEmpty) {
                listener.onEmptyStateChanged(false);
            }
        }
    }

    public void clear() {
        setPosts(null);
        // setPosts has just set the page to 1; this sets it back to 0 so no page counts as loaded.
        page = 0;
    }

    public void removePost(long postId) {
        // Removes only the first post whose event id matches; posts without an event are skipped,
        // and an unknown id changes nothing.
        for (int i = 0; i < posts.size(); i++) {
            PostItem post = posts.get(i);
            if (post.event != null && post.event.id == postId) {
                posts.remove(i);
                notifyDataSetChanged();
                if (posts.isEmpty()) {
                    listener.onEmptyStateChanged(true);
                }
                return;
            }
        }
    }

    /** The number of pages shown. */
    public int getPage() {
        return page;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public PostList getPosts() {
        return posts;
    }

    public PostItem getPost(int position) {
        // A position outside the list gives null rather than throwing.
        return position >= 0 && position < posts.size() ? posts.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        PostItem post = posts.get(position);
        // A post is promoted only with both the flag and adInfo; a promoted post without adInfo
        // falls through to the video or plain checks. A promoted post with adInfo and a video
        // event gives TYPE_VIDEO_AD.
        if (post.isPromoted && post.adInfo != null) {
            return post.event != null && post.event.isVideo ? TYPE_VIDEO_AD : TYPE_PROMOTED;
        }
        if (post.event != null && post.event.isVideo) {
            return TYPE_VIDEO;
        }
        return TYPE_POST;
    }

    @Override
    public BaseFeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.sns_feed_card, parent, false);
        if (viewType == TYPE_PROMOTED || viewType == TYPE_VIDEO_AD) {
            // The promoted pieces are attached inside the card's feed_tittle_view.
            inflater.inflate(R.layout.sns_feed_promoted_views, (ViewGroup) view.findViewById(R.id.feed_tittle_view), true);
        }
        if (viewType == TYPE_VIDEO || viewType == TYPE_VIDEO_AD) {
            // The video lies under the picture, which fades out once the video plays.
            ViewGroup thumbnailLayout = (ViewGroup) view.findViewById(R.id.feed_thumbnail_layout);
            inflater.inflate(R.layout.sns_feed_video_views, thumbnailLayout, true);
            View video = thumbnailLayout.findViewById(R.id.feed_video);
            // Inflating with attach set appends the video as the last child, so it is taken out
            // and put back at index 0.
            thumbnailLayout.removeView(video);
            thumbnailLayout.addView(video, 0);
        }
        if (viewType == TYPE_VIDEO) {
            return new VideoPostViewHolder(view, true, avatarSizePx);
        }
        if (viewType == TYPE_VIDEO_AD) {
            return new AdFeedHolder(view, false, avatarSizePx);
        }
        if (viewType == TYPE_PROMOTED) {
            return new PromotedFeedHolder(view, false, avatarSizePx);
        }
        // loadComments is read when the holder is created, so changing it later affects only
        // holders created after that.
        return new CardComponent(view, true, loadComments, avatarSizePx);
    }

    @Override
    public void onBindViewHolder(BaseFeedHolder holder, int position) {
        holder.bindData(position, host);
    }

    @Override
    public void onViewRecycled(BaseFeedHolder holder) {
        // Clears the holder when it is recycled, before it is bound to another post.
        holder.reset();
    }

    @Override
    public ExposureViewHolder getExposureViewHolder(int position) {
        // Null when nothing is laid out at that position or its holder is not an
        // ExposureViewHolder.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder instanceof ExposureViewHolder ? (ExposureViewHolder) holder : null;
    }

    @Override
    public int getExposureItemCount() {
        // Counts the items of whatever adapter the RecyclerView holds at the time, and 0 when it
        // has none.
        return recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
    }
}
