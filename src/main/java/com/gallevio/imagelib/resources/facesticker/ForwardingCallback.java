/*
 * Passes every result, failure, progress and status event of a resource callback on to the
 * listener in the delegate field. Each event is dropped silently while no delegate is set.
 */
package com.gallevio.imagelib.resources.facesticker;

import com.gallevio.baselib.resources.ResourceCallback;
import com.gallevio.baselib.resources.ResourceListener;

/**
 * 转发ResourceCallback结果
 */
public final class ForwardingCallback extends ResourceCallback<String> {
	public ResourceListener delegate;

	@Override
	public final void onResult(String param) {
		if (delegate != null)
			delegate.onResult(param);
	}

	@Override
	public final void onFailure(int code, String error) {
		if (delegate != null)
			delegate.onFailure(code, error);
	}

	@Override
	public final void onProgress(int progress) {
		if (delegate != null)
			delegate.onProgress(progress);
	}

	@Override
	public final void onStatus(int newStatus) {
		if (delegate != null)
			delegate.onStatus(newStatus);
	}
}
