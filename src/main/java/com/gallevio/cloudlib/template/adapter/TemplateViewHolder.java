/*
 * Caches the child views of one template row, looked up by id from the inflated row layout. For a
 * type 1 holder, built on an empty FrameLayout, every lookup returns null. This is why
 * onBindViewHolder skips type 1 and NewestTemplateAdapter checks hotNewIcon before use. The fields
 * are package-private so the adapters in this package can set them directly.
 */
package com.gallevio.cloudlib.template.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevio.baselib.common.BaseViewHolder;
import com.gallevio.cloudlib.R;

final class TemplateViewHolder extends BaseViewHolder {
    View picLayout;
    ImageView picture;
    TextView nameText;
    ImageView unlikeButton;
    TextView downloadedLabel;
    ImageView optionsButton;
    ProgressBar progressBar;
    TextView progressText;
    ImageView cameraIcon;
    ImageView hotIcon;
    /**
     * May be null when the row view lacks this child, and callers must check for that.
     */
    ImageView hotNewIcon;// 标志为new的icon

    /**
     * viewType is passed to BaseViewHolder and read back as viewType by onBindViewHolder to decide
     * whether to bind.
     */
    public TemplateViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        this.picLayout = itemView.findViewById(R.id.template_pic_layout);
        this.picture = (ImageView) itemView.findViewById(R.id.template_pic);
        this.nameText = (TextView) itemView.findViewById(R.id.template_name);
        this.unlikeButton = (ImageView) itemView.findViewById(R.id.template_unlike_btn);
        this.downloadedLabel = (TextView) itemView.findViewById(R.id.template_downloaded);
        this.optionsButton = (ImageView) itemView.findViewById(R.id.template_options_btn);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.template_progress_bar);
        this.progressText = (TextView) itemView.findViewById(R.id.template_progress_text);
        this.cameraIcon = (ImageView) itemView.findViewById(R.id.template_camera);
        this.hotIcon = (ImageView) itemView.findViewById(R.id.template_hot);
        this.hotNewIcon = (ImageView) itemView.findViewById(R.id.template_hot_new);
    }
}
