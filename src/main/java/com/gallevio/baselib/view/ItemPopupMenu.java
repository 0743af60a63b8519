/*
 * Shows a list of MenuItem rows in a PopupWindow anchored to a view and reports taps back through
 * OnMenuItemClickListener. The first show call builds the ListView, the window, its background and
 * the MenuItemAdapter, and estimates popupHeight. Later calls reuse all of these, so the items and
 * theme are fixed after the first show. Each show call then computes x and y offsets that keep the
 * popup inside the visible display frame and opens it as a drop-down. It also records the tag,
 * which onItemClick passes back with the selected item's id and row position before dismissing.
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

import java.util.ArrayList;

/**
 * 自定义PopupMenu
 */
public final class ItemPopupMenu implements OnItemClickListener {
    private OnMenuItemClickListener itemClickListener;
    private PopupWindow.OnDismissListener dismissListener;

    private MenuItemAdapter menuAdapter;

    private ArrayList<MenuItem> items;
    /**
     * Built by the first show call and reused by every later one; package-visible rather than
     * private.
     */
    PopupWindow popupWindow;
    private int popupWidth;
    private int popupHeight;
    /**
     * Tag from the latest show call, echoed to the listener; -1 before any show.
     */
    private int tag = -1;
    private Context context;

    /** 颜色主题 */
    private int theme;

    /** 弹出模式 */
    private int popupMode;

    /**
     * @param theme 0为white 1为black
     * @param mode 1为在锚点上方弹出
     */
    public ItemPopupMenu(Context context, ArrayList<MenuItem> items, int theme, int mode) {
        this.context = context;
        // Null or empty lists are rejected here, so later code can rely on at least one row.
        if (null == items || items.size() <= 0) {
            throw new IllegalArgumentException("MenuArray must more than 0");
        }
        this.items = items;
        this.theme = theme;
        this.popupMode = mode;
    }

    public final void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Builds the popup on first use, then positions and shows it below the anchor, or above it in
     * mode 1; a null view skips display but still records the tag.
     */
    public final void show(final View view, final int tag) {
        int yOffset = 0;
        int width = context.getResources().getDimensionPixelSize(R.dimen.popupmenu_width);

        // The popupmenu_width value is read on every call but only used here, when the window is
        // first created.
        if (popupWindow == null) {

            popupWidth = width;

            ListView listView = new ListView(context);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setVerticalScrollBarEnabled(false);
            listView.setFastScrollEnabled(false);
            listView.setCacheColorHint(0);

            // Width is fixed to popupWidth while the height wraps the list content; the final true
            // makes the window focusable.
            popupWindow = new PopupWindow(listView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            DialogHelper.setupPopupWindow(popupWindow);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(false);
            if (dismissListener != null) {
                popupWindow.setOnDismissListener(dismissListener);
            }
            // Theme 0 takes the white background and grey divider; any other value, not only 1,
            // takes the black ones.
            if (theme == 0) {
                popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popmenu_white));
                listView.setDivider(context.getResources().getDrawable(R.color.divider_glay));
            } else {
                popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popmenu_black));
                listView.setDivider(context.getResources().getDrawable(R.color.listview_divider_color));
            }

            if (menuAdapter == null) {
                menuAdapter = new MenuItemAdapter(context, items, theme);
            }
            listView.setDividerHeight(2);

            listView.setAdapter(menuAdapter);
            listView.setOnItemClickListener(this);
            // A ListView measured with an UNSPECIFIED height reports about one row's height, which
            // the next lines multiply by the row count.
            listView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int count = menuAdapter.getCount();
            int dividerHeight = listView.getDividerHeight();
            // Example: rows measuring 96 px with the 2 px divider and 4 items give (96 + 2) * 4 =
            // 392 px.
            popupHeight = (listView.getMeasuredHeight() + dividerHeight) * count;
            popupWindow = this.popupWindow;
        }

        if (view != null) {
            int viewWidth = view.getWidth();
            final int viewHeight = view.getHeight();

            // location receives only the visible part of the anchor, and windowRect the visible
            // display frame used as the fit limit.
            Rect location = new Rect();
            Rect windowRect = new Rect();
            view.getGlobalVisibleRect(location);
            view.getWindowVisibleDisplayFrame(windowRect);
            int bottom = location.bottom;
            // right holds the anchor's left edge; the loop below adds popupWidth to it to find the
            // popup's right edge.
            int right = location.left;
            int locationHeight = location.bottom - location.top;

            // Less than twice the popup height above the anchor forces drop-down mode, and the
            // field keeps 0 for later shows; example: popupHeight 392 and top 700 gives 700 < 784.
            if (location.top < popupHeight * 2) {
                popupMode = 0;
            }

            int xOffset = 0;
            // When the anchor is partly clipped, bottom is pushed out by the hidden height so the
            // fit check uses the full view height.
            if (popupMode == 0 && locationHeight < viewHeight) {
                bottom += viewHeight - locationHeight;
            }

            // Shifts left in steps of a quarter of the anchor width, at least 1 px; example: left
            // 900, popupWidth 300, frame right 1080, anchor width 100: steps of 25 stop at -125,
            // since 900 - 125 + 300 = 1075.
            while (right + xOffset + popupWidth > windowRect.right) {
                xOffset -= Math.max(1, viewWidth / 4);
            }
            // Copied into a final local so the layout listener can read it.
            final int anchorXOffset = xOffset;

            // The popup's real height is only known after layout, so it is shown as a drop-down
            // first and moved once the content is laid out.
            if (popupMode == 1) {
                final View contentView = popupWindow.getContentView();
                if (contentView != null) {
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onGlobalLayout() {
                                    int x = anchorXOffset;
                                    // Raises the popup over the anchor by the anchor height plus
                                    // 1.25 times the content height; example: anchor 80, content
                                    // 400 gives y = -(80 + 500) = -580.
                                    int y = -(viewHeight + (int) (contentView.getHeight() * 1.25f));

                                    popupWindow.update(view, x, y, popupWindow.getWidth(), popupWindow.getHeight());
                                    // Remove this on global layout
                                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                }
            } else {
                // Lifts the popup in quarter-anchor-height steps until its estimated bottom fits;
                // example: bottom 1800, popupHeight 400, frame bottom 1920, anchor 80: steps of 20
                // end at -280.
                while (bottom + yOffset + popupHeight > windowRect.bottom) {
                    yOffset -= Math.max(1, viewHeight / 4);
                }
            }

            // In mode 1 yOffset is still 0 here; the one-shot layout listener applies the upward
            // position afterwards.
            popupWindow.showAsDropDown(view, xOffset, yOffset);
        }
        // Saved even when view is null; onItemClick reports whichever tag was stored last.
        this.tag = tag;
    }

    public final void dismiss() {
        // Does nothing when the popup was never built or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter here is the MenuItemAdapter set up in show.
        MenuItem item = ((MenuItem) parent.getAdapter().getItem(position));
        if (itemClickListener != null) {
        	itemClickListener.onMenuItemSelected(item.getId(), position, tag);
        }
        // Closes the popup after every selection, also when no listener is set.
        dismiss();
    }
}
