/*
 * Holds the footer row that follows the last sticker; it keeps no data and the adapter binds
 * nothing to it.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class FooterViewHolder extends RecyclerView.ViewHolder {

    /*package*/ final FaceStickerAdapter adapter;

    public FooterViewHolder(FaceStickerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
