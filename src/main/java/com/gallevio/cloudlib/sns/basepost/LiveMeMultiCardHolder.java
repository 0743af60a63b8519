/*
 * Binds a feed card that shows up to six square thumbnails from the host's LiveMe list, with the
 * first entry's title as caption. bindData reads the post, click listener and list from
 * FeedItemHost. It then calls bindThumbnail for each of the six fixed layouts, passing the entry
 * at that index or null. bindThumbnail sizes the image and picks a URL, falling back to the first
 * entry's thumbnail, then loads it with Glide into a RetryImageTarget that is given the network
 * check in loginGate. onVisible records the last show time in LiveMePreferences.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * Both RequestListener callbacks return false, which in Glide means the listener does not consume
 * the event and Glide goes on with its normal handling of the target.
 */
public final class LiveMeMultiCardHolder extends BaseFeedHolder implements RequestListener {
    public View itemView;
    public View titleView;
    public ImageView avatarView;
    public TextView nameView;
    public TextView seeButton;
    public TextView titleText;
    public ViewGroup thumbnailLayout1;
    public ViewGroup thumbnailLayout2;
    public ViewGroup thumbnailLayout3;
    public ViewGroup thumbnailLayout4;
    public ViewGroup thumbnailLayout5;
    public ViewGroup thumbnailLayout6;

    /**
     * The network check handed to every RetryImageTarget this holder creates. It shows the
     * no-network dialog and returns false when no network is connected.
     */
    private Checkable2 loginGate;

    private DynamicCommentHolder dynamicCommentHolder = null;

    private Context context;
    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    public LiveMeMultiCardHolder(View rootView) {
        super(rootView);
        itemView = rootView;
        context = rootView.getContext();
        titleView = rootView.findViewById(R.id.feed_tittle_view);
        avatarView = rootView.findViewById(R.id.feed_user_avatar);
        nameView = rootView.findViewById(R.id.feed_user_name);
        seeButton = rootView.findViewById(R.id.feed_see_btn);
        titleText = (rootView.findViewById(R.id.live_me_title));

        thumbnailLayout1 =  rootView.findViewById(R.id.feed_thumbnail_layout_mutil_1);
        thumbnailLayout2 =  rootView.findViewById(R.id.feed_thumbnail_layout_mutil_2);
        thumbnailLayout3 =  rootView.findViewById(R.id.feed_thumbnail_layout_mutil_3);
        thumbnailLayout4 =  rootView.findViewById(R.id.feed_thumbnail_layout_mutil_4);
        thumbnailLayout5 =  rootView.findViewById(R.id.feed_thumbnail_layout_mutil_5);
        thumbnailLayout6 =  rootView.findViewById(R.id.feed_thumbnail_layout_mutil_6);

        // The root's tag holds this holder only until bindData sets it to the post item. itemView
        // is the same view as rootView.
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
        // The host's shared click listener is set on the whole card, with the post item as the
        // tag.
        itemView.setTag(item);



        // Both strings stay empty when the list is null or empty.
        String defultThumnailUrl = "";
        List<LiveMeMainInfo> liveMeList = host.getLiveMeList();
        // A null list counts as size 0, so every layout then gets null data and the empty default
        // URL.
        int liveMeListSize = liveMeList != null ? liveMeList.size() : 0;
        String title = "";
        if (liveMeList != null && liveMeList.size() > 0 ) {
            defultThumnailUrl =  liveMeList.get(0).thumbnailUrl;
            title =  liveMeList.get(0).title;
        }

        titleText.setText(title);

        // Index i is passed only when the list has more than i entries. With two entries, layouts
        // 1 and 2 get entries 0 and 1, and layouts 3 to 6 get null and fall back to entry 0's
        // thumbnail.
        bindThumbnail( thumbnailLayout1,   liveMeListSize > 0 ?  liveMeList.get(0) : null,defultThumnailUrl,host);
        bindThumbnail( thumbnailLayout2,   liveMeListSize > 1 ?  liveMeList.get(1) : null,defultThumnailUrl,host);
        bindThumbnail( thumbnailLayout3,   liveMeListSize > 2 ?  liveMeList.get(2) : null,defultThumnailUrl,host);
        bindThumbnail( thumbnailLayout4,   liveMeListSize > 3 ?  liveMeList.get(3) : null,defultThumnailUrl,host);
        bindThumbnail( thumbnailLayout5,   liveMeListSize > 4 ?  liveMeList.get(4) : null,defultThumnailUrl,host);
        bindThumbnail( thumbnailLayout6,   liveMeListSize > 5 ?  liveMeList.get(5) : null,defultThumnailUrl,host);
    }


    /**
     * Does nothing for a missing layout or for a layout without a thumbnail ImageView.
     */
    private void bindThumbnail(ViewGroup thumbnailLayout,LiveMeMainInfo data,String defultThumnailUrl, FeedItemHost host) {
        if( thumbnailLayout != null){
            ImageView thumbnailView = thumbnailLayout.findViewById(R.id.feed_image_thumbnail);
            ProgressBar loadingBar = thumbnailLayout.findViewById(R.id.feed_image_loading);
            TextView reloadView = thumbnailLayout.findViewById(R.id.feed_image_reload);

            if (thumbnailView != null) {
                ViewGroup.LayoutParams layoutParams = thumbnailView.getLayoutParams();
                // three square thumbnails per row, separated by two dividers
                layoutParams.width =  (int) (host.getCardWidth() - thumbnailLayout.getContext().getResources().getDimension(R.dimen.live_me_multi_card_divider)*2.0F) / 3;
                // Height copies the computed width, which keeps every thumbnail square.
                layoutParams.height =  layoutParams.width;

                String url;

                // The entry's own URL comes first. A null entry, or an entry with an empty URL,
                // falls back to the first entry's URL.
                if (data != null) {
                    url = data.thumbnailUrl;
                } else {
                    url = defultThumnailUrl;
                }
                if( TextUtils.isEmpty(url) ){
                    if( !TextUtils.isEmpty(defultThumnailUrl)){
                        url = defultThumnailUrl;
                    }
                }

                // When both URLs are empty, no Glide request is started, and the ImageView is left
                // as it is.
                if (!TextUtils.isEmpty(url)) {
                    // SOURCE tells Glide to cache the original downloaded data on disk. The
                    // transform and cross-fade are applied when the image is shown.
                    Glide.with(thumbnailView.getContext())
                            .load(url)
                            .transform(ImageTransformProvider.get())
                            .crossFade()
                            .listener((RequestListener) this)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new RetryImageTarget(thumbnailView, loadingBar, reloadView, loginGate, new Callback() {
                                @Override
                                public void onComplete() {
                                }
                            }));
                }
            }
        }
    }



    @Override
    public void setActive(View rootView, int video_visible_height) {
        // Passes activation to the base class, then to the comment holder if one is set.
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
        // The show time is written with the application context each time the card becomes
        // visible.
        LiveMePreferences.getInstance(AppContext.getContext()).setLastShowTime(System.currentTimeMillis());
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // The comment holder is hidden only after the base class has handled invisibility.
        if (dynamicCommentHolder != null) {
            dynamicCommentHolder.hide();
        }
    }
}
