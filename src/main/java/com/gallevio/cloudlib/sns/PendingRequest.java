/*
 * Holds one data-service query: its type, parameters, callback and creation time in milliseconds.
 */
package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.SnsCallback;

import java.util.Map;

final class PendingRequest
{
	public int type;
	public Map params;
	public SnsCallback  callback;
	public long timestamp;

	PendingRequest()
	{
		super();
	}
}
