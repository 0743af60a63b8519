package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.data.response.NewPostInfo;

import java.util.concurrent.Callable;

/**
 * Runs on the io scheduler. It reads posts newer than the request's timestamp, with no unread
 * filter.
 */
final class NewPostsLoader implements Callable<NewPostInfo[]>
{
	final RequestHandler owner;
	final long timestamp;

	NewPostsLoader(RequestHandler handler, long timestamp)
	{
		super();
		this.owner = handler;
		this.timestamp = timestamp;
	}

	@Override
	public NewPostInfo[] call() throws Exception
	{
		return this.owner.outer.queryObjects(NewPostInfo.class, false, this.timestamp);
	}
}
