/*
 * Holds one favorite sticker cell made of a circular image, a download icon and a progress bar.
 * Their visibility and cover color together show whether the sticker still needs downloading, is
 * downloading or is ready. bind sets the full state from the sticker and the owner's data source,
 * and onProgressUpdate then moves between those states as payloads arrive. Selection is read from
 * the owner's selectedItems and drawn as fill color and border width. Clicks forward the position
 * recorded at the last bind to the listener.
 */
package com.gallevio.imagelib.resources;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.baselib.view.IconFontTextView;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.OnItemClickListener;
import com.gallevio.imagelib.resources.facesticker.FaceStickerPayload;

final class FavoriteViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * owner
     */
    final FaceStickerManagerView owner;

    /**
     * item click listener
     */
    OnItemClickListener listener;

    /**
     * circle image
     */
    CircleImageView circleImage;

    /**
     * download icon
     */
    IconFontTextView downloadIcon;

    /**
     * progress bar
     */
    ProgressBar progressBar;

    /**
     * item position
     */
    int position;

    /**
     * sticker info
     */
    FaceStickerInfo sticker;

    /**
     * @param owner owner
     * @param itemView item view
     */
    public FavoriteViewHolder(FaceStickerManagerView owner, View itemView,
                              OnItemClickListener listener) {
        super(itemView);

        this.owner = owner;
        this.listener = listener;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // position is the value stored by bind, not read from the adapter at click time.
            listener.onItemClick(view, position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * update border
     *
     * @param sticker face sticker info
     */
    private void updateBorder(FaceStickerInfo sticker) {
        // contains relies on FaceStickerInfo.equals, so a selected entry matches on id and organ
        // name.
        if (owner.selectedItems.contains(sticker)) {
            circleImage.setFillColor(owner.getColor(R.color._58000000));
            circleImage.setBorderWidth((int) owner.getDimension(R.dimen.imagelib_dp2_5));

        } else {
            circleImage.setFillColor(owner.getColor(R.color._FFD8D8D8));
            circleImage.setBorderWidth(0);
        }
    }

    /**
     * bind data
     *
     * @param sticker face sticker info
     */
    public void bind(FaceStickerInfo sticker, int position) {
        this.sticker = sticker;
        this.position = position;

        updateBorder(sticker);

        // load image
        Glide.with(AppContext.getContext())
                .load(sticker.nativeIconUrl)
                .error(R.drawable.img_favorite_place_holder)
                .placeholder(R.drawable.img_favorite_place_holder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(this.circleImage);

        // update cover color and download icon when bind
        if (sticker.isClose() || sticker.isDelete() || sticker.isNative() || sticker.isDownloaded()) {
            // Close, delete, native and downloaded stickers need no download, so the cover, icon
            // and bar are all cleared.
            circleImage.setCoverColor(owner.getColor(R.color.transparent));
            downloadIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

        } else {
            // The data source reports -1 when this sticker has no download running. Any other
            // value is shown as progress: for example, 40 sets the bar to 40, keeps the dark cover
            // and hides the icon.
            Integer progress = owner.dataSource.getDownloadProgress(sticker.organId());
            if (progress != -1) {
                circleImage.setCoverColor(owner.getColor(R.color._42000000));
                downloadIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);

            } else {
                // No download is running, so the dark cover stays and the download icon is
                // offered.
                circleImage.setCoverColor(owner.getColor(R.color._42000000));
                downloadIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * on download state or selection changed
     *
     * @param payload face sticker payload
     */
    public void onProgressUpdate(FaceStickerPayload payload) {
        // Type codes are 0 start, 1 progress, 2 finish, 3 failure and 4 selection; other values do
        // nothing. Only 2 clears the cover, so a failed sticker stays dimmed with the download
        // icon back.
        switch (payload.type) {
            case 0: // download started
                downloadIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case 1: // download progress
                // Only the bar value moves here; its visibility was already set by type 0 or by
                // bind.
                progressBar.setProgress(payload.progress);
                break;

            case 2: // download finished
                circleImage.setCoverColor(owner.getColor(R.color.transparent));
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                break;

            case 3: // download failed
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                break;

            case 4: // selection changed
                // Uses the sticker carried by the payload rather than the one cached by bind.
                updateBorder(payload.sticker);
                break;
        }
    }

    /**
     * @param id view's id
     * @param <E> view type
     * @return found view
     */
    public <E extends View> E findView(int id) {
        // The unchecked cast takes E from the assignment target, so a mismatched view type fails
        // with ClassCastException where the result is assigned.
        return (E) itemView.findViewById(id);
    }
}
