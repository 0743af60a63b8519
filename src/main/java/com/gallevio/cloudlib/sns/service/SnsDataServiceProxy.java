/*
 * Caller-side proxy for SnsDataService, returned by SnsDataServiceStub.asInterface when the binder
 * is not local.
 */
package com.gallevio.cloudlib.sns.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 远程方法调用代理
 *
 * 调用此代理方法就1.生成方法参数parcel--》2.调用stub中的onTransact方法，此方法获取到参数，调用真正的具体实现
 */
final class SnsDataServiceProxy implements SnsDataService
{
	private IBinder mRemote;
	SnsDataServiceProxy(IBinder remote)
	{
		mRemote = remote;
	}

	@Override
	public final IBinder asBinder()
	{
		return mRemote;
	}

	@Override
	public final void query(int requestId, int type, Map map, DataServiceCallback callback) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(SnsDataServiceStub.DESCRIPTOR);
			data.writeInt(requestId);
			data.writeInt(type);
			data.writeMap(map);
			// The callback travels as a binder so the service can call back into this process;
			// null is written as a null binder.
			data.writeStrongBinder((callback != null ? callback.asBinder() : null));
			// Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting and there is no
			// reply parcel, so results reach the caller only through the callback.
			mRemote.transact(SnsDataServiceStub.TRANSACTION_query, data, null, 1);
		} finally {
			data.recycle();
		}
	}
}
