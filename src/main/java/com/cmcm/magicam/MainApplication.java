package com.cmcm.magicam;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alterel.base.crash.MyCrashHandler;
import com.alterel.common.utils.MoEnvContextUtil;
import com.cm.infoc.report.InfocReportSender;
import com.cm.kinfoc.core.InfocSender;
import com.cmcm.dmc.DmcReporter;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.sns.SnsRequestManager;

/**
 * Sets the program going: the application context first, then the parts that run for the whole
 * process.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        MoEnvContextUtil.initContex(this);
        MyCrashHandler.install(this);
        DmcReporter.getInstance().startup(this);
        InfocSender.setInstance(new InfocReportSender());
        SnsRequestManager.getInstance().bindService(this);
        // Glide keeps its request under this id, so the feed cards can tag their views with posts.
        // It can be set once per process (a second Application in the same process keeps it).
        try {
            com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_loader);
        } catch (IllegalArgumentException alreadySet) {
        }
    }
}
