/*
 * Tracks the data service's bind state. On connect it stores the service interface, marks it bound
 * and sends every queued request; on disconnect it clears both, so queryService goes back to
 * queueing and rebinding.
 */
package com.gallevio.cloudlib.sns;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.gallevio.cloudlib.sns.service.SnsDataServiceStub;

final class ServiceConnectionCallback implements ServiceConnection
{
	final SnsRequestManager manager;

	ServiceConnectionCallback(SnsRequestManager manager)
	{
		super();
		this.manager = manager;
	}

	public void onServiceConnected(ComponentName component, IBinder binder)
	{
		// A second connect while already bound is ignored and leaves the queue as it is.
		if (!this.manager.serviceBound)
		{
			this.manager.service = SnsDataServiceStub.asInterface(binder);
			this.manager.serviceBound = true;
			PendingRequest item;
			// Drains the queue in FIFO order, sending each request under its hashCode, the same
			// code RequestHandler later matches.
			for (item = null; (item = this.manager.pendingRequests.poll()) != null;)
			{
				try
				{
					// Added before query() so that a result arriving at once still finds its
					// request. A RemoteException removes it again and reports the error.
					this.manager.activeRequests.add(item);
					this.manager.service.query(item.hashCode(), item.type, item.params, this.manager.serviceCallback);
				}
				catch (RemoteException e)
				{
					this.manager.activeRequests.remove(item);
					item.callback.onError(-1, e);
				}
			}
		}
	}

	public void onServiceDisconnected(ComponentName component)
	{
		this.manager.serviceBound = false;
		this.manager.service = null;
	}
}
