/*
 * Bridges the list request to the Rx subscriber of observe(). A successful response is saved and
 * emitted even if saveResponse rejects it as non-JSON, and each path emits one value and then
 * completes.
 */
package com.gallevio.imagelib.resources.facesticker;

import com.gallevio.baselib.network.StringCallback;

public final class ListFetchCallback implements StringCallback {
    final BaseFaceStickerManager owner;
    final rx.Subscriber<? super String> subscriber;

    public ListFetchCallback(BaseFaceStickerManager baseFaceStickerManager, rx.Subscriber subscriber) {
        this.owner = baseFaceStickerManager;
        this.subscriber = subscriber;
    }

    @Override
    public final void onSuccess(Object result) {
        String response = (String) result;
        this.owner.saveResponse(response);
        this.subscriber.onNext(response);
        this.subscriber.onCompleted();
    }

    // On a network error, fall back to the last saved response.
    @Override
    public final void onError(int status, Exception exception) {
        // readResponseFile can return null, and createCache then builds a catalog from no JSON.
        this.subscriber.onNext(this.owner.readResponseFile());
        this.subscriber.onCompleted();
    }
}
