/*
 * Builds one bottom-aligned message bar inside the given RelativeLayout in the constructor and
 * reuses it for every message. show fills the text, shows or hides the retry label depending on
 * whether a listener is given, makes the bar visible and schedules the shared hider runnable on
 * the bar's own message queue. Each show cancels any pending hider first, so a new message
 * restarts the countdown instead of being cut short by an earlier timer; hide and a retry tap
 * cancel it too. The shorter overloads call the three-argument one: with no listener they default
 * to a short duration, and with a listener they use a long one.
 */
package com.gallevio.cloudlib.sns.topic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.RetryListener;

/**
 * A message bar at the bottom of a topic screen's toast_content layout, with a retry button when
 * a RetryListener is given. It hides itself after the Toast length given (LENGTH_SHORT or
 * LENGTH_LONG), or when the retry button is tapped.
 */
public final class TopicToast {
    private final LinearLayout bar;
    private final TextView text;
    private final TextView retry;
    /**
     * A single Runnable instance lives as long as the bar, so removeCallbacks can find and cancel
     * the exact timer posted earlier.
     */
    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public TopicToast(RelativeLayout content) {
        bar = new LinearLayout(content.getContext());
        bar.setBackgroundColor(0xE0323232);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12 dp to pixels. At density 2.0 this gives 24 px; the cast truncates, so 1.75
        // gives 21.
        int padding = (int) (12 * content.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        text = new TextView(content.getContext());
        text.setTextColor(0xFFFFFFFF);
        // Width 0 with weight 1 gives the message all the space the retry label leaves, so long
        // text wraps instead of pushing the label off the bar.
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        retry = new TextView(content.getContext());
        retry.setTextColor(0xFF80D8FF);
        retry.setText(R.string.base_download_retry);
        bar.addView(retry);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content.addView(bar, params);
        // The bar is added hidden, so it takes no space until the first show.
        bar.setVisibility(View.GONE);
    }

    public void show(String message) {
        show(message, null, Toast.LENGTH_SHORT);
    }

    public void show(String message, int duration) {
        show(message, null, duration);
    }

    public void show(String message, final RetryListener listener, int duration) {
        text.setText(message);
        retry.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        // Clearing the click listener when none is given also drops the previous message's retry
        // action.
        retry.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden before calling back, so a listener that shows a new message
                // from onRetry is not hidden straight after.
                hide();
                listener.onRetry();
            }
        });
        bar.setVisibility(View.VISIBLE);
        bar.removeCallbacks(hider);
        // Any duration other than LENGTH_LONG, including a raw millisecond count, is treated as
        // short: 2000 ms, against 3500 ms for LENGTH_LONG.
        bar.postDelayed(hider, duration == Toast.LENGTH_LONG ? 3500 : 2000);
    }

    public void show(String message, RetryListener listener) {
        show(message, listener, android.widget.Toast.LENGTH_LONG);
    }

    public void hide() {
        bar.removeCallbacks(hider);
        bar.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return bar.getVisibility() == View.VISIBLE;
    }
}
