/*
 * Builds the background-sticker panel by inflating a layout with a tab strip and a pager, linking
 * the two, and giving the pager a StickerPagerAdapter. That adapter reads this panel's category
 * titles, sticker view and listener straight from the package-private fields. setBackgroundStyle
 * picks one of two background colours for the root view. updateHint rewrites the prompt on the
 * page tagged "text" after the listener's text state has changed.
 */
package com.gallevio.imagelib.camera;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.facesticker.FaceStickerPanelView;

import comroidapp.baselib.util.DebugLogger;

public final class BackgroundStickerPanel {

    /**
     * Read directly by StickerPagerAdapter when it builds pages; the listener may stay null, and
     * every use checks for that.
     */
    Context context;
    TextEditListener listener;
    String[] categories;
    FaceStickerPanelView stickerData;
    private View rootView;
    private TabLayout tabs;
    private ViewPager pager;

    public final View getRootView() {
        return this.rootView;
    }

    public BackgroundStickerPanel(Context context,
            FaceStickerPanelView stickerView) {
        this.context = context;
        this.stickerData = stickerView;
        // The length of this array sets the page count, and each entry is the title of its tab.
        this.categories = context.getResources().getStringArray(
                R.array.gallevio_imagelib_background_sticker_categories);
        // Inflated with no parent, so the caller must attach getRootView() to its own hierarchy
        // for the panel to appear.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.gallevio_imagelib_face_background_layout, null);
        pager = findView(R.id.background_sticker_pager);
        tabs = findView(R.id.background_sticker_tabs);
        // Tab titles come from the adapter's getPageTitle, that is, the categories array.
        this.tabs.setupWithViewPager(pager);
        this.tabs.setTabTextColors(this.context.getResources()
                .getColor(R.color.tab_label_default_text_color),
                this.context.getResources()
                        .getColor(R.color.tab_label_highlight_text_color));

        this.pager.setAdapter(new StickerPagerAdapter(this));
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    public final void setListener(TextEditListener listener) {
        this.listener = listener;
    }

    public final void setBackgroundStyle(String style) {

        // TextUtils.equals accepts null, so null or any value other than "full" gets the second
        // colour.
        if(TextUtils.equals(style, "full")) {

            this.rootView.setBackgroundColor(ContextCompat.getColor(this.context, R.color._80000000));

        } else {

            this.rootView.setBackgroundColor(ContextCompat.getColor(this.context, R.color._7F7F7F));
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        return (T) this.rootView.findViewById(id);
    }

    public final void updateHint() {
        // Only non-zero pages carry the "text" tag; if no such page is attached to the pager right
        // now, the result is null and nothing changes.
        View view = pager.findViewWithTag("text");
        if (view != null) {
            // Uses the same test as StickerPagerAdapter.instantiateItem, so a refreshed page and a
            // newly created one show the same prompt.
            if (listener != null && listener.hasText()) {
                DebugLogger.log("tap_the_exist_text_to_edit");
                ((TextView) view).setText(R.string.tap_the_exist_text_to_edit);
            } else {
                DebugLogger.log("type_words_here");
                ((TextView) view).setText(R.string.type_words_here);
            }
        }
    }
}
