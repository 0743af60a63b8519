/*
 * Shows a rating and feedback dialog over an Activity and routes its taps through one click
 * handler. The constructor inflates feedback_view, finds the close, rate and feedback views,
 * registers this object as their click listener and installs the view in a themed Dialog. onClick
 * picks a branch by view id: close only dismisses, rate opens a market URI, and feedback starts
 * FeedbackLauncher. show(infoc) sets whether the rate and feedback branches report an InfocEvent,
 * and dismiss clears that flag again, so reporting applies to one showing at a time.
 */
package com.gallevio.imagelib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.feedback.FeedbackLauncher;

public final class FeedbackDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private View closeView;
    private Button feedbackButton;
    private View contentView;
    private MaterialRippleLayout rateLayout;
    private boolean infocEnabled;
    private static final String G_URL = "https://market.android.com/details?id=YOUR_PACKAGE_NAME";
    
    @Override
    public void onClick(final View view) {
        final int viewId = view.getId();
        // Clicks whose id matches none of the three branches, such as taps on the content view
        // itself, do nothing.
        if (viewId == R.id.feed_back_close_view) {
            dismiss();
        } else if (viewId == R.id.rate_btn_view) {
            // Reporting has to come before dismiss(), because dismiss() sets infocEnabled back to
            // false.
            if (infocEnabled) {
                new InfocEvent((byte) 10, (short) 0, (byte) 0).report();
            }
            dismiss();
            Uri marketUri = Uri.parse(G_URL);
            // The first attempt limits the intent to the com.android.vending package; if no
            // activity there can handle it, the catch block sends the same URI without a package
            // so any app that handles ACTION_VIEW can open it.
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                // NEW_TASK lets the store open in its own task, separate from this activity's back
                // stack.
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.setPackage("com.android.vending");
                activity.startActivity(marketIntent);
            } catch (ActivityNotFoundException exception) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(marketIntent);
            }
        } else if (viewId == R.id.feedback_btn_view) {
            if (infocEnabled) {
                new InfocEvent((byte) 11, (short) 0, (byte) 0).report();
            }
            // The dialog is dismissed first so it is not left showing behind the feedback screen.
            dismiss();
            new FeedbackLauncher(activity).launch();
        }
    }

    public FeedbackDialog(final Activity activity) {
        this.activity = activity;
        // The dialog and its content are built once here; show() and dismiss() reuse the same
        // Dialog instance.
        this.dialog = new Dialog(activity, R.style.FeedBackDialog);
        this.contentView = View.inflate(activity, R.layout.feedback_view, null);
        this.closeView = contentView.findViewById(R.id.feed_back_close_view);
        this.rateLayout = (MaterialRippleLayout) contentView.findViewById(R.id.mrl_rate);
        this.feedbackButton = (Button) contentView.findViewById(R.id.feedback_btn_view);
        closeView.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        contentView.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        dialog.setContentView(contentView);
    }

    /**
     * The infoc flag is stored before the dialog appears, so it applies to every click made while
     * the dialog is open.
     */
    public final void show(boolean infoc) {
        this.infocEnabled = infoc;
        if (null != dialog) {
            dialog.show();
        }
    }

    /**
     * Clearing the flag here means a later show(false) never reports events left over from an
     * earlier show(true).
     */
    public final void dismiss() {
        this.infocEnabled = false;
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
