/*
 * Draws one row of the favorite list. A close or delete entry shows a fixed status icon. Any other
 * sticker shows its icon in a circle whose fill and border mark whether it is the organ's selected
 * sticker. Below that, the row shows nothing, a download icon or a progress bar; a full bind
 * rebuilds this from the sticker and the repository, and payloads change it step by step.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.baselib.view.IconFontTextView;
import com.gallevio.imagelib.R;

final class FavoriteViewHolder extends BaseFaceStickerViewHolder {

    /*package*/ final FaceStickerAdapter adapter;
    /*package*/ ProgressBar progressBar;
    /*package*/ ImageView statusIcon;
    /*package*/ CircleImageView circleIcon;
    /*package*/ IconFontTextView downloadIcon;

    FavoriteViewHolder(FaceStickerAdapter adapter, View itemView, OnItemClickListener listener) {
        super(adapter, itemView, listener);
        this.adapter = adapter;
    }

    @Override final void bind(FaceStickerInfo info, int position) {
        sticker = info;
        this.position = position;
        if (sticker.isClose()) {
            statusIcon.setVisibility(View.VISIBLE);
            circleIcon.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.ic_camera_close);
        } else if (sticker.isDelete()) {
            statusIcon.setVisibility(View.VISIBLE);
            circleIcon.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.icon_delete);
        } else {
            statusIcon.setVisibility(View.GONE);
            circleIcon.setVisibility(View.VISIBLE);
            // The selected sticker is the one whose id equals the map value stored under the
            // adapter's organ name. The result is also written to the sticker's isChecked flag.
            if (TextUtils.equals(sticker.id, adapter.stickerNames.get(adapter.organName))) {
                circleIcon.setFillColor(getColorById(R.color._58000000));
                circleIcon.setBorderWidth((int) adapter.getDimensionPx(R.dimen.imagelib_dp2_5));
                sticker.isChecked = true;
            } else {
                circleIcon.setFillColor(getColorById(R.color._FFD8D8D8));
                circleIcon.setBorderWidth(0);
                sticker.isChecked = false;
            }
            // Favorites always load the native icon URL, with the same placeholder while loading
            // and on error, and cache the source data on disk.
            adapter.requestBuilder
                    .load(info.nativeIconUrl)
                    .error(R.drawable.img_favorite_place_holder)
                    .placeholder(R.drawable.img_favorite_place_holder)
                    .crossFade()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(circleIcon);
        }

        // Entries that need no download get a transparent cover and no download controls.
        if (sticker.isClose() || sticker.isDelete() || sticker.isNative() || sticker.isDownloaded()) {
            circleIcon.setCoverColor(getColorById(R.color.transparent));
            downloadIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            // A recycled row must still show a download that is running, so progress is read back
            // from the repository. A value of -1 means no download and shows the download icon; a
            // value of 40, for example, shows the bar at 40.
            Integer progress = adapter.stickerData.getDownloadProgress(sticker.organId());
            if (progress != -1) {
                circleIcon.setCoverColor(getColorById(R.color._42000000));
                downloadIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else {
                circleIcon.setCoverColor(getColorById(R.color._42000000));
                downloadIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each case touches only the views that change. TYPE_UPDATE_PROGRESS relies on
     * TYPE_DOWNLOAD_START or a full bind having already made the bar visible.
     */
    @Override protected final void bindPayload(FaceStickerPayload payload) {
        switch (payload.type) {
            case FaceStickerPayload.TYPE_DOWNLOAD_START:
                downloadIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case FaceStickerPayload.TYPE_UPDATE_PROGRESS:
                progressBar.setProgress(payload.progress);
                break;
            case FaceStickerPayload.TYPE_MARK_DOWNLOADED:
                // Unlike the sticker rows, a finished favorite also drops its dark cover.
                circleIcon.setCoverColor(getColorById(R.color.transparent));
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                break;
            case FaceStickerPayload.TYPE_SHOW_DOWNLOAD:
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }
}
