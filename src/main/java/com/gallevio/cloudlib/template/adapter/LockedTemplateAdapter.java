package com.gallevio.cloudlib.template.adapter;

import android.view.View;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.TemplateParser;
import com.gallevio.cloudlib.template.ui.TemplateFragment;

import java.util.List;

/**
 * Uses the inherited liked list as its row source, so addTemplates appends to that shared list.
 * Each bound row shows the liked icon, a downloaded label when the template is in the downloaded
 * list, and a lock badge in hotIcon under the conditions below. It also rewrites the name text
 * after the base class has already set it.
 */
public final class LockedTemplateAdapter extends TemplateAdapter {
    /**
     * Read once from CloudConfig in the constructor, so a later change takes effect only in a new
     * adapter.
     */
    private boolean unlocked;

    public LockedTemplateAdapter(TemplateFragment fragment, View.OnClickListener itemListener) {
        super(fragment, itemListener);
        unlocked = CloudConfig.getInstance().isUnlocked(this.activity);
    }

    @Override
    public final void addTemplates(List<TemplateData> list) {
        this.liked.addAll(list);
    }

    @Override
    public final int getItemCount() {
        return this.liked.size();
    }

    @Override
    public final TemplateData getItem(int i) {
        return this.liked.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    protected final void bindItem(TemplateViewHolder holder, TemplateData templateData) {
        boolean isDownloaded = downloaded.contains(templateData);
        // The lock badge needs all of these: not downloaded, no global unlock, the template marked
        // locked, and no per-template unlock from TemplateParser. For example, a locked template
        // that is not downloaded shows the lock, and the same template once downloaded shows
        // nothing.
        if (!isDownloaded && !unlocked && templateData.isLocked()) {
            if (TemplateParser.isUnlocked(templateData.getId())) {
                holder.hotIcon.setVisibility(View.GONE);
            } else {
                holder.hotIcon.setImageResource(R.drawable.cloudlib_template_lock);
                holder.hotIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }

        // Every row comes from the liked list, so the filled liked icon is always used.
        holder.unlikeButton.setImageDrawable(likeIcons[1]);

        if (isDownloaded) {
            holder.downloadedLabel.setVisibility(View.VISIBLE);
        } else {
            holder.downloadedLabel.setVisibility(View.GONE);
        }
        holder.nameText.setText(templateData.getName());
    }
}
