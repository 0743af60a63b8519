/*
 * Error path of the new-posts load that RequestHandler starts on a completion message: reports
 * onError(100, null) to the request's callback, removes the request from the active list and logs
 * the throwable to Crashlytics.
 */
package com.gallevio.cloudlib.sns;

import com.crashlytics.android.Crashlytics;

import comroidapp.baselib.util.DebugLogger;

import rx.functions.Action1;

final class NewPostsErrorAction implements Action1
{
	final RequestHandler handler;
	final PendingRequest request;

	NewPostsErrorAction(RequestHandler handler, PendingRequest pendingRequest)
	{
		super();
		this.handler = handler;
		this.request = pendingRequest;
	}

	@Override
	public void call(Object throwable)
	{
		DebugLogger.logMessage("[handleMessage][MSG_SUCCESS] called with: throwable = [" + throwable + "]");
		this.request.callback.onError(100, null);
		this.handler.manager.activeRequests.remove(this.request);
		Crashlytics.logException(((Throwable)throwable));
	}
}
