/*
 * Drives the templates page of MainActivity against a local SnsServer holding 25 templates, with
 * only template2 added locked. The page first lists its built-in templates. It then fetches the
 * first page of server templates over HTTP and saves it to a cache file, and onLoadMore brings the
 * last page. Row clicks either refuse a locked template with a toast or download an open one into
 * TemplateStore's download folder. Waits poll with sleeps and main looper idles, because loads and
 * downloads finish on other threads.
 */
package com.gallevio.cloudlib.template;

import com.cmcm.magicam.MainPages;
import org.junit.Rule;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.magicam.MainActivity;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.template.adapter.TemplateAdapter;
import com.gallevio.cloudlib.template.ui.TemplateFragment;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.TemplateHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The templates page of MainActivity on the stand-in server's template paths. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();

    private SnsServer server;
    private TemplateHandlers templates;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        templates = TemplateHandlers.registerAll(server);
        for (int i = 1; i <= 25; i++) {
            // i == 2 marks only template2 locked; each download holds the bytes "package i".
            templates.addTemplate(1000 + i, "template" + i, 600, 900, i == 2, ("package " + i).getBytes("UTF-8"));
        }
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        CloudConfig.refreshConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        CloudConfig.refreshConfig();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private static TemplateFragment templatePage(AppCompatActivity activity) {
        // Returns the first TemplateFragment among the activity's fragments and fails the test if
        // there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TemplateFragment) {
                return (TemplateFragment) fragment;
            }
        }
        throw new AssertionError("no template page");
    }

    /**
     * Lays the list out tall enough that each row has a view holder, then returns the row's
     * picture area, the part that takes the click.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.template_pic_layout);
    }

    @Test
    public void listPagesUntilIsEndThenDownloadsAndKeepsLockedLocked() throws Exception {
        MainActivity activity = pages.start();
        TemplateFragment page = templatePage(activity);
        RecyclerView list = page.getView().findViewById(R.id.template_recyclerview);
        TemplateAdapter adapter = (TemplateAdapter) list.getAdapter();

        // The built-in templates while nothing is cached, then the first page over HTTP, saved to
        // its cache file.
        waitFor(() -> adapter.getItemCount() == 23);
        // 23 = three built-in templates plus a first page of 20 from the server.
        assertEquals(23, adapter.getItemCount());
        assertTrue(TemplateParser.isBuiltIn(adapter.getItem(0).getId()));
        assertEquals("template1", adapter.getItem(3).getName());
        // The cache file name is derived from the first page's URL, so that URL maps to one file.
        String firstUrl = String.format(CloudConfig.templateListUrl, 1);
        assertTrue(new File(com.gallevio.baselib.io.StreamUtils.getCachePath(activity, "templates"),
                com.gallevio.baselib.io.StreamUtils.toFileName(firstUrl)).isFile());

        // The second page is the last ("isend").
        assertTrue(page.onLoadMore());
        // 28 = 23 plus the remaining 5 of the 25 templates, so the second page ends the list.
        waitFor(() -> adapter.getItemCount() == 28);
        assertEquals(28, adapter.getItemCount());

        // A locked template stays locked: using it fails and nothing is downloaded.
        TemplateData locked = adapter.getItem(4);
        assertTrue(TemplateCache.getInstance().isLocked(locked));
        row(list, 4).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.cloud_template_load_error), ShadowToast.getTextOfLatestToast());
        // Neither downloaded nor unlocked after the failed use.
        assertFalse(TemplateParser.isDownloaded(locked.getName()));
        assertTrue(TemplateCache.getInstance().isLocked(locked));

        // An open template downloads into the template folder.
        TemplateData open = adapter.getItem(3);
        row(list, 3).performClick();
        File file = new File(TemplateStore.getDownloadDir(activity), open.getName());
        waitFor(file::isFile);
        // The file holds exactly the bytes given to addTemplate for template1.
        assertArrayEquals("package 1".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
        // Progress gets its own wait, apart from the file's existence.
        waitFor(() -> open.getProgress() == 100);
        assertEquals(100, open.getProgress());
    }
}
