/*
 * Forwards each item from an Rx stream to the fragment's sticker event handler; an item that is
 * not a StickerEvent throws ClassCastException.
 */
package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.a.a.StickerEvent;

import rx.functions.Action1;

final class StickerEventAction implements Action1 {

    final CameraPreivewFragment fragment;

    StickerEventAction(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object event) {
        fragment.handleStickerEvent((StickerEvent) event);
    }
}
