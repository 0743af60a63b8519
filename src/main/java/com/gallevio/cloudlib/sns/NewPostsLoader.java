/*
 * Reads the stored NewPostInfo rows whose timestamp is later than the request's creation time;
 * readFlag false means read and unread rows are both returned.
 */
package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.data.response.NewPostInfo;

import java.util.concurrent.Callable;

final class NewPostsLoader implements Callable<NewPostInfo[]>
{
	final RequestHandler handler;
	final long timestamp;

	NewPostsLoader(RequestHandler handler, long timestamp)
	{
		super();
		this.handler = handler;
		this.timestamp = timestamp;
	}

	@Override
	public NewPostInfo[] call() throws Exception
	{
		return this.handler.manager.queryObjects(NewPostInfo.class, false, this.timestamp);
	}
}
