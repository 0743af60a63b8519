/*
 * Connects the background panel's text actions to the fragment's text editor view.
 */
package com.gallevio.imagelib.camera;

import android.view.View;

final class BackgroundTextEditListener implements TextEditListener {

    final BackgroundPanelOpenCallback outer;

    BackgroundTextEditListener(BackgroundPanelOpenCallback outer) {
        this.outer = outer;
    }

    /**
     * Dismisses through the fragment first, then opens the text panel for typing.
     */
    @Override
    public final void onTextClicked(View view) {
        outer.fragment.dismissTextEditor();
        outer.fragment.textEditorView.showPanel();
    }

    @Override
    public final boolean hasText() {
        // True only while the editor view is VISIBLE; INVISIBLE and GONE both give false.
        return outer.fragment.textEditorView.getVisibility() == View.VISIBLE;
    }
}
