/*
 * Service-side binder for SnsDataService. asInterface gives callers either the local object or a
 * proxy, and onTransact unpacks proxied query calls, rebuilds the callback and passes them to the
 * subclass's query. The proxy writes and this class reads the same fields in the same order.
 */
package com.gallevio.cloudlib.sns.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

public abstract class SnsDataServiceStub extends Binder implements SnsDataService
{
	static final String DESCRIPTOR = "com.gallevio.cloudlib.sns.service.IPGSnsDataService";

	/**
	 * Construct the stub at attach it to the interface.
	 */
	public SnsDataServiceStub()
	{
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an SnsDataService interface, generating a
	 * proxy if needed.
	 */
	public static SnsDataService asInterface(IBinder obj)
	{
		if ( (obj == null) ) {
			return null;
		}
		// In the same process the binder is the stub itself, so calls reach query directly without
		// parcelling.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if ( (iin != null) && (iin instanceof SnsDataService) ) {
			return (SnsDataService)iin;
		}
		return new SnsDataServiceProxy(obj);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch ( code )
		{
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_query: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				int _arg1 = data.readInt();
				// This class's loader resolves non-framework classes among the map values; fields
				// are read in the proxy's write order.
				HashMap map = data.readHashMap(getClass().getClassLoader());
				IBinder binder = data.readStrongBinder();
				DataServiceCallback callback;
				if (binder == null) {
					callback = null;
				} else {
					// Resolved the same way as asInterface: a local DataServiceCallback is used as
					// is, a remote one is wrapped in DataServiceCallbackProxy.
					IInterface iin = binder.queryLocalInterface(DataServiceCallbackStub.DESCRIPTOR);
					callback = (iin != null && iin instanceof DataServiceCallback)
							? (DataServiceCallback)iin : new DataServiceCallbackProxy(binder);
				}
				// No reply is written because the proxy sends this transaction one-way.
				query(_arg0, _arg1, map, callback);
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Shared with SnsDataServiceProxy; both sides must use the same code.
	 */
	static final int	TRANSACTION_query	= (FIRST_CALL_TRANSACTION + 0);
}
