/*
 * Opens the filter panel after its animation delay. It hides the red dot for good and switches the
 * fragment to panel mode 2 with controls enabled. It then loads the current big-eye, thin-face and
 * filter-alpha values from the renderer into the panel's controls.
 */
package com.gallevio.imagelib.camera;

import android.view.View;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.baselib.AppPreferences;

final class FilterPanelOpenCallback implements AnimationCallback {
    final CameraPreivewFragment fragment;

    FilterPanelOpenCallback(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDelayElapsed() {
        if (fragment.filterRedDot != null) {
            // The stored flag records that the dot was seen.
            AppPreferences.getInstance().putBoolean("key_has_show_filter_red_dot", true);
            fragment.filterRedDot.setVisibility(View.GONE);
        }
        fragment.hidePanelButton();
        (new InfocEvent((byte) 3, (short) 0, (byte) 2)).report();
        fragment.setFilterPanelShown(false);
        fragment.updateUiBySelectedFilter();
        fragment.setControlsEnabled(true);
        fragment.bottomPanel.setVisibility(View.VISIBLE);
        fragment.setPanelVisibility(View.GONE);
        fragment.panelMode = 2;
        // Capture is turned on through the shared CameraSettings2 flag, not a fragment field.
        CameraSettings2.captureEnabled = true;
        if (fragment.cameraView != null)
            try {
                // Levels are scaled by 100 and truncated: 0.357 becomes 35.
                int level = (int)(fragment.cameraView.getRender().getFilterManager().getBigEyeLevel() * 100F);
                fragment.beautyController.setBigEyes(level, true);
                level = (int)(fragment.cameraView.getRender().getFilterManager().getThinFaceLevel() * 100F);
                fragment.beautyController.setThinFace(level, true);
                level = fragment.cameraView.getRender().getFilterManager().getFilterAlpha();
                fragment.filterIntensityBar.setProgress(level);
                String title = fragment.filterController.getFilter().getTitle(fragment.getContext());
                fragment.filterListView.selectFilterByTitle(title, true);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
    }
}
