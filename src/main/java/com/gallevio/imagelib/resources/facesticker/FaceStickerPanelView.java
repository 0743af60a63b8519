/*
 * Shows one face-organ category of stickers as a five-column grid and turns taps into selection,
 * download or favorite changes. A tap on a ready sticker goes to the StickerCallback and posts a
 * StickerEvent on RxBus. A tap on a sticker that still needs downloading goes to the
 * StickerRepository, but only when the network is up. Bus events and StickerChangeListener
 * callbacks from FaceStickerEventDispatcher then redraw rows as download state changes. Both
 * handlers ignore everything until createView has built the adapter, and bindData removes both
 * registrations.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.FaceStickerEventDispatcher;
import com.gallevio.imagelib.resources.a.RxBus;
import com.gallevio.imagelib.resources.a.a.StickerEvent;
import com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener;
import com.gallevio.imagelib.resources.facesticker.api.StickerRepository;

import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.face.FaceOrgan;
import rx.functions.Action1;

/**
 * 貼圖列表的View。
 * 每個View只顯示一種類型的貼圖。
 */
public final class FaceStickerPanelView extends BaseStickerView
        implements StickerChangeListener {

    /**
     * Given to the adapter. Its name form, from FaceOrgan.getNameById, selects the repository
     * category and is matched against the map keys; the name "favorite" gets full redraws in
     * onPathChanged.
     */
    private int organId;
    private String organName;

    /**
     * When non-empty, onViewCreated shows this list instead of asking the repository for the
     * category.
     */
    private List<FaceStickerInfo> allStickers;

    private List<FaceStickerInfo> organStickers;

    StickerCallback selectionCallback;
    StickerRepository dataSource;
    /**
     * Both maps are read at construction; refreshMapItems matches keys against organName and looks
     * up values as sticker ids.
     */
    Map<String, String> suiteNames;
    Map<String, String> favoriteNames;

    private RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    FaceStickerAdapter adapter;

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {

            // getSticker can return null for a position with no sticker, and such taps are
            // ignored.
            FaceStickerInfo info = adapter.getSticker(position);
            if (info == null) {
                return;
            }

            // Tapping the already-checked sticker re-sends it to the callback and posts event 1,
            // which redraws the rows named in both maps; no report is sent.
            if (info.isChecked) {
                if (selectionCallback != null) {
                    selectionCallback.onStickerChanged(info,
                            info.organName);
                    RxBus.getInstance().post(new StickerEvent(1));
                }
                return;
            }

            // A sticker needing no download is selected at once; the event is posted only when a
            // callback is set.
            if (!info.needDownload()) {
                if (selectionCallback != null) {
                    selectionCallback.onStickerChanged(info, info.organName);
                    RxBus.getInstance().post(new StickerEvent(1));
                }

                // Maps organName case-insensitively to a code from 1 to 7, with unknown names
                // falling back to 1; for example "EYES" gives 6.
                byte typ = (byte) 1;
                if (!info.isFavorite()) {
                    // suite
                    if ("suite".equalsIgnoreCase(info.organName)) {
                        typ = (byte) 1;
                    } else if ("hair".equalsIgnoreCase(info.organName)) {
                        // 头发
                        typ = (byte) 2;
                    } else if ("nose".equalsIgnoreCase(info.organName)) {
                        // 鼻子
                        typ = (byte) 3;
                    } else if ("cheek".equalsIgnoreCase(info.organName)) {
                        // 腮红
                        typ = (byte) 4;
                    } else if ("mouth".equalsIgnoreCase(info.organName)) {
                        // 嘴巴
                        typ = (byte) 5;
                    } else if ("eyes".equalsIgnoreCase(info.organName)) {
                        // 眼睛
                        typ = (byte) 6;
                    } else if ("neck".equalsIgnoreCase(info.organName)) {
                        // 脖子
                        typ = (byte) 7;
                    } else {
                        // default suite
                        typ = (byte) 1;
                    }
                    // Reported only for non-favorite stickers, carrying the sticker id as a short
                    // and the code chosen above.
                    new InfocEvent((byte) 4,
                            (info != null ? Short.valueOf(info.id).shortValue() : 0),
                            typ).report();
                }
                return;
            }

            // 检查是否有网络
            if (!NetworkUtils.isNetworkAvailable()) {
                // Without network a dialog is shown and the repository is not touched.
                NetworkUtils.showNoNetworkDialog(context);
                return;
            }

            // Only a lock state of -1 lets the tap go on; any other value ends it silently.
            if (dataSource.getLockState(info.organId()).intValue() != -1) {
                return;
            }

            // Favorites go to removeSticker and all others to saveSticker.
            if (info.isFavorite()) {
                dataSource.removeSticker(info);
            } else {
                dataSource.saveSticker(info);
            }
        }
    };

    /**
     * Reads organ name, favorites and both maps once, here; the bus subscription and dispatcher
     * registration made below stay active until bindData.
     */
    public FaceStickerPanelView(Context context, int organId,
                                StickerRepository ds, StickerCallback cb) {
        super(context);

        this.organId = organId;
        dataSource = ds;
        organName = FaceOrgan.getNameById(organId);
        organStickers = ds.getFavorites();
        suiteNames = ds.getLocalPaths();
        favoriteNames = ds.getRemotePaths();
        selectionCallback = cb;

        // Every case needs the adapter, so events arriving before createView are dropped.
        subscribe(StickerEvent.class, new Action1() {
            @Override
            public void call(Object o) {
                StickerEvent event = (StickerEvent) o;
                if (adapter != null) {
                    switch (event.type) {
                        // Case 0 reloads the list, 1 redraws mapped rows, 2 marks the sticker with
                        // id event.name as downloaded, 5 and 6 reload only in favorite mode (6
                        // also needs a sticker), and 7 redraws every row.
                        case 0:
                            onViewCreated();
                            break;
                        case 1:
                            refreshMapItems(favoriteNames);
                            refreshMapItems(suiteNames);

                            break;
                        case 2: {
                            int position = adapter.indexOfStickerId(event.name);
                            if (position != -1) {
                                adapter.markDownloaded(position);
                            }

                            break;
                        }
                        case 5:
                            if (adapter.isFavoriteMode()) {
                                onViewCreated();
                            }
                            break;
                        case 6:
                            if (adapter.isFavoriteMode() && (event.sticker != null)) {
                                onViewCreated();
                            }
                            break;
                        case 7:
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        FaceStickerEventDispatcher.getInstance().addListener(this);
    }

    /**
     * Redraws the first row found for an entry keyed by this panel's organ with a non-empty value,
     * then stops. For example, with {"hair":"12"} on the hair panel, the row for id "12" is
     * redrawn. Null or empty maps do nothing, and ids the adapter lacks are skipped.
     */
    private void refreshMapItems(Map<String, String> map) {
        if ((map != null) && (map.size() > 0)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if ((entry != null) && TextUtils.equals(organName, entry.getKey()) && (!TextUtils.isEmpty(
                        entry.getValue()))) {
                    int position = adapter.indexOfStickerId(entry.getValue());
                    if (position != -1) {
                        adapter.notifyItemChanged(position);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the adapter and grid; it must run before the event handlers do anything.
     */
    @Override
    protected final View createView() {
        view = inflater.inflate(R.layout.mgc_sticker_list_view, null);

        adapter = new FaceStickerAdapter(itemClickListener, organId, dataSource);
        adapter.isFavoriteMode();

        // Five columns, matching the span count given to StickerItemDecoration.
        layoutManager = new GridLayoutManager(context, 5) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               final int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {

                            @Override
                            protected int calculateTimeForScrolling(int dx) {
                                // Distances above 3000 px are timed as 3000 px, so a long smooth
                                // scroll takes no longer than a 3000 px one.
                                return super.calculateTimeForScrolling(dx > 3000 ? 3000 : dx);
                            }

                            @Override
                            public PointF computeScrollVectorForPosition(int targetPosition) {
                                // LinearSmoothScroller needs this vector to know which direction
                                // to scroll toward the target.
                                return layoutManager.computeScrollVectorForPosition(targetPosition);
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }

        };

        recyclerView = (RecyclerView) findView(R.id.mgc_sticker_list);

        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new StickerItemDecoration(this, 5));
        // The footer position spans the whole row; every other position takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isFooterPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        return view;
    }

    /**
     * Called again for bus events 0, 5 and 6 to reload the list.
     */
    @Override
    public final void onViewCreated() {
        if ((allStickers != null) && (allStickers.size() > 0)) {
            adapter.setStickers(allStickers);
        } else if (adapter != null) {
            List<FaceStickerInfo> data = dataSource.getCategory(organName);
            adapter.setStickers(data);
        }
    }

    /**
     * For a suite or favorite, the previous sticker's row is updated with the same tag before the
     * current one.
     */
    @Override
    public final void onSwitched(
            FaceStickerInfo curInfo, FaceStickerInfo oldInfo, int tag) {
        if (adapter == null || curInfo == null) {
            return;
        }

        if ((oldInfo != null) && (curInfo.isSuite() || curInfo.isFavorite())) {
            int oldPosition = adapter.indexOfStickerId(oldInfo.id);
            adapter.startDownload(oldPosition, tag);
        }

        int position = adapter.indexOfSticker(curInfo);

        adapter.startDownload(position, tag);
    }

    /**
     * Same old-then-current pattern as onSwitched, using updateProgress.
     */
    @Override
    public final void onUnlocked(FaceStickerInfo curInfo, FaceStickerInfo oldInfo, int tag) {
        if (adapter == null || curInfo == null) {
            return;
        }

        if ((oldInfo != null) && (curInfo.isSuite() || curInfo.isFavorite())) {
            int oldPosition = adapter.indexOfStickerId(oldInfo.id);
            adapter.updateProgress(oldPosition, tag);
        }

        int position = adapter.indexOfSticker(curInfo);
        adapter.updateProgress(position, tag);
    }

    /**
     * Marks rows downloaded. Favorites and suites then refresh the shared favorite states, and the
     * favorite panel redraws every row; other stickers are passed to isDownloaded.
     */
    @Override
    public final void onPathChanged(FaceStickerInfo curInfo, FaceStickerInfo oldInfo, String path) {
        if (adapter == null || curInfo == null) {
            return;
        }

        if ((oldInfo != null) && (curInfo.isSuite() || curInfo.isFavorite())) {
            int oldPosition = adapter.indexOfStickerId(oldInfo.id);
            adapter.markDownloaded(oldPosition);
        }

        int position = adapter.indexOfSticker(curInfo);
        adapter.markDownloaded(position);

        if (curInfo.isFavorite()) {
            // Only a favorite whose extras hold a "suite" key also passes the previous sticker to
            // isDownloaded.
            if (curInfo.favorite != null && curInfo.favorite.extras != null && curInfo.favorite.extras.containsKey("suite")) {
                dataSource.isDownloaded(oldInfo);
            }

            FaceStickerManager.getInstance().refreshFavoriteStates();
            if (TextUtils.equals(this.organName, "favorite")) {
                adapter.notifyDataSetChanged();
            }
        } else if (curInfo.isSuite()) {
            FaceStickerManager.getInstance().refreshFavoriteStates();
            if (TextUtils.equals(this.organName, "favorite")) {
                adapter.notifyDataSetChanged();
            }
        } else {
            dataSource.isDownloaded(curInfo);
        }
    }

    /**
     * Shows the download icon on the current row, and also on the previous one for suites and
     * favorites.
     */
    @Override
    public final void onDownloaded(FaceStickerInfo curInfo, FaceStickerInfo oldInfo, int tag) {
        if (adapter == null || curInfo == null) {
            return;
        }

        if ((oldInfo != null) && (curInfo.isSuite() || curInfo.isFavorite())) {
            int oldPosition = adapter.indexOfStickerId(oldInfo.id);
            adapter.showDownloadIcon(oldPosition);
        }
        int position = adapter.indexOfSticker(curInfo);
        adapter.showDownloadIcon(position);
    }

    /**
     * Unsubscribes from RxBus, detaches the adapter and unregisters from the dispatcher, so no
     * later event reaches this panel.
     */
    @Override
    public final void bindData() {
        RxBus.getInstance().removeSubscription(this);
        String msg = "onDestroyView ### organ = " + organName;

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        FaceStickerEventDispatcher.getInstance().removeListener(this);
    }
}
