/*
 * Client-side binder proxy for the result callback: each call packs its int arguments behind the
 * interface token, sends them to the remote callback object and waits for the reply. It reuses
 * DataServiceCallbackStub's DESCRIPTOR and transaction codes, so both sides must keep the same
 * argument order.
 */
package com.gallevio.cloudlib.sns.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DataServiceCallbackProxy implements DataServiceCallback
{
    private IBinder mRemote;

    DataServiceCallbackProxy(IBinder remote)
    {
        mRemote = remote;
    }

    @Override
	public final IBinder asBinder()
    {
        return mRemote;
    }

    @Override
	public final void onComplete(int requestId) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DataServiceCallbackStub.DESCRIPTOR);
            data.writeInt(requestId);
            // Flag 0 makes this a blocking two-way call. readException then rethrows any exception
            // the remote side reported, and finally recycles both parcels even when transact
            // throws.
            mRemote.transact(DataServiceCallbackStub.TRANSACTION_onComplete, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
	public final void onResult(int requestId, int code, int type) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DataServiceCallbackStub.DESCRIPTOR);
            data.writeInt(requestId);
            data.writeInt(code);
            data.writeInt(type);
            // onResult's three ints are written as requestId, code, type, which is the order the
            // stub reads them back.
            mRemote.transact(DataServiceCallbackStub.TRANSACTION_onResult, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
