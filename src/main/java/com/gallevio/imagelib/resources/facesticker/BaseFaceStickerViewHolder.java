/*
 * Base for the sticker-list rows: it registers the row as its own click and long-click handler,
 * keeps the position and sticker that the latest bind stored, and reports clicks to the listener
 * with that position. Subclasses fill in bind for a full refresh and bindPayload for partial
 * updates.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class BaseFaceStickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /*package*/ final FaceStickerAdapter adapter;
    /*package*/ OnItemClickListener listener;
    /*package*/ int position;
    /*package*/ FaceStickerInfo sticker;

    BaseFaceStickerViewHolder(final FaceStickerAdapter adapter, final View itemView, final OnItemClickListener listener) {
        super(itemView);
        this.adapter = adapter;
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * The return type is inferred from the assignment target, so a target of the wrong view type
     * fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked") final <E extends View> E findView(int id) {
        return (E) itemView.findViewById(id);
    }

    @Override public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }

    @Override public boolean onLongClick(View v) {
        if (listener != null) {
        }
        return false;
    }

    /*package*/ abstract void bind(FaceStickerInfo info, int position);

    /*package*/ abstract void bindPayload(FaceStickerPayload payload);

    public final int getColorById(int colorId) {
        return ContextCompat.getColor(adapter.context, colorId);
    }
}
