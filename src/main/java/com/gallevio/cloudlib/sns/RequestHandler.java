/*
 * Runs on the main looper and turns data-service messages into callback calls. Each message's arg1
 * is the request code, the hashCode of a PendingRequest in the manager's active list. Message 1001
 * carries result codes in its Bundle and ends the request at once. Message 1000 starts an
 * off-thread read of new posts, and the success or error action ends the request.
 */
package com.gallevio.cloudlib.sns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import comroidapp.baselib.util.DebugLogger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class RequestHandler extends Handler
{
	final SnsRequestManager manager;

	RequestHandler(SnsRequestManager manager, Looper looper)
	{
		super(looper);
		this.manager = manager;
	}

	public final void handleMessage(Message msg)
	{
		int requestCode = msg.arg1;

		PendingRequest request = null;
		// Linear scan: the first active request whose hashCode equals arg1 is used, and a code
		// with no match, such as one already removed, is only logged.
		for (int i = 0; i < this.manager.activeRequests.size(); ++i)
		{
			if (this.manager.activeRequests.get(i).hashCode() == requestCode)
			{
				request = this.manager.activeRequests.get(i);
				break;
			}
		}

		if (request == null)
		{
			DebugLogger.d("[handleMessage] no target item with request code: " + requestCode);
		}
		else
		{
			switch (msg.what)
			{
				case 1001:
				{
					Bundle bundle = msg.getData();

					int responseCode = bundle.getInt("response_code", -1);
					int statusCode = bundle.getInt("server_code", -1);
					// A server code of 0 gives a null exception; a missing key defaults to -1, so
					// it yields ApiException(-1).
					ApiException exception = statusCode != 0 ? new ApiException(statusCode) : null;

					request.callback.onError(responseCode, exception);
					this.manager.activeRequests.remove(request);
					break;
				}
				case 1000:
				{
					long timestamp = request.timestamp;

					// The request stays in activeRequests until NewPostsSuccessAction or
					// NewPostsErrorAction removes it.
					Observable.fromCallable(new NewPostsLoader(this, timestamp)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NewPostsSuccessAction(this, request), new NewPostsErrorAction(this, request));
					break;
				}
				default:
					super.handleMessage(msg);
			}
		}
	}
}
