package com.gallevio.cloudlib.sns.activity.contest;

import android.content.Context;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.upload.UploadProgressStatusView;

/**
 * A contest work's upload row on the my-work tab: progress, and after a failure retry and a more
 * button (contest_mywork_more) whose menu deletes the upload.
 */
final class ContestUploadProgressStatusView extends UploadProgressStatusView {
    ContestUploadProgressStatusView(Context context) {
        super(context);
        findViewById(getCloseId()).setId(R.id.contest_mywork_more);
    }
}
