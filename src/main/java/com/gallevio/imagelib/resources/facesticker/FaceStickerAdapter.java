/*
 * Feeds a RecyclerView of face stickers for one organ, always adding a footer row after the last
 * sticker, and gives Glide's ListPreloader the icon URLs and sizes. The organ name chosen in the
 * constructor fixes the mode for all rows: favorite, background or plain sticker. That mode picks
 * the layout in onCreateViewHolder and the holder class used when binding. Download state reaches
 * rows in two ways. A full bind reads progress from the repository. startDownload, updateProgress,
 * markDownloaded and showDownloadIcon instead send a FaceStickerPayload through notifyItemChanged,
 * so only the payload bind path runs.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.alterel.common.utils.DimenUtils;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.facesticker.api.StickerRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.face.FaceOrgan;

public final class FaceStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListPreloader.PreloadModelProvider<FaceStickerInfo>, ListPreloader.PreloadSizeProvider<FaceStickerInfo> {
    private static final int VIEW_TYPE_FOOTER = 2, VIEW_TYPE_NORMAL = 1;
    private int progress = -1;
    /*package*/ Context context = AppContext.getContext();
    /*package*/ DrawableTypeRequest<String> requestBuilder;
    /*package*/ String organName;
    /*package*/ StickerRepository stickerData;
    /*package*/ Map<String, String> stickerNames;
    private Map<String, String> stickerPaths;
    /*package*/ int organId;
    private int iconHeight, iconWidth;
    /**
     * Owned list: setStickers copies into it, so it is never null and later changes to the
     * caller's list do not reach the adapter.
     */
    private List<FaceStickerInfo> stickers;
    private OnItemClickListener listener;


    /**
     * The holders read stickerNames with organName as key and compare that value with each sticker
     * id to decide which row is selected.
     */
    public FaceStickerAdapter(OnItemClickListener listener, int organId, StickerRepository stickerRepository) {
        this.listener = listener;
        this.organId = organId;
        // organName is what isFavoriteMode and isBackgroundMode test, so it fixes the layout and
        // holder kind for every row.
        this.organName = FaceOrgan.getNameById(organId);
        this.stickerData = stickerRepository;
        stickerNames = stickerRepository.getLocalPaths();
        stickerPaths = stickerRepository.getRemotePaths();
        stickers = new ArrayList<>();
        // One Glide request builder from the application context serves both preloading and the
        // holders' icon loads.
        this.requestBuilder = Glide.with(AppContext.getContext()).fromString();
        // Icons are a 44dp square, converted to pixels once here.
        iconWidth = DimenUtils.dp2px(context, 44.0F);
        iconHeight = iconWidth;
    }

    @Override public final List<FaceStickerInfo> getPreloadItems(int position) {
        // the footer has no sticker of its own, so the one before it is preloaded
        if (isFooterPosition(position)) {
            // With 5 stickers getItemCount is 6, so position 5 is the footer and maps to sticker
            // 4.
            position--;
        }
        return Collections.singletonList(stickers.get(position));
    }

    /**
     * Both entries are the same 44dp value, so every preloaded icon is requested at the row's icon
     * size.
     */
    @Override public final int[] getPreloadSize(FaceStickerInfo item, int adapterPosition, int perItemPosition) {
        return new int[] {iconHeight, iconWidth};
    }

    /**
     * item must be a FaceStickerInfo, as getPreloadItems supplies; anything else throws ClassCastException.
     */
    @Override public final GenericRequestBuilder getPreloadRequestBuilder(FaceStickerInfo item) {
        return requestBuilder.load(item.logoUrl);
    }

    public final float getDimensionPx(int resId) {
        return context.getResources().getDimension(resId);
    }

    /**
     * Layout and holder follow the mode as well as the view type: favorite mode inflates the
     * favorite layout into a FavoriteViewHolder, otherwise a StickerViewHolder gets the background
     * or plain layout. Views are looked up once here so binding does no searching.
     */
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
        case VIEW_TYPE_NORMAL:
            if (isFavoriteMode()) {
                View view = inflater.inflate(R.layout.mgc_favorite_list_item, parent, false);
                FavoriteViewHolder favoriteHolder = new FavoriteViewHolder(this, view, listener);
                holder = favoriteHolder;
                favoriteHolder.circleIcon = favoriteHolder.findView(R.id.item_circle_img);
                favoriteHolder.statusIcon = favoriteHolder.findView(R.id.item_img);
                favoriteHolder.downloadIcon = favoriteHolder.findView(R.id.item_download_font);
                favoriteHolder.progressBar = favoriteHolder.findView(R.id.item_download_pb);
            } else {
                StickerViewHolder stickerHolder;
                if (isBackgroundMode()) {
                    View view = inflater.inflate(R.layout.mgc_background_list_item, parent, false);
                    stickerHolder = new StickerViewHolder(this, view, listener);
                    holder = stickerHolder;
                    // Only background mode fills backgroundDownloadIcon and only plain mode fills
                    // downloadIcon; StickerViewHolder.setDownloadVisibility picks between them by
                    // the same mode test, so the unset one is never touched.
                    stickerHolder.backgroundDownloadIcon = stickerHolder.findView(R.id.gallevio_imagelib_bg_download_ico);
                    stickerHolder.selectShape = stickerHolder.findView(R.id.gallevio_imagelib_bg_select_shape);
                } else {
                    View view = inflater.inflate(R.layout.mgc_sticker_list_item, parent, false);
                    stickerHolder = new StickerViewHolder(this, view, listener);
                    holder = stickerHolder;
                    stickerHolder.downloadIcon = stickerHolder.findView(R.id.gallevio_imagelib_faceSticker_download_ico);
                }
                // These views exist in both the background and the plain layout.
                stickerHolder.iconLayout = stickerHolder.findView(R.id.gallevio_imagelib_faceSticker_icon_layout);
                stickerHolder.iconView = stickerHolder.findView(R.id.gallevio_imagelib_faceSticker_icon);
                stickerHolder.newIcon = stickerHolder.findView(R.id.gallevio_imagelib_faceSticker_new_ico);
                stickerHolder.voiceIcon = stickerHolder.findView(R.id.gallevio_imagelib_faceSticker_voice_ico);
                stickerHolder.progressBar = stickerHolder.findView(R.id.download_progressbar);
            }
            break;
        // The footer gets its own layout and a holder with no bind logic.
        case VIEW_TYPE_FOOTER:
            View view = inflater.inflate(R.layout.faceview_footer_view, parent, false);
            holder = new FooterViewHolder(this, view);
        }

        return holder;
    }

    /**
     * Footer rows are left as they are, and a null entry in the list is skipped without binding.
     */
    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
        case VIEW_TYPE_NORMAL:
            FaceStickerInfo item = stickers.get(position);
            if (item == null) break;
            // The cast matches the holder because onCreateViewHolder used the same mode test.
            if (isFavoriteMode()) {
                FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
                viewHolder.bind(item, position);
            } else {
                StickerViewHolder viewHolder = (StickerViewHolder) holder;
                viewHolder.bind(item, position);
            }
        }
    }

    /**
     * RecyclerView calls this overload. With payloads, each FaceStickerPayload is applied in list
     * order as a partial update and objects of other types are ignored. Without payloads, the
     * superclass delegates to the two-argument onBindViewHolder for a full bind.
     */
    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        switch (holder.getItemViewType()) {
        case VIEW_TYPE_NORMAL:
            if (payloads != null && !payloads.isEmpty()) {
                for (Object obj : payloads) {
                    if (obj instanceof FaceStickerPayload) {
                        FaceStickerPayload payload = (FaceStickerPayload) obj;
                        if (isFavoriteMode()) {
                            FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
                            viewHolder.bindPayload(payload);
                        } else {
                            StickerViewHolder viewHolder = (StickerViewHolder) holder;
                            viewHolder.bindPayload(payload);
                        }
                    }
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
            break;
        case VIEW_TYPE_FOOTER:
            // The footer has nothing to update, so it always takes the full-bind path, which does
            // nothing for it.
            super.onBindViewHolder(holder, position, payloads);
            break;
        }
    }
    public final boolean isBackgroundMode() {
        return TextUtils.equals(organName, "background");
    }

    public final boolean isFavoriteMode() {
        return TextUtils.equals(organName, "favorite");
    }

    @Override public final int getItemCount() {
        // One extra row for the footer, so an empty sticker list still gives a count of 1.
        return stickers.size() + 1;
    }

    @Override public final int getItemViewType(int position) {
        return isFooterPosition(position) ? VIEW_TYPE_FOOTER : VIEW_TYPE_NORMAL;
    }

    public final boolean isFooterPosition(int position) {
        // With 3 stickers the count is 4 and only position 3 is the footer.
        return position == getItemCount() - 1;
    }

    public final void setStickers(List<FaceStickerInfo> stickers) {
        // Null is treated as an empty list; after the copy, all rows are rebuilt with
        // notifyDataSetChanged.
        if (stickers == null) stickers = new ArrayList<>(0);
        this.stickers.clear();
        this.stickers.addAll(stickers);
        notifyDataSetChanged();
    }

    public final int indexOfSticker(FaceStickerInfo info) {
        if (stickers == null || stickers.size() == 0) return -1;
        // Uses FaceStickerInfo.equals and returns -1 when the sticker is absent, which the
        // download methods below treat as nothing to refresh.
        return stickers.indexOf(info);
    }

    /**
     * Returns the first position whose id matches; TextUtils.equals lets a null id match a sticker
     * whose id is null.
     */
    public final int indexOfStickerId(String id) {
        if (stickers == null || stickers.size() == 0) return -1;
        for (int i = 0; i < stickers.size(); i++) {
            FaceStickerInfo item = stickers.get(i);
            if (TextUtils.equals(id, item.id)) return i;
        }
        return -1;
    }

    /**
     * Returns null on an empty list; otherwise position must lie in 0..size-1, since the footer
     * position has no sticker.
     */
    public final FaceStickerInfo getSticker(int position) {
        if (stickers == null || stickers.size() == 0) return null;
        return stickers.get(position);
    }

    /**
     * A position of -1, as the index lookups return for an unknown sticker, is ignored. The
     * payload makes the row change only its progress bar value.
     */
    public final void updateProgress(int position, int progress) {
        if (position != -1) {
            this.progress = progress;
            notifyItemChanged(position, new FaceStickerPayload(FaceStickerPayload.TYPE_UPDATE_PROGRESS, progress));
        }
    }

    /**
     * The payload switches the row from its download icon to the progress bar, starting at the
     * given value.
     */
    public final void startDownload(int position, int progress) {
        if (position != -1) {
            this.progress = progress;
            notifyItemChanged(position, new FaceStickerPayload(FaceStickerPayload.TYPE_DOWNLOAD_START, progress));
        }
    }

    /**
     * Hides both the progress bar and the download icon; the holders ignore the 0 progress for
     * this type.
     */
    public final void markDownloaded(int position) {
        if (position != -1) notifyItemChanged(position, new FaceStickerPayload(FaceStickerPayload.TYPE_MARK_DOWNLOADED, 0));
    }

    /**
     * Hides the progress bar and shows the download icon again; the 0 progress is ignored here
     * too.
     */
    public final void showDownloadIcon(int position) {
        if (position != -1) notifyItemChanged(position, new FaceStickerPayload(FaceStickerPayload.TYPE_SHOW_DOWNLOAD, 0));
    }
}
