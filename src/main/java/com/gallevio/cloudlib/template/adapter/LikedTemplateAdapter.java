/*
 * Keeps its own LinkedList of templates, filled through addTemplates and used as the row source.
 * The shared liked and downloaded lists are only checked with contains. Based on those checks,
 * bindItem picks the like icon and shows or hides the downloaded label. release lets the base
 * clear the shared lists, then drops this adapter's own list.
 */
package com.gallevio.cloudlib.template.adapter;

import android.view.View;

import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.ui.TemplateFragment;

import java.util.LinkedList;
import java.util.List;

public final class LikedTemplateAdapter extends TemplateAdapter {
    /**
     * Row source; it is null only after a release that found it non-empty.
     */
    private LinkedList<TemplateData> items;

    public LikedTemplateAdapter(TemplateFragment fragment, View.OnClickListener itemListener) {
        super(fragment, itemListener);
        this.items = new LinkedList<>();
    }

    @Override
    public final void addTemplates(List<TemplateData> list) {
        // Silently ignores additions after release has nulled the list.
        if (this.items != null) {
            this.items.addAll(list);
        }
    }

    @Override
    public final void release() {
        super.release();
        // An empty list is left allocated, so after such a release, addTemplates still appends and
        // getItemCount still works.
        if (this.items != null && !this.items.isEmpty()) {
            this.items.clear();
            this.items = null;
        }
    }

    @Override
    public final int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final TemplateData getItem(int i) {
        // Out-of-range or post-release positions yield null, which onBindViewHolder treats as
        // nothing to bind.
        if (i < 0 || this.items == null || i >= this.items.size()) {
            return null;
        }
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    protected final void bindItem(TemplateViewHolder holder, TemplateData templateData) {
        // likeIcons[1] is the liked drawable and likeIcons[0] the unliked one.
        if (this.liked.contains(templateData)) {
            holder.unlikeButton.setImageDrawable(likeIcons[1]);
        } else {
            holder.unlikeButton.setImageDrawable(likeIcons[0]);
        }

        if (this.downloaded.contains(templateData)) {
            holder.downloadedLabel.setVisibility(View.VISIBLE);
        } else {
            holder.downloadedLabel.setVisibility(View.GONE);
        }
    }
}
