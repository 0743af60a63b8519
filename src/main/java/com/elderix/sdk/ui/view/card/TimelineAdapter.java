/*
 * Feeds an endless horizontal row of creatives to a list view and counts how often each creative
 * comes into view. The constructor lays the host's creatives out along one cycle, each taking
 * padding, image width, right padding and spacing, and records a forward key 20 pixels into each
 * image and a backward key 20 pixels before its end. recycleRange and recycleAt map scroll
 * positions onto that cycle with modulo and increment the count of every creative whose key falls
 * in the range. getCounts exposes the live map, and resetCounts zeroes it.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TimelineAdapter extends BaseAdapter {
    final CardCarouselView host;
    Context context = null;
    private List<Asset> items = null;
    private Campaign adData = null;
    private LayoutInflater inflater = null;
    /**
     * One count per creative url, seeded to 0 here and in resetCounts, so creatives that share a
     * url share a count.
     */
    private Map<String, Integer> positionCounts = null;
    private SparseArray<String> backwardKeys = null;
    private SparseArray<String> forwardKeys = null;
    /**
     * The width of one full pass over all creatives; it stays 0 when host.creatives is empty, and
     * the modulo in recycleRange and recycleAt would then throw ArithmeticException.
     */
    private int cycleLength = 0;

    public TimelineAdapter(CardCarouselView host, Context context, ArrayList arrayList, Campaign adData) {
        this.host = host;
        this.context = context;
        this.items = new ArrayList<>();
        if(arrayList != null){
            this.items.addAll(arrayList);
        }
        this.adData = adData;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SwitchAnimationChecker checker = new SwitchAnimationChecker(host, adData.getFormat());
        // The padding values are passed through scaleToCard here, so the keys and cycle length are
        // in the same scaled pixels as the host's positions.
        int paddingPx = host.scaleToCard(checker.isSwipe());
        int paddingRightPx = host.scaleToCard(checker.isSwipeBrandCard());
        int spacing = host.getSwipeOffset();
        this.positionCounts = new HashMap<>();
        this.backwardKeys = new SparseArray<>();
        this.forwardKeys = new SparseArray<>();
        // With paddings of 10, spacing 5 and two images 100 wide, the first gets forward key 30
        // and backward key 90 and the cycle reaches 125, and the second gets 155 and 215 and the
        // cycle ends at 250.
        for(Asset asset: host.creatives){
            this.positionCounts.put(asset.getUrl(), 0);
            int imageWidth = host.computeImageWidth(AssetKey.fromName(asset.getTitle()));
            this.forwardKeys.put(this.cycleLength + paddingPx + 20, asset.getUrl());
            this.cycleLength += imageWidth + paddingPx + paddingRightPx + spacing;
            this.backwardKeys.put(this.cycleLength - spacing - paddingRightPx - 20, asset.getUrl());
        }
    }

    @Override
    public final int getCount() {
        // Integer.MAX_VALUE makes the list effectively endless; getItem wraps positions with
        // modulo, so position 7 over 3 items shows item 1.
        return this.items.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position % this.items.size());
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TimelineItemHolder holder;
        if(convertView == null){
            // A new row gets a holder stored in its tag, and recycled rows reuse that holder; bind
            // then rebuilds the row's children for the new position either way.
            holder = new TimelineItemHolder(this, this.context);
            View createView = holder.createView(this.inflater);
            createView.setTag(holder);
            convertView = createView;
        } else {
            holder = (TimelineItemHolder) convertView.getTag();
        }
        holder.bind((Asset)getItem(position), this.adData, position);
        return convertView;
    }
    
    /**
     * adPos below bottomPos means a forward move: the range is taken at the right edge of the ad
     * (position plus ad width) and checked against the forward keys. Otherwise the range runs from
     * bottomPos to adPos and is checked against the backward keys.
     */
    public final void recycleRange(int adPos, int bottomPos) {
        SparseArray<String> vector;
        int left;
        int right;
        // A move from 0 to exactly one cycle length is skipped and counts nothing.
        if(adPos == 0 && bottomPos == this.cycleLength){
            return;
        }
        boolean forward = adPos < bottomPos;
        if(forward){
            vector = this.forwardKeys;
            // With ad width 100 and cycle 250, a move from 0 to 80 gives left 100 and right 180,
            // so only the key at 155 is counted.
            left = (adPos + this.host.getAdWidth()) % this.cycleLength;
            right = (bottomPos + this.host.getAdWidth()) % this.cycleLength;
        } else {
            vector = this.backwardKeys;
            left = bottomPos % this.cycleLength;
            right = adPos % this.cycleLength;
        }
        for(int i = 0; i < vector.size(); i++){
            String url = vector.valueAt(i);
            int key = vector.keyAt(i);
            boolean result = left < key && key < right;
            // The range is open at both ends, except that a key equal to the end reached by the
            // move (right going forward, left going back) also counts.
            if(result || key == (forward ? right : left)){
                incrementCount(url);
            }
        }
    }

    /**
     * Counts every creative whose forward key lies in the visible window from pos to pos plus ad
     * width, both ends included; with ad width 100 and cycle 250, pos 0 counts the key at 30.
     */
    public final void recycleAt(int pos) {
        int left = pos % this.cycleLength;
        int right = (this.host.getAdWidth() + pos) % this.cycleLength;
        SparseArray<String> vector = this.forwardKeys;
        for(int i = 0; i < vector.size(); i++) {
            String url = vector.valueAt(i);
            int key = vector.keyAt(i);
            if(left <= key && key <= right){
                incrementCount(url);
            }
        }
    }

    public final int getCycleLength() {
        return this.cycleLength;
    }

    public final void resetCounts() {
        for(Asset asset: host.creatives){
            this.positionCounts.put(asset.getUrl(), 0);
        }
    }

    /**
     * The map returned is the adapter's own, so callers see later increments and resets.
     */
    public final Map<String, Integer> getCounts() {
        return this.positionCounts;
    }

    private void incrementCount(String id) {
        // Each url passed here comes from the key arrays, filled from the same creatives that
        // seeded positionCounts, so the lookup always finds an entry.
        int count = this.positionCounts.get(id) + 1;
        this.positionCounts.put(id, count);
    }
}
