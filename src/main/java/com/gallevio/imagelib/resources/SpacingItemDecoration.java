/*
 * Spaces the grid cells. Each cell gets 17 dp above it, and 6 dp of horizontal spacing is split so
 * that touching insets of neighboring columns add up to the full spacing. Example at density 3
 * with five columns: the spacing is 18, column 0 gets right 15, and column 1 gets left 3.
 */
package com.gallevio.imagelib.resources;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	int itemSpacing;
	int columns;
	final FaceStickerManagerView owner;

	public SpacingItemDecoration(FaceStickerManagerView owner, int columns) {
		super();
		this.owner = owner;
		this.columns = columns;
		itemSpacing = (int) (6 * owner.getDensity());
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view) % columns;
		outRect.top = (int) (17 * owner.getDensity());
		outRect.left = itemSpacing * position / columns;
		outRect.right = itemSpacing - (position + 1) * itemSpacing / columns;
	}
}
