package com.cmcm.magicam;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.gallevio.baselib.common.AppContext;

/**
 * Sets the program going: the application context first, then the parts that run for the whole
 * process.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
