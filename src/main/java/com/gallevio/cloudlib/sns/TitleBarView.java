package com.gallevio.cloudlib.sns;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** A screen's title bar: a back button on the left, the title, and an optional right button. */
public class TitleBarView extends FrameLayout {
    private final ImageView backButton;
    private final TextView titleView;
    private final ImageView rightButton;
    /** The back and right buttons, for a subclass that lays its own views between them. */
    protected final View leftView;
    protected final View rightView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        backButton = new ImageView(context);
        backButton.setVisibility(GONE);
        addView(backButton, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightButton = new ImageView(context);
        rightButton.setVisibility(GONE);
        rightButton.setId(com.gallevio.cloudlib.R.id.right);
        addView(rightButton, new LayoutParams(height, height, Gravity.END | Gravity.CENTER_VERTICAL));
        leftView = backButton;
        rightView = rightButton;
    }

    /** A title bar that also holds the views of layoutRes, between its buttons. */
    public TitleBarView(Context context, int layoutRes) {
        this(context, (AttributeSet) null);
        android.view.LayoutInflater.from(context).inflate(layoutRes, this, true);
    }

    /** Sets visibility when it differs; null views are skipped. */
    protected static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void setTitleName(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitleName() {
        return titleView.getText();
    }

    /** Shows the back button, which calls listener. */
    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setImageResource(com.gallevio.cloudlib.R.drawable.sns_core_back);
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(listener);
    }

    /** Shows the right button with iconRes (backgroundRes behind it), which calls listener. */
    public void setRightButton(int iconRes, int backgroundRes, View.OnClickListener listener) {
        rightButton.setImageResource(iconRes);
        rightButton.setBackgroundResource(backgroundRes);
        rightButton.setVisibility(VISIBLE);
        rightButton.setOnClickListener(listener);
    }

    /** The title; bold draws it in bold. */
    public void setTitle(CharSequence title, boolean bold) {
        titleView.setText(title);
        titleView.setTypeface(null, bold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }

    /** Title from a string resource; bold draws it in bold. */
    public void setTitle(int titleRes, boolean bold) {
        titleView.setText(titleRes);
        titleView.setTypeface(null, bold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }
}
