package com.gallevio.cloudlib.sns;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.gallevio.cloudlib.sns.service.SnsDataServiceStub;

final class ServiceConnectionCallback implements ServiceConnection
{
	final SnsRequestManager outer;

	ServiceConnectionCallback(SnsRequestManager manager)
	{
		super();
		this.outer = manager;
	}

	public void onServiceConnected(ComponentName component, IBinder binder)
	{
		// A second connect while already bound is ignored, and the queue is not drained again.
		if (!this.outer.serviceBound)
		{
			this.outer.service = SnsDataServiceStub.asInterface(binder);
			this.outer.serviceBound = true;
			PendingRequest item;
			for (item = null; (item = (PendingRequest)this.outer.pendingRequests.poll()) != null;)
			{
				try
				{
					// Added before query() so that a result arriving at once still finds its
					// request. A RemoteException removes it again and reports the error.
					this.outer.activeRequests.add(item);
					this.outer.service.query(item.hashCode(), item.type, item.params, this.outer.serviceCallback);
				}
				catch (RemoteException e)
				{
					this.outer.activeRequests.remove(item);
					item.callback.onError(-1, e);
				}
			}
		}
	}

	public void onServiceDisconnected(ComponentName component)
	{
		// On disconnect, requests still in activeRequests stay there.
		this.outer.serviceBound = false;
		this.outer.service = null;
	}
}
