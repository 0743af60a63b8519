/*
 * Shows a private LinkedList of templates, filled through addTemplates. On top of the common
 * binding, it adds a lock badge, a NEW badge, the like icon and the downloaded label. The NEW
 * badge depends on a template id threshold kept in default SharedPreferences under "newestHotID".
 * The constructor reads that threshold once. Binding raises the stored value as newer ids appear
 * on screen, so the badges a user has seen are gone on the next adapter creation. release clears
 * the private list after the base class releases the shared ones.
 */
package com.gallevio.cloudlib.template.adapter;

import android.preference.PreferenceManager;
import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.TemplateParser;
import com.gallevio.cloudlib.template.ui.TemplateFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * NEW标签的标记
 */
public final class NewestTemplateAdapter extends TemplateAdapter {
    /**
     * Threshold loaded at construction and never changed afterwards; an id above it gets the NEW
     * badge for the whole life of this adapter.
     */
    private long newestHotId;
    /**
     * Running maximum of ids shown with the NEW badge, and the value written back to preferences.
     * Example: stored 100, then items 101 and 105 are bound. Both show NEW, and 105 is saved.
     * Rebinding 101 still shows NEW because the comparison uses 100. A new adapter reads 105 and
     * shows neither badge.
     */
    private long latestHotId;
    private boolean unlocked;
    private LinkedList<TemplateData> cachedItems;

    public NewestTemplateAdapter(TemplateFragment fragment, View.OnClickListener itemListener) {
        super(fragment, itemListener);
        this.unlocked = CloudConfig.getInstance().isUnlocked(this.activity);
        this.cachedItems = new LinkedList<>();
        // Defaults to 0 when nothing is stored, so on first use every positive id counts as new.
        this.newestHotId = PreferenceManager.getDefaultSharedPreferences(this.activity).getLong("newestHotID", 0);
        this.latestHotId = this.newestHotId;
    }

    @Override
    public final void addTemplates(List<TemplateData> templateList) {
        if (this.cachedItems != null) {
            this.cachedItems.addAll(templateList);
        }
    }

    @Override
    public final void release() {
        super.release();
        // Only a non-empty list is nulled; an empty one stays usable.
        if (this.cachedItems != null && !this.cachedItems.isEmpty()) {
            this.cachedItems.clear();
            this.cachedItems = null;
        }
    }

    @Override
    public final int getItemCount() {
        return this.cachedItems != null ? this.cachedItems.size() : 0;
    }

    @Override
    public final TemplateData getItem(int i) {
        if (i < 0 || this.cachedItems == null || i >= this.cachedItems.size()) {
            return null;
        }
        return this.cachedItems.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    final void bindItem(TemplateViewHolder holder, TemplateData templateData) {
        boolean hasLiked = false;
        boolean isDownloaded = downloaded.contains(templateData);
        // Usable means any of: downloaded, globally unlocked, or unlocked for this id. Only locked
        // templates that are not usable get the lock badge.
        boolean canUse = isDownloaded || unlocked || TemplateParser.isUnlocked(templateData.getId());

        if (templateData.isLocked() && !canUse) {
            holder.hotIcon.setImageResource(R.drawable.cloudlib_template_lock);
            holder.hotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }

        // The field is null when the inflated view has no template_hot_new child, since
        // findViewById then returns null.
        if (holder.hotNewIcon != null) {
            if (templateData.getId() > newestHotId) {
                // Show new sign and save items that had shown.
                holder.hotNewIcon.setImageResource(R.drawable.sign_newtemplate);
                holder.hotNewIcon.setVisibility(View.VISIBLE);
                // Writes only when a new maximum appears, so preferences are not rewritten on
                // every bind; apply saves in the background.
                if (templateData.getId() > latestHotId) {
                    latestHotId = templateData.getId();
                    PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit()
                            .putLong("newestHotID", latestHotId).apply();
                }
            } else {
                holder.hotNewIcon.setVisibility(View.GONE);
            }
        }

        if (liked.contains(templateData)) {
            hasLiked = true;
        }
        if (hasLiked) {
            holder.unlikeButton.setImageDrawable(likeIcons[1]);
        } else {
            holder.unlikeButton.setImageDrawable(likeIcons[0]);
        }

        if (isDownloaded) {
            holder.downloadedLabel.setVisibility(View.VISIBLE);
        } else {
            holder.downloadedLabel.setVisibility(View.GONE);
        }
    }
}
