package com.gallevio.cloudlib.sns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that SnsRequestManager binds: it hands out the SnsDataServiceImpl binder, which
 * prefetches the home feed into SnsDataProvider and sends the read list.
 */
public final class SnsDataServiceHost extends Service {
    private SnsDataServiceImpl binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new SnsDataServiceImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
