/*
 * Binds a feed card with one square thumbnail and a title, both taken from the first entry of the
 * host's LiveMe list. The constructor caches the views, including the image, progress bar and
 * reload views inside thumbnailLayout. bindData sets the post item as the tag on the card and the
 * thumbnail, sizes the layout, and starts a Glide load into a RetryImageTarget that is given the
 * network check in loginGate. onVisible records the last show time in LiveMePreferences.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.image.ImageTransformProvider;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.liveme.LiveMeMainInfo;
import com.gallevio.cloudlib.liveme.LiveMePreferences;
import com.gallevio.cloudlib.sns.image.RetryImageTarget;

import java.util.List;

public final class LiveMeSingleCardHolder extends BaseFeedHolder implements RequestListener {
    public View itemView;
    public View titleView;
    public ImageView avatarView;
    public TextView nameView;
    public TextView seeButton;
    /**
     * The thumbnail's ImageView, progress bar and reload text are looked up inside this layout.
     */
    public ViewGroup thumbnailLayout;
    public ImageView thumbnailView;
    public ProgressBar loadingBar;
    public TextView reloadView;
    public TextView livingView;
    public TextView titleText;

    /**
     * Shows the no-network dialog and returns false when no network is connected. It is passed to
     * the RetryImageTarget made on each bind.
     */
    private Checkable2 loginGate;

    private DynamicCommentHolder dynamicCommentHolder = null;
    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide and the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    private Context context;

    public LiveMeSingleCardHolder(View rootView) {
        super(rootView);
        itemView = rootView;
        context = rootView.getContext();
        titleView = rootView.findViewById(R.id.feed_tittle_view);
        avatarView = rootView.findViewById(R.id.feed_user_avatar);
        nameView = rootView.findViewById(R.id.feed_user_name);
        seeButton = rootView.findViewById(R.id.feed_see_btn);
        thumbnailLayout = rootView.findViewById(R.id.feed_thumbnail_layout);
        thumbnailView = thumbnailLayout.findViewById(R.id.feed_image_thumbnail);
        loadingBar = thumbnailLayout.findViewById(R.id.feed_image_loading);
        reloadView = thumbnailLayout.findViewById(R.id.feed_image_reload);
        livingView = (rootView.findViewById(R.id.live_me_living));
        titleText = (rootView.findViewById(R.id.live_me_title));


        // bindData replaces this tag with the post item, since itemView is rootView.
        rootView.setTag(this);

        loginGate = new Checkable2() {

            @Override
            public boolean check() {

                if (!NetworkUtils.hasConnectedNetwork(context)) {
                    NetworkUtils.showNoNetworkDialogWithListener(context, null);
                    return false;
                }

                return true;
            }
        };
    }

    @Override
    public void bindData(int position, FeedItemHost host) {
        super.bindData(position, host);

        PostItem item = host.getPost(position);
        View.OnClickListener clickListener = host.getClickListener();
        itemView.setOnClickListener(clickListener);
        itemView.setTag(item);
        // Both the whole card and the thumbnail carry the same post item as their tag.
        thumbnailView.setTag(item);

        // With a null or empty list, url and title stay empty. Unlike the multi-thumbnail card,
        // the Glide load below is still started with the empty URL.
        String url = "";
        List<LiveMeMainInfo> liveMeList = host.getLiveMeList();
        String title = "";
        if (liveMeList != null && liveMeList.size() > 0) {
            url =  liveMeList.get(0).thumbnailUrl;
            title =  liveMeList.get(0).title;
        }

        titleText.setText(title);

        ViewGroup.LayoutParams layoutParams = thumbnailLayout.getLayoutParams();
        // The layout is made square, with each side set to the value host.getCardWidth() returns.
        layoutParams.width =  host.getCardWidth() ;
        layoutParams.height =  host.getCardWidth() ;

        // Uses the same Glide setup as the multi-thumbnail card. The load runs on every bind, so a
        // recycled holder requests the image again.
        Glide.with(thumbnailView.getContext())
                .load(url)
                .transform(ImageTransformProvider.get())
                .crossFade()
                .listener((RequestListener) this)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new RetryImageTarget(thumbnailView, loadingBar, reloadView, loginGate, new Callback() {
                    // Nothing has to happen when the retry target completes.
                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void setActive(View rootView, int video_visible_height) {
        super.setActive(rootView, video_visible_height);
        if (dynamicCommentHolder != null) {
            dynamicCommentHolder.activate();
        }
    }

    @Override
    public void deactivate(View rootView, int video_visible_height) {
        super.deactivate(rootView, video_visible_height);
        if (dynamicCommentHolder != null) {
            dynamicCommentHolder.deactivate();
        }
    }

    @Override
    public void onVisible(boolean isFirst) {
        super.onVisible(isFirst);
        // The show time is written each time the card becomes visible, not only the first time.
        LiveMePreferences.getInstance(AppContext.getContext()).setLastShowTime(System.currentTimeMillis());
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (dynamicCommentHolder != null) {
            dynamicCommentHolder.hide();
        }
    }
}
