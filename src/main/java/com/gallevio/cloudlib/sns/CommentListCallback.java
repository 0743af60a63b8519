/*
 * Handles a successful comment-list response for loadCommentList. A non-empty data list goes to
 * the callback's onSuccess. A null response, null data or empty list is reported as onError(-1,
 * ApiException(6)), and the subscription stored under the request code is deleted.
 */
package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.response.CommentListResponse;

import rx.functions.Action1;

final class CommentListCallback implements Action1
{
	final SnsRequestManager owner;
	final SnsCallback  callback;
	final int requestCode;

	CommentListCallback(SnsRequestManager manager, SnsCallback  callback, int requestCode)
	{
		super();
		this.owner = manager;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	public void call(Object result)
	{
        CommentListResponse response = ((CommentListResponse)result);
        if (response != null && response.getData() != null && response.getData().size() > 0) {
			this.callback.onSuccess(response.getData());
		}
		else
		{
			this.callback.onError(-1, new ApiException(6));
			this.owner.subscriptions.delete(this.requestCode);
		}
	}
}
