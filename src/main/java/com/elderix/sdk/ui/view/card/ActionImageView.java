/*
 * An ImageView that also carries the action, title and url of one creative, plus the carousel view
 * that made it, so click and loading code can read them straight off the view.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.widget.ImageView;

import com.elderix.sdk.model.actions.Action;

public final class ActionImageView extends ImageView {
    public Action action = null;
    public String title = "";
    public String url = "";
    public int spacing = 20;
    final CardCarouselView host;

    public ActionImageView(CardCarouselView host, Context context, Action action, String title, String url) {
        super(context);
        this.host = host;
        this.action = action;
        this.title = title;
        this.url = url;
    }
}
