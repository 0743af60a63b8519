/*
 * Supplies rows straight from the inherited downloaded list, which the base constructor registered
 * with TemplateCache, so there is no separate item list of its own. After the base class has bound
 * the common views, bindItem sets the like icon, shows the options button for every template
 * except built-in ones, and always shows the downloaded label.
 */
package com.gallevio.cloudlib.template.adapter;

import android.view.View;

import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.TemplateParser;
import com.gallevio.cloudlib.template.ui.TemplateFragment;

import java.util.List;

public final class DownloadedTemplateAdapter extends TemplateAdapter {
    public DownloadedTemplateAdapter(TemplateFragment fragment, View.OnClickListener itemListener) {
        super(fragment, itemListener);
    }

    @Override
    public final void addTemplates(List<TemplateData> list) {
        // Appends to the shared downloaded list itself rather than to a private copy.
        this.downloaded.addAll(list);
    }

    @Override
    public final int getItemCount() {
        // Returns 0 once release has set the downloaded list to null.
        return this.downloaded != null ? this.downloaded.size() : 0;
    }

    @Override
    public final TemplateData getItem(int i) {
        return this.downloaded.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    protected final void bindItem(TemplateViewHolder holder, TemplateData templateData) {
        if (liked.contains(templateData)) {
            holder.unlikeButton.setImageDrawable(likeIcons[1]);
        } else {
            holder.unlikeButton.setImageDrawable(likeIcons[0]);
        }

        // Built-in templates get no options button.
        if (TemplateParser.isBuiltIn(templateData.getId()))
            holder.optionsButton.setVisibility(View.GONE);
        else
            holder.optionsButton.setVisibility(View.VISIBLE);

        // Every row here is a downloaded template, so the label is always visible.
        holder.downloadedLabel.setVisibility(View.VISIBLE);
    }
}
