/*
 * Reserves the height of a separate header view at the top of a ListView, HeaderFooterGridView or
 * RecyclerView by adding a blank SpaceCompat as a list header. When the header should follow
 * scrolling and DialogHelper reports animation support, the list's scroll listener is replaced by
 * a ScrollHeaderListener. That listener wraps the caller's listener and moves the header. Adding
 * and removing OffsetListeners is passed to ScrollHeaderListener's shared static list under the
 * same support check.
 */
package com.gallevio.cloudlib.sns.header;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.common.WrapperAdapter;
import com.gallevio.baselib.view.HeaderFooterGridView;
import com.gallevio.baselib.view.SpaceCompat;

public final class ListHeaderHelper {

	/**
	 * The spacer must be the first header, so a list that already has headers throws; any other
	 * AbsListView type throws IllegalArgumentException. header must already have layout params,
	 * because its height is read from them.
	 */
	public static void attachHeader(AbsListView viewContainer, View header, boolean followScroll, Object tag, AbsListView.OnScrollListener scrollListener) {
		if (viewContainer instanceof ListView) {
			ListView listView = (ListView) viewContainer;
			if (listView.getHeaderViewsCount() > 0) {
				throw new RuntimeException("The listView already has header view, please attach before add your header view!");
			}

			SpaceCompat space = new SpaceCompat(viewContainer.getContext());
			space.setMinimumHeight(header.getLayoutParams().height);
			listView.addHeaderView(space);

            if (followScroll && DialogHelper.isAnimationSupported()) {
                // setOnScrollListener replaces the list's current listener, so the caller's
                // listener keeps receiving events only by being wrapped here.
                listView.setOnScrollListener(new ScrollHeaderListener(scrollListener, header, tag));
            }
		} else if (viewContainer instanceof HeaderFooterGridView) {
			HeaderFooterGridView gridView = (HeaderFooterGridView) viewContainer;
			if (gridView.getHeaderViewCount() > 0) {
				throw new RuntimeException("The listView already has header view, please attach before add your header view!");
			}

			SpaceCompat space = new SpaceCompat(viewContainer.getContext());
			space.setMinimumHeight(header.getLayoutParams().height);
            gridView.addHeaderView(space);

            if (followScroll && DialogHelper.isAnimationSupported()) {
                gridView.setOnScrollListener(new ScrollHeaderListener(scrollListener, header, tag));
            }

		} else {
			throw new IllegalArgumentException("Only support ListView or HeaderFooterGridView");
		}
	}

	/**
	 * Shorthand that follows scrolling, uses no full span and no spacer tag, and adds the spacer
	 * to the adapter.
	 */
	public static void attachHeader(RecyclerView recyclerView, RecyclerView.OnScrollListener originScrollListener, WrapperAdapter<?> adapter, View header, Object tag) {
		attachHeader(recyclerView, originScrollListener, adapter, header, tag, true, false, null);
	}

	public static void attachHeader(RecyclerView recyclerView, RecyclerView.OnScrollListener originScrollListener, WrapperAdapter<?> adapter, View header, Object tag, boolean followScroll, boolean staggeredFullSpan, String headerTag) {
		// Same as the full form, but the spacer is always added to the adapter.
		attachHeader(recyclerView, originScrollListener, adapter, header, tag, followScroll, staggeredFullSpan, headerTag, true);
	}

	/**
	 * Here the spacer height also counts the header's top padding: height 150 with padding 24
	 * gives 174. staggeredFullSpan makes the spacer span all columns of a
	 * StaggeredGridLayoutManager. A non-empty headerTag tags the spacer. With addToAdapter false
	 * the spacer is built but never added.
	 */
	public static void attachHeader(RecyclerView recyclerView, RecyclerView.OnScrollListener originScrollListener, WrapperAdapter<?> adapter, View header, Object tag, boolean followScroll, boolean staggeredFullSpan, String headerTag, boolean addToAdapter) {
		SpaceCompat space = new SpaceCompat(recyclerView.getContext());
		space.setMinimumHeight(header.getLayoutParams().height + header.getPaddingTop());

		if (staggeredFullSpan) {
			StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) space.getLayoutParams();
			if (lp == null) {
				lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lp.setFullSpan(true);
			space.setLayoutParams(lp);
		}

		if (!TextUtils.isEmpty(headerTag)) {
			space.setTag(headerTag);
		}

		if (addToAdapter) {
			adapter.addHeaderView(space);
		}

        if (followScroll && DialogHelper.isAnimationSupported()) {
            // The listener set this way is replaced, so originScrollListener is wrapped to keep
            // receiving events.
            recyclerView.setOnScrollListener(new ScrollHeaderListener(originScrollListener, header, tag));
        }
	}

	/**
	 * Null views are ignored. The tag matters because ScrollHeaderListener moves a header only
	 * while the header's tag equals the tag given when it was attached.
	 */
	public static void setViewTag(View view, Object tag) {
		if (view != null) {
			view.setTag(tag);
		}
	}

	public static void addOffsetListener(OffsetListener listener) {
        // Without animation support no ScrollHeaderListener is created, so the listener is not
        // registered at all.
        if (DialogHelper.isAnimationSupported()) {
            ScrollHeaderListener.addListener(listener);
        }
	}

	public static void removeOffsetListener(OffsetListener listener) {
        if (DialogHelper.isAnimationSupported()) {
            ScrollHeaderListener.removeListener(listener);
        }
	}

}
