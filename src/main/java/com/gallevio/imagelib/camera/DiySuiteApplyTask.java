package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.facesticker.DiySuiteItem;

final class DiySuiteApplyTask implements Runnable
{
    final CameraPreivewFragment fragment;

    DiySuiteApplyTask(CameraPreivewFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        // Empties the DIY sticker list before the selected suite, cast to DiySuiteItem, is handed
        // to applyDiySuite.
        fragment.diyStickerList.clear();
        CameraPreivewFragment.applyDiySuite(fragment, (DiySuiteItem)fragment.diySuiteHolder.selectedSuite);
    }
}
