/*
 * Success path of the new-posts load: hands the array, which may be empty, to the request's
 * callback on the main thread, then removes the request from the manager's active list.
 */
package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.data.response.NewPostInfo;

import rx.functions.Action1;

final class NewPostsSuccessAction implements Action1<NewPostInfo[]>
{
	final RequestHandler handler;
	final PendingRequest request;

	NewPostsSuccessAction(RequestHandler handler, PendingRequest pendingRequest)
	{
		super();
		this.handler = handler;
		this.request = pendingRequest;
	}

	@Override
	public void call(NewPostInfo[] posts)
	{
		this.request.callback.onSuccess(posts);
		this.handler.manager.activeRequests.remove(this.request);
	}
}
