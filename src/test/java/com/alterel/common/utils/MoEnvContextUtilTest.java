/*
 * Checks, under Robolectric, the package and version lookups of MoEnvContextUtil and the dp and
 * screen conversions of DimenUtils on a fixed screen. It also checks that BackgroundThread runs
 * posted tasks in order on its own thread, and that NewCMLog writes warnings and errors once its
 * tag is loggable.
 */
package com.alterel.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoEnvContextUtilTest {

    @Test
    public void looksUpThePackageAndItsVersion() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager's own PackageInfo is edited, so the lookups below see version
        // name 1.2 and code 34.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.2";
        info.versionCode = 34;
        assertEquals(app.getPackageName(), MoEnvContextUtil.getPkgName(app));
        assertEquals("1.2", MoEnvContextUtil.getVersionName(app, false));
        // With the flag set, the code is added in brackets: "1.2" and 34 give "1.2(34)".
        assertEquals("1.2(34)", MoEnvContextUtil.getVersionName(app, true));
        assertEquals(34, MoEnvContextUtil.getVersionCode(app));
        MoEnvContextUtil.initContex(app);
        // After initContex, the form with no argument answers from the stored context.
        assertEquals(app.getPackageName(), MoEnvContextUtil.getPkgName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void dimensAreInPixelsOfThisScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // hdpi is 1.5 px per dp, so 44 dp gives 66 px, and a 360 by 640 dp screen is 540 by 960
        // px.
        assertEquals(66, DimenUtils.dp2px(app, 44f));
        assertEquals(540, DimenUtils.getScreenWidth(app));
        assertEquals(960, DimenUtils.getScreenHeight(app));
    }

    @Test
    public void backgroundThreadRunsPostedWorkInOrderOffTheMainThread() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(2);
        for (final String name : new String[] {"first", "second"}) {
            // Each task records the running thread's name. The expected list shows both ran, in
            // posting order, on a thread named BackgroundThread.
            BackgroundThread.post(() -> {
                ran.add(Thread.currentThread().getName() + ":" + name);
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("BackgroundThread:first", "BackgroundThread:second"), ran);
    }

    @Test
    public void newCMLogWritesWarningsAndErrorsOnlyWhenLoggable() {
        // NewCMLog reads its switch once, when first used.
        ShadowLog.setLoggable("NewCMLog", Log.VERBOSE);
        NewCMLog.w("Lottery", "warned");
        NewCMLog.e("Lottery", "failed");
        NewCMLog.d("Lottery", "debug");
        assertTrue(NewCMLog.isDebug);
        // Only the warning and the error are counted under the tag; the debug call adds no entry.
        assertEquals(2, ShadowLog.getLogsForTag("Lottery").size());
        assertEquals("warned", ShadowLog.getLogsForTag("Lottery").get(0).msg);
        // The second entry is the error, logged at ERROR level.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Lottery").get(1).type);
    }
}
