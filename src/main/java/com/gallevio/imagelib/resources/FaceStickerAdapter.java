/*
 * Backs a RecyclerView of favorite face stickers by reading the list held by the owning
 * FaceStickerManagerView, so the adapter keeps no copy of its own. Full binds pass each sticker
 * and its position to FavoriteViewHolder.bind. Partial binds carrying FaceStickerPayload objects
 * go to onProgressUpdate, which refreshes download state or selection without reloading the image.
 */
package com.gallevio.imagelib.resources;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.OnItemClickListener;
import com.gallevio.imagelib.resources.facesticker.FaceStickerPayload;

import java.util.List;

final class FaceStickerAdapter extends RecyclerView.Adapter {

    /**
     * item click listener
     */
    OnItemClickListener listener;

    /**
     * face sticker manager view
     */
    final FaceStickerManagerView owner;

    public FaceStickerAdapter(FaceStickerManagerView owner, OnItemClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound until the owner supplies items.
        return owner.favoriteItems == null ? 0 : owner.favoriteItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteViewHolder mediaHolder = (FavoriteViewHolder) holder;

        FaceStickerInfo sticker = owner.favoriteItems.get(position);
        if (sticker == null) return;

        mediaHolder.bind(sticker, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        FavoriteViewHolder mediaHolder = (FavoriteViewHolder) holder;
        // With no payloads the base class falls back to the two-argument onBindViewHolder, which
        // does a full rebind. Otherwise only FaceStickerPayload objects are applied and any other
        // payload is ignored.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(mediaHolder, position, payloads);
        } else {
            for (Object obj : payloads) {
                if (obj != null && obj instanceof FaceStickerPayload) {
                    mediaHolder.onProgressUpdate((FaceStickerPayload) obj);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = owner.inflater.inflate(R.layout.mgc_favorite_list_item, parent, false);

        FavoriteViewHolder holder = new FavoriteViewHolder(owner, view, listener);
        holder.circleImage = holder.findView(R.id.item_circle_img);
        holder.downloadIcon = holder.findView(R.id.item_download_font);
        holder.progressBar = holder.findView(R.id.item_download_pb);
        return holder;
    }

    /**
     * get position by sticker
     *
     * @param sticker sticker
     * @return sticker position
     */
    public int getPosition(FaceStickerInfo sticker) {
        // Both branches give -1 for a missing sticker, since NO_POSITION is -1 and indexOf returns
        // -1. The lookup uses FaceStickerInfo.equals, which matches on id and organ name.
        if (owner.favoriteItems == null || owner.favoriteItems.size() == 0) return RecyclerView.NO_POSITION;

        return owner.favoriteItems.indexOf(sticker);
    }
}
