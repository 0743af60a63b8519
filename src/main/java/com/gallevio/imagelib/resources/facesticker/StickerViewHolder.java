/*
 * Draws one row of the plain or background sticker list: a selection background when the sticker
 * is the organ's selected one, its icon, a voice marker and a download area. A full bind restores
 * the download area from the sticker and the repository. Payloads then switch it between download
 * icon and progress bar, using whichever download icon view the adapter's mode filled in.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gallevio.baselib.view.IconFontTextView;
import com.gallevio.imagelib.R;

final class StickerViewHolder extends BaseFaceStickerViewHolder {

    /*package*/ final FaceStickerAdapter adapter;
    /*package*/ ImageView newIcon, iconView, selectShape, backgroundDownloadIcon;
    /*package*/ RelativeLayout iconLayout;
    /*package*/ IconFontTextView downloadIcon, voiceIcon;
    /*package*/ ProgressBar progressBar;
    /*package*/ Drawable selectedBackground;

    StickerViewHolder(final FaceStickerAdapter adapter, final View itemView, final OnItemClickListener listener) {
        super(adapter, itemView, listener);
        this.adapter = adapter;
        // Loaded once per holder and reused by every bind that marks this row selected.
        selectedBackground = ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_icon_select);
    }

    /**
     * Reports the click with the position stored by the latest bind, as the base does.
     */
    @Override public final void onClick(final View view) {
        if (listener != null) listener.onItemClick(view, position);
    }

    @Override final void bind(FaceStickerInfo info, int position) {
        sticker = info;
        this.position = position;
        // The selected sticker is the one whose id equals the value stored in stickerNames under
        // the organ name. The result is also written back to the sticker.
        if (TextUtils.equals(sticker.id, adapter.stickerNames.get(adapter.organName))) {
            iconLayout.setBackgroundDrawable(selectedBackground);
            sticker.isChecked = true;
        } else {
            iconLayout.setBackgroundDrawable(null);
            sticker.isChecked = false;
        }
        // The native icon URL is used when non-empty, otherwise the remote logo URL, which is also
        // what the adapter preloads.
        adapter.requestBuilder
                .load(TextUtils.isEmpty(info.nativeIconUrl) ? info.logoUrl : info.nativeIconUrl)
                .error(R.drawable.img_wowfilter_place_holder)
                .placeholder(R.drawable.img_wowfilter_place_holder)
                .crossFade()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .into(iconView);
        // Unlike favorites, delete entries are not exempt here. A progress of -1 from the
        // repository shows the download icon, and any other value shows the bar at that value, so
        // a recycled row keeps a running download visible.
        if (sticker.isClose() || sticker.isNative() || sticker.isDownloaded()) {
            setDownloadVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            Integer progress = adapter.stickerData.getDownloadProgress(sticker.organId());
            if (progress != -1) {
                setDownloadVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else {
                setDownloadVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

        // The voice marker can appear only for organ id 0 or background mode, and then only when
        // hasVoice is 1.
        if (adapter.organId == 0 || adapter.isBackgroundMode()) {
            if (sticker.hasVoice == 1) {
                voiceIcon.setVisibility(View.VISIBLE);
            } else {
                voiceIcon.setVisibility(View.GONE);
            }
        } else {
            voiceIcon.setVisibility(View.GONE);
        }
    }

    @Override public final void bindPayload(FaceStickerPayload payload) {
        switch (payload.type) {
            case FaceStickerPayload.TYPE_DOWNLOAD_START:
                setDownloadVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case FaceStickerPayload.TYPE_UPDATE_PROGRESS:
                progressBar.setProgress(payload.progress);
                break;
            case FaceStickerPayload.TYPE_MARK_DOWNLOADED:
                progressBar.setVisibility(View.GONE);
                setDownloadVisibility(View.GONE);
                break;
            case FaceStickerPayload.TYPE_SHOW_DOWNLOAD:
                progressBar.setVisibility(View.GONE);
                setDownloadVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    private void setDownloadVisibility(int visibility) {
        if (adapter.isBackgroundMode()) {
            backgroundDownloadIcon.setVisibility(visibility);
        } else {
            downloadIcon.setVisibility(visibility);
        }
    }
}
