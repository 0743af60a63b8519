package com.gallevio.imagelib.camera;

import android.view.View;

final class CameraPreivewFragment$41$2 implements TextEditListener {

    final CameraPreivewFragment$41 outer;

    CameraPreivewFragment$41$2(CameraPreivewFragment$41 outer) {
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

    /**
     * Text counts as present exactly while the editor view is visible.
     */
    @Override
    public final boolean hasText() {
        return outer.fragment.textEditorView.getVisibility() == View.VISIBLE;
    }
}
