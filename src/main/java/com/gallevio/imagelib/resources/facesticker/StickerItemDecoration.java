/*
 * Sets the gaps between cells of the sticker grid. In favorite mode the first row gets a smaller
 * top margin, and the horizontal spacing is split across the columns. In other modes every item
 * except the first gets a small top margin.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class StickerItemDecoration extends RecyclerView.ItemDecoration {
    int spanCount;
    int spacing;
    final FaceStickerPanelView owner;

    public StickerItemDecoration(FaceStickerPanelView owner, int spanCount) {
        this.owner = owner;
        this.spanCount = spanCount;
        // Six density-scaled pixels, shared out across the columns as left and right offsets.
        this.spacing = (int) (6 * owner.getDensity());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        if (owner.adapter.isFavoriteMode()) {
            final int position =
                    parent.getChildAdapterPosition(view);
            // Column index from the adapter position; spanCount must equal the grid's span count
            // for this to match the real layout.
            final int column = position % spanCount;

            if (position < spanCount) {// top edge
                outRect.top = (int) (10 * owner.getDensity());
            } else {
                outRect.top = (int) (17 * owner.getDensity());
            }
            // With integer division, spacing 12 and 5 columns gives column 0 left 0 and right 10,
            // and column 2 left 4 and right 5.
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

        } else {
            // The first item gets no offset, and each other item gets 5 dp on top.
            if (parent.getChildLayoutPosition(view) == 0) {
                return;
            }
            outRect.top = (int) (5 * owner.getDensity());
        }
    }
}
