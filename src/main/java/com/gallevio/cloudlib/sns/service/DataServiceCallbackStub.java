/*
 * Receiving side of the result callback: a Binder that unpacks incoming transactions and
 * dispatches them to a subclass's onComplete and onResult. Data flows from
 * DataServiceCallbackProxy's parcel, through onTransact, into the subclass method. An empty
 * exception marker is then written back, so the proxy's readException returns normally.
 */
package com.gallevio.cloudlib.sns.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DataServiceCallbackStub extends Binder implements DataServiceCallback
{
	static final String DESCRIPTOR = "com.gallevio.cloudlib.sns.service.IPGDataServiceCallback";

	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION and are shared with the proxy; renumbering
	 * only one side would dispatch calls to the wrong method.
	 */
	static final int TRANSACTION_onComplete = (FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_onResult = (FIRST_CALL_TRANSACTION + 1);

	/**
	 * Construct the stub at attach it to the interface.
	 */
	public DataServiceCallbackStub()
	{
		attachInterface(this, DESCRIPTOR);
	}

	@Override
    public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onComplete:
            {
                // enforceInterface throws SecurityException when the proxy's token differs from
                // DESCRIPTOR; the reads below follow the proxy's write order.
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                onComplete(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onResult:
            {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                onResult(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
        }
		// Other codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
