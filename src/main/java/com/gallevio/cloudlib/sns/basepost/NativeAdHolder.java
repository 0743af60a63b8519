/*
 * Holds the views of a native ad feed card. They are looked up once in the constructor inside the
 * native_ad_layout_cm container. bindData saves the position, then gives optimizeButton the post
 * item as its tag and the host's shared click listener. setActive and deactivate pass through to
 * the base class.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;

public final class NativeAdHolder extends BaseFeedHolder {
    public LinearLayout adLayout;
    public TextView titleView;
    public ImageView imageView;
    public ImageView optimizeButton;
    public TextView adTitleView;
    public TextView ctaView;
    public ImageView iconView;
    public LinearLayout titleArea;

    /**
     * Saved by bindData and read by setActive, so setActive relies on an earlier bind.
     */
    private int position;

    private float titleTextSize = 14;
    private float imageWidth = 332;
    private float ctaTextSize = 12;
    private float iconSize = 80;
    private float ctaHeight = 27;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeAdHolder(View rootView) {
        super(rootView);
        // Every other view is searched inside this layout, so it has to exist in the root view.
        adLayout = (LinearLayout) rootView.findViewById(R.id.native_ad_layout_cm);
        titleView = (TextView) adLayout.findViewById(R.id.native_ad_title);
        imageView = (ImageView) adLayout.findViewById(R.id.native_ad_image);
        optimizeButton =  adLayout.findViewById(R.id.optimize_button);
        titleArea =  adLayout.findViewById(R.id.title_area);
        adTitleView = (TextView) adLayout.findViewById(R.id.feed_ad_title);
        ctaView = (TextView) adLayout.findViewById(R.id.feed_ad_title_cta);

        iconView = (ImageView) adLayout.findViewById(R.id.feed_ad_icon);

    }

    @Override
    public void bindData(int position, FeedItemHost host) {
        super.bindData(position, host);

        this.position = position;
        optimizeButton.setTag(host.getPost(position));
       if(optimizeButton != null){
           optimizeButton.setTag(host.getPost(position));
           // The host's shared listener is set here, and the post item in the tag tells which post
           // the click belongs to.
           optimizeButton.setOnClickListener(host.getClickListener());

       }

       CloudConfig.isAdReportEnabled();
    }
    @Override
    public void reset() {


    }

    @Override
    public void setActive(View rootView, int video_visible_height) {
        super.setActive(rootView, video_visible_height);
        CloudConfig.isAdReportEnabled();
        new StringBuilder("Feed_ad_Card").append(position);
    }

    @Override
    public void deactivate(View rootView, int video_visible_height) {
        super.deactivate(rootView, video_visible_height);

    }
}
