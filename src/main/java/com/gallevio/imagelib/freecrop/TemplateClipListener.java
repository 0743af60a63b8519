package com.gallevio.imagelib.freecrop;

/** The fragment that hosts a TemplateClipView: told which clip shape (R.raw id, -1 for none) is chosen. */
public interface TemplateClipListener {
    void onClipSelected(int svgResId);

    /** While true, thumbnail taps are ignored. */
    boolean isBusy();
}
