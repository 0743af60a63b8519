/*
 * Pages through sticker categories, one page per name from the StickerRepository. Each page is a
 * FaceStickerPanelView built with the panel's context and listener. Live pages are cached by
 * position through weak references, and the page view itself serves as the key that
 * isViewFromObject compares by identity.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.imagelib.resources.facesticker.api.StickerRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * sticker pager adapter
 *
 */
public final class StickerPagerAdapter extends PagerAdapter {

    /**
     * all catalog
     */
    List<String> titles;

    /**
     * sticker manager
     */
    StickerRepository category;

    /**
     * page list
     */
    SparseArrayCompat<WeakReference<BaseStickerView>> pages;

    /**
     * panel
     */
    final FaceStickerPanel panel;

    /**
     * sticker pager adapter
     *
     * @param panel panel
     * @param stickerManager sticker manager
     */
    public StickerPagerAdapter(FaceStickerPanel panel, StickerRepository stickerManager) {
        this.panel = panel;
        this.category = stickerManager;

        // A null name list becomes an empty one, so getCount returns 0 rather than failing.
        titles = category.getCategoryNames() == null ? new ArrayList<String>(0)
                : category.getCategoryNames();

        pages = new SparseArrayCompat<>(titles.size());
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseStickerView stickerView;

        WeakReference<BaseStickerView> reference = pages.get(position);
        // A page is rebuilt when its reference was cleared by the garbage collector or its view is
        // gone. Because destroyItem drops the entry, reuse only happens when a position is
        // instantiated again before being destroyed.
        if (reference == null || reference.get() == null || reference.get().getView() == null) {
            stickerView = new FaceStickerPanelView(
                    panel.context, position, category, panel.listener);

            stickerView.initView();

            pages.put(position, new WeakReference<>(stickerView));

        } else {
            stickerView = reference.get();
        }
        container.addView(stickerView.getView());
        return stickerView.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // drop the cached page reference when the page is recycled
        WeakReference<BaseStickerView> reference = pages.get(position);
        if (reference != null && reference.get() != null) {
            // bindData runs on the outgoing page before its cache entry is removed. A page already
            // collected skips both steps and only its view is removed.
            reference.get().bindData();
            pages.remove(position);
        }
        container.removeView((View) object);
    }
}
