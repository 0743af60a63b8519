package com.gallevio.cloudlib.sns.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface DataServiceCallback extends IInterface
{
	/**
	 * 请求完成
	 * @param requestId 请求ID
	 */
	void onComplete(int requestId) throws RemoteException;
	/**
	 * 请求返回结果或出错
	 * @param requestId 请求ID
	 * @param code 状态码
	 * @param type 附加结果码
	 */
	void onResult(int requestId, int code, int type) throws RemoteException;
}
