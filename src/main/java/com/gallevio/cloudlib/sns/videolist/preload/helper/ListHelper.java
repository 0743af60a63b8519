/*
 * Keeps an identity set of the view holders found visible in the last pass, and on each preload
 * rebuilds it from the positions that the PositionSource reports as on screen. It counts a
 * position only when both the child view and the holder from the ExposureItemSource are present.
 * Holders that dropped out get onInvisible and newcomers get onVisible. seenTags lives as long as
 * the helper, so each tag counts as first only once. stop ends every current exposure and empties
 * the set, so the next preload reports all visible holders as new again.
 */
package com.gallevio.cloudlib.sns.videolist.preload.helper;

import android.view.View;

import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;
import com.gallevio.cloudlib.sns.videolist.preload.source.PositionSource;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Tells the list's items when they come into sight (onVisible, isFirst the first time their unique
 * tag is seen) and when they leave it (onInvisible), as the list settles and scrolls.
 */
public final class ListHelper implements PreloadListener {
    private final ExposureItemSource itemSource;
    private final PositionSource positionSource;
    /**
     * IdentityHashMap compares holders by reference, so holders that are equal by equals() are
     * still tracked separately.
     */
    private final Map<ExposureViewHolder, Boolean> visible = new IdentityHashMap<>();
    private final Set<String> seenTags = new HashSet<>();

    public ListHelper(ExposureItemSource itemSource, PositionSource positionSource) {
        this.itemSource = itemSource;
        this.positionSource = positionSource;
    }

    @Override
    public void preload() {
        Map<ExposureViewHolder, Boolean> now = new IdentityHashMap<>();
        int first = positionSource.getFirstVisiblePosition();
        int last = positionSource.getLastVisiblePosition();
        // A negative first position skips the loop, so every previously visible holder is reported
        // invisible. Children are indexed from the first visible position: with first 5, position
        // 7 uses child 2.
        for (int position = Math.max(first, 0); first >= 0 && position <= last; position++) {
            View view = positionSource.getChildAt(position - first);
            ExposureViewHolder holder = itemSource.getExposureViewHolder(position);
            if (view != null && holder != null) {
                now.put(holder, Boolean.TRUE);
            }
        }
        for (ExposureViewHolder holder : visible.keySet()) {
            if (!now.containsKey(holder)) {
                holder.onInvisible();
            }
        }
        for (ExposureViewHolder holder : now.keySet()) {
            if (!visible.containsKey(holder)) {
                String tag = holder.getUniqueTag();
                // A holder without a tag is reported as first every time it appears.
                holder.onVisible(tag == null || seenTags.add(tag));
            }
        }
        // The set is replaced only after both passes, so each pass compares against the previous
        // one.
        visible.clear();
        visible.putAll(now);
    }

    @Override
    public void onScroll(int scrollState) {
        preload();
    }

    @Override
    public void stop() {
        for (ExposureViewHolder holder : visible.keySet()) {
            holder.onInvisible();
        }
        visible.clear();
    }
}
