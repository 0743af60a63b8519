/*
 * Shows a fixed array of strings in a PopupWindow anchored to a view and reports the tapped row's
 * position, with the caller's tag, to OnStringItemClickListener. Every show overload ends in the
 * five-argument one. On its first call that method builds the ListView, the window and the
 * StringMenuAdapter, copies the strings into the adapter and estimates popupHeight. Later calls
 * reuse that window, so the width and the items are fixed after the first show. Each call then
 * adjusts the offsets so the popup fits the visible display frame, and a tap dismisses the window.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallevio.baselib.R;
import com.gallevio.baselib.common.DialogHelper;

public final class PopupMenu implements OnItemClickListener {
    private OnStringItemClickListener itemClickListener;
    private PopupWindow.OnDismissListener dismissListener;

    private StringMenuAdapter menuAdapter;

    private String[] items;
    /**
     * Built by the first show call and reused afterwards; package-visible rather than private.
     */
    PopupWindow popupWindow;
    private int popupWidth;
    private int popupHeight;
    /**
     * Tag from the latest show call; -1 until then.
     */
    private int tag = -1;
    private Context context;

    /** 颜色主题 */
    private int theme;
    private int textColor = 0;

    /** 弹出模式 */
    private int popupMode;

    public PopupMenu(Context context, String[] items) {
        // Defaults to theme 0 and drop-down mode 0.
        this(context, items, 0);
    }

    /**
     * @param theme 0为white 1为black
     */
    public PopupMenu(Context context, String[] items, int theme) {
        this(context, items, theme, 0);
    }

    /**
     * @param theme 0为white 1为black
     * @param popupMode 1为在锚点上方弹出
     */
    public PopupMenu(Context context, String[] items, int theme, int popupMode) {
        this.context = context;
        // Null or empty arrays fail at once, before any view is built.
        if (null == items || items.length <= 0) {
            throw new IllegalArgumentException("MenuArray must more than 0");
        }
        this.items = items;
        this.theme = theme;
        this.popupMode = popupMode;
    }

    public final void setOnStringItemClickListener(OnStringItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Only takes effect if set before the first show, because the listener is attached when the
     * window is created.
     */
    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public final void show(View view, int tag) {
        show(view, tag, 0, 0);
    }

    public final void show(View view, int tag, int width) {
        // Starts from offsets 0, 0; the given width only matters on the first show.
        show(view, tag, 0, 0, width);
    }

    public final void show(View view, int tag, int xoff, int yoff) {
        // The width defaults to the popupmenu_width dimension in pixels.
        show(view, tag, xoff, yoff, context.getResources().getDimensionPixelSize(R.dimen.popupmenu_width));
    }

    /**
     * The caller's xOffset and yOffset are starting values that the fit loops below may reduce
     * further.
     */
    public final void show(final View view, final int tag, int xOffset, int yOffset, int width) {
        if (popupWindow == null) {
            popupWidth = width;
            final ListView listView = new ListView(context);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setVerticalScrollBarEnabled(false);
            listView.setFastScrollEnabled(false);
            listView.setCacheColorHint(0);

            popupWindow = new PopupWindow(listView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            DialogHelper.setupPopupWindow(popupWindow);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(false);
            if (dismissListener != null) {
                popupWindow.setOnDismissListener(dismissListener);
            }
            // Theme 0 picks the white background and grey divider; any other value picks the black
            // ones.
            if (theme == 0) {
                popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popmenu_white));
                listView.setDivider(context.getResources().getDrawable(R.color.divider_glay));
            } else {
                popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popmenu_black));
                listView.setDivider(context.getResources().getDrawable(R.color.listview_divider_color));
            }
            if (menuAdapter == null) {
                menuAdapter = new StringMenuAdapter(context, theme);
            }
            if (textColor != 0) {
                menuAdapter.setTextColor(textColor);
            }
            // Strings are added only here, and this block runs only while popupWindow is null, so
            // later shows never add them again.
            for (String item : items) {
                menuAdapter.addItem(item);
            }
            listView.setDividerHeight(2);
            listView.setAdapter(menuAdapter);
            listView.setOnItemClickListener(this);
            // An UNSPECIFIED height makes the ListView report about one row's height, so
            // popupHeight is that plus the 2 px divider, times the row count; example: 96 px rows
            // and 5 items give (96 + 2) * 5 = 490.
            listView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int count = menuAdapter.getCount();
            int dividerHeight = listView.getDividerHeight();
            popupHeight = (listView.getMeasuredHeight() + dividerHeight) * count;
            popupWindow = this.popupWindow;
        }

        if (view != null) {
            int viewWidth = view.getWidth();
            final int viewHeight = view.getHeight();

            Rect location = new Rect();
            Rect windowRect = new Rect();
            // location is the anchor's visible rectangle only; windowRect is the visible display
            // frame used as the fit limit.
            view.getGlobalVisibleRect(location);
            view.getWindowVisibleDisplayFrame(windowRect);
            int bottom = location.bottom;
            int right = location.left;
            int locationHeight = location.bottom - location.top;

            // Less than twice the popup height above the anchor sets mode 0, which stays for later
            // shows; example: popupHeight 490 and top 900 gives 900 < 980.
            if (location.top < popupHeight * 2) {
                popupMode = 0;
            }

            // A partly clipped anchor has its bottom extended by the hidden height before the fit
            // check.
            if (popupMode == 0 && locationHeight < viewHeight) {
                bottom += viewHeight - locationHeight;
            }

            // Moves left in steps of a quarter of the anchor width, at least 1 px; example: left
            // 950, xOffset 10, width 300, frame right 1080, anchor width 40: steps of 10 end at
            // -170, giving 950 - 170 + 300 = 1080.
            while (right + xOffset + popupWidth > windowRect.right) {
                xOffset -= Math.max(1, viewWidth / 4);
            }
            final int anchorXOffset = xOffset;

            // Shown as a drop-down first; once laid out, the one-shot listener moves the window
            // above the anchor by the anchor height plus 1.25 times the content height.
            if (popupMode == 1) {
                final View contentView = popupWindow.getContentView();
                if (contentView != null) {
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onGlobalLayout() {
                                    int x = anchorXOffset;
                                    int y = -(viewHeight + (int) (contentView.getHeight() * 1.25f));

                                    popupWindow.update(view, x, y, popupWindow.getWidth(), popupWindow.getHeight());
                                    // Remove this on global layout
                                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                }
            } else {
                // Raises the popup in quarter-anchor-height steps, at least 1 px, until its
                // estimated bottom lies within the frame.
                while (bottom + yOffset + popupHeight > windowRect.bottom) {
                    yOffset -= Math.max(1, viewHeight / 4);
                }
            }

            popupWindow.showAsDropDown(view, xOffset, yOffset);
        }
        // Stored even when view is null; taps report the latest stored tag.
        this.tag = tag;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row position is reported, not the string, so callers map it back to their own
        // array.
        if (itemClickListener != null) {
            itemClickListener.onStringItemClick(position, tag);
        }

        // Dismisses after every tap, whether or not a listener is set.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }
}
