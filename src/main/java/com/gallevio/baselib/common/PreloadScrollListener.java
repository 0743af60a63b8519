package com.gallevio.baselib.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.ListPreloader;

/**
 * Hands a RecyclerView's scrolling to Glide's ListPreloader, which loads the pictures of the next
 * maxPreload items ahead of the scroll direction. A staggered grid (grid true) reads its first
 * visible item from the first column.
 */
public class PreloadScrollListener<T> extends RecyclerView.OnScrollListener {
    private final boolean grid;
    private final ListPreloader<T> preloader;

    public PreloadScrollListener(boolean grid, ListPreloader.PreloadModelProvider<T> models,
                                 ListPreloader.PreloadSizeProvider<T> sizes, int maxPreload) {
        this.grid = grid;
        this.preloader = new ListPreloader<>(models, sizes, maxPreload);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int first;
        if (grid && manager instanceof StaggeredGridLayoutManager) {
            first = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)[0];
        } else if (manager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        } else {
            return;
        }
        if (first != RecyclerView.NO_POSITION) {
            preloader.onScroll(null, first, manager.getChildCount(), manager.getItemCount());
        }
    }
}
