/*
 * Receives results from the data service and posts them to the manager's main-looper handler.
 * onComplete sends message 1000, and onResult sends message 1001 with the response and server
 * codes in its Bundle; both carry the request code as arg1.
 */
package com.gallevio.cloudlib.sns;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.gallevio.cloudlib.sns.service.DataServiceCallbackStub;

final class ServiceResultCallback extends DataServiceCallbackStub
{
	final SnsRequestManager manager;

	ServiceResultCallback(SnsRequestManager manager)
	{
		super();
		this.manager = manager;
	}

	@Override
	public void onComplete(int requestCode) throws RemoteException
	{
		Message msg = this.manager.handler.obtainMessage(1000);
		msg.arg1 = requestCode;
		this.manager.handler.sendMessage(msg);
	}

	@Override
	public void onResult(int requestCode, int responseCode, int statusCode) throws RemoteException
	{
		Message msg = this.manager.handler.obtainMessage(1001);
		msg.arg1 = requestCode;
		Bundle data = new Bundle();

		data.putInt("response_code", responseCode);
		data.putInt("server_code", statusCode);

		msg.setData(data);
		this.manager.handler.sendMessage(msg);
	}
}
