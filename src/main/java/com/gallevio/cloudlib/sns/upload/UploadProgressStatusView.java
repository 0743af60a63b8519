package com.gallevio.cloudlib.sns.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevio.cloudlib.R;

import java.io.File;

/**
 * The row of one upload: its picture, a progress bar while it is sent, and after a failure the
 * failure text with retry (refresh) and close buttons.
 */
public class UploadProgressStatusView extends LinearLayout {
    private final ImageView thumbnailView;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private final View refreshButton;
    private final View closeButton;

    public UploadProgressStatusView(Context context) {
        this(context, null);
    }

    public UploadProgressStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sns_posts_upload_row, this, true);
        thumbnailView = (ImageView) findViewById(R.id.upload_row_thumbnail);
        progressBar = (ProgressBar) findViewById(R.id.upload_row_progress);
        statusText = (TextView) findViewById(R.id.upload_row_status);
        refreshButton = findViewById(R.id.upload_row_refresh);
        closeButton = findViewById(R.id.upload_row_close);
    }

    /** status as UploadTask's: failed shows retry and close, anything else the progress. */
    public void setUploadStatus(int status) {
        boolean failed = status == UploadTask.STATUS_FAILED;
        progressBar.setVisibility(failed ? GONE : VISIBLE);
        refreshButton.setVisibility(failed ? VISIBLE : GONE);
        closeButton.setVisibility(failed ? VISIBLE : GONE);
        statusText.setText(failed ? R.string.sns_posts_upload_failed : R.string.sns_posts_uploading);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /** The picture of path, loaded in the background; a file that does not decode leaves the view empty. */
    public void setThumbnailView(String path) {
        if (path != null) {
            Glide.with(getContext().getApplicationContext()).load(new File(path)).into(thumbnailView);
        }
    }

    public void setViewClick(View.OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
    }

    public int getCloseId() {
        return closeButton.getId();
    }

    public int getRefreshId() {
        return refreshButton.getId();
    }
}
