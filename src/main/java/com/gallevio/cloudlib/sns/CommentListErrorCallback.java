/*
 * Handles a failed comment-list request from loadCommentList: logs the throwable, reports it to
 * the callback and deletes the subscription stored under the request code, which loadCommentList
 * sets to the post id.
 */
package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.SnsCallback;

import comroidapp.baselib.util.DebugLogger;

import retrofit2.adapter.rxjava.HttpException;
import rx.functions.Action1;

final class CommentListErrorCallback implements Action1
{
	final SnsRequestManager owner;
	final SnsCallback  callback;
	final int requestCode;

	CommentListErrorCallback(SnsRequestManager manager, SnsCallback  callback, int requestCode)
	{
		super();
		this.owner = manager;
		this.callback = callback;
		this.requestCode = requestCode;
	}
	
	@Override
	public void call(Object throwable)
	{
		Throwable err = (Throwable)throwable;
		DebugLogger.logError("[getCommentList][onError] called with: throwable = [" + (err != null ? err.getMessage() : "null") + "] callback: " + this.callback, err);
		// An HttpException supplies its HTTP status as the code, for example 404; any other
		// throwable, or null, reports -1, and the callback never receives the throwable itself.
		int code = -1;
		if (err != null && err instanceof HttpException)
		{
			code = ((HttpException)err).code();
		}

		this.callback.onError(code, null);
		this.owner.subscriptions.delete(this.requestCode);
	}
}
