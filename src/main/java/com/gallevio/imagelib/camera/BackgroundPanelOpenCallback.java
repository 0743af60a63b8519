/*
 * Opens the background sticker panel once its animation delay ends. It builds the panel on first
 * use and keeps it on the fragment for later opens. It then hides the other panels and shows this
 * one, sets the fragment's panel mode, and matches the panel style to the saved preview ratio.
 */
package com.gallevio.imagelib.camera;

import android.text.TextUtils;
import android.view.View;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.imagelib.resources.facesticker.FaceStickerManager;
import com.gallevio.imagelib.resources.facesticker.FaceStickerPanelView;

import jp.co.cyberagent.android.gpuimage.face.FaceOrgan;

final class BackgroundPanelOpenCallback implements AnimationCallback {
    final CameraPreivewFragment fragment;

    BackgroundPanelOpenCallback(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDelayElapsed() {
        // The panel is built only when the fragment holds none yet; both callbacks get this object
        // and reach the fragment through it.
        if (fragment.backgroundStickerPanel == null) {
            FaceStickerPanelView view = new FaceStickerPanelView(fragment.getContext(), FaceOrgan.getIdByName("background"), FaceStickerManager.getInstance(), new BackgroundStickerCallback(this));
            view.initView();
            fragment.backgroundStickerPanel = new BackgroundStickerPanel(fragment.getContext(), view);
            fragment.backgroundStickerPanel.setListener(new BackgroundTextEditListener(this));
        }
        fragment.setPanelVisibility(View.GONE);
        fragment.hidePanelButton();
        (new InfocEvent((byte) 3, (short) 0, (byte) 3)).report();
        fragment.showPanel(fragment.backgroundStickerPanel.getRootView(), "BackgroundStickerPicker", 182);
        fragment.bottomPanel.setVisibility(View.VISIBLE);
        // Mode 4 marks the background panel; the filter panel callback sets 2.
        fragment.panelMode = 4;
        // The panel lists the background stickers of the sticker list (from the server or its cache).
        FaceStickerManager.getInstance().reloadStickers();
        String ratio = fragment.preferences.getString("pref_camera_preview_key");
        // Any other or missing ratio leaves the panel's current style unchanged.
        if (TextUtils.equals(ratio, "full") || TextUtils.equals(ratio, "standard") || TextUtils.equals(ratio, "square")) {
            fragment.backgroundStickerPanel.setBackgroundStyle(ratio);
        }
    }
}
