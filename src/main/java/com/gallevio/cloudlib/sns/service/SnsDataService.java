package com.gallevio.cloudlib.sns.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface SnsDataService extends IInterface
{
    /**
     * 发出数据查询请求
     * @param requestId 请求id，可为任意数字
     * @param type 查询类型
     * @param params 查询参数
     * @param callback 数据返回回调
     */
    public void query(int requestId, int type, Map params, DataServiceCallback callback)
            throws RemoteException;
}
