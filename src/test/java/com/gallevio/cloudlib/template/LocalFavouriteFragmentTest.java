/*
 * Covers the favourites and local pages of MainActivity, which list templates served by a local
 * SnsServer. setUp registers three downloadable templates, points CloudConfig at the server,
 * mounts external storage and resets AppContext, then starts the activity. tearDown clears the
 * property, refreshes the config and stops the server. Each test starts on the templates page,
 * where rows 0 to 2 are built-in templates and row 3 is template1. It acts on a row there, then
 * checks the other page's WrapperAdapter counts, its empty view, and the files or TemplateStore
 * entries behind it.
 */
package com.gallevio.cloudlib.template;

import com.cmcm.magicam.MainPages;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cmcm.magicam.MainActivity;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.WrapperAdapter;
import com.gallevio.cloudlib.template.adapter.TemplateAdapter;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.template.ui.FavouriteFragment;
import com.gallevio.cloudlib.template.ui.LocalFragment;
import com.gallevio.cloudlib.template.ui.TemplateFragment;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.TemplateHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The favourites and local template pages of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalFavouriteFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();

    private SnsServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; getBaseUrl then reports the one chosen.
        server = SnsServer.start(0);
        TemplateHandlers templates = TemplateHandlers.registerAll(server);
        for (int i = 1; i <= 3; i++) {
            // Ids 1001 to 1003, named template1 to template3, each downloading the bytes "package
            // i"; the false flag leaves all three usable.
            templates.addTemplate(1000 + i, "template" + i, 600, 900, false, ("package " + i).getBytes("UTF-8"));
        }
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        // Re-reads the configuration so the property just set takes effect for this test.
        CloudConfig.refreshConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AppContext keeps the first Application it is given; each test has its own files.
        Field instance = AppContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        activity = pages.start();
    }

    @After
    public void tearDown() {
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        // Refreshed again after the property is cleared, so later tests do not reach this stopped
        // server.
        CloudConfig.refreshConfig();
        server.stop();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds: the sleep lets worker threads
     * progress, and the idle runs what they posted to the main looper. It returns without failing
     * when the condition never holds, leaving the failure to the assertion after it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private <T extends TemplateFragment> RecyclerView page(Class<T> type) {
        return MainPages.show(activity, type).getView().findViewById(R.id.template_recyclerview);
    }

    /**
     * Measures and lays the list out at 1080 by 20000 pixels so every row is bound;
     * findViewHolderForAdapterPosition returns null for rows never laid out.
     */
    private static View row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void favouriteFromTheTemplatesPageIsListedThenRemoved() throws Exception {
        RecyclerView templates = page(TemplateFragment.class);
        // 6 rows: three built-in templates, then the three from the server.
        waitFor(() -> templates.getAdapter().getItemCount() == 6);
        // Row 3 is template1, the first server template.
        row(templates, 3, R.id.template_unlike_btn).performClick();

        RecyclerView favourites = page(FavouriteFragment.class);
        @SuppressWarnings("unchecked") WrapperAdapter<TemplateAdapter> adapter = (WrapperAdapter<TemplateAdapter>) favourites.getAdapter();
        // Searched from the list's grandparent, since the empty view is not inside the
        // RecyclerView.
        View empty = ((View) favourites.getParent().getParent()).findViewById(R.id.template_empty_view);
        assertEquals(1, adapter.getInnerAdapter().getItemCount());
        assertEquals(3, adapter.getItemCount()); // header, the template, "get more"
        assertEquals(View.GONE, empty.getVisibility());

        // Row 1 is the favourite itself, just after the header.
        row(favourites, 1, R.id.template_unlike_btn).performClick();
        assertEquals(0, adapter.getInnerAdapter().getItemCount());
        // With the inner list empty, the wrapper keeps a single row.
        assertEquals(1, adapter.getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The removal also empties the saved favourites, not just the adapter.
        assertTrue(TemplateStore.load(activity, TemplateStore.KEY_FAVOURITES).isEmpty());
    }

    @Test
    public void downloadedTemplateIsListedLocallyAndDeleted() throws Exception {
        RecyclerView templates = page(TemplateFragment.class);
        waitFor(() -> templates.getAdapter().getItemCount() == 6);
        // Tapping template1's picture starts its download.
        row(templates, 3, R.id.template_pic_layout).performClick();
        // The download is saved under the template's name in the download folder.
        File file = new File(TemplateStore.getDownloadDir(activity), "template1");
        waitFor(file::isFile);

        RecyclerView local = page(LocalFragment.class);
        @SuppressWarnings("unchecked") WrapperAdapter<TemplateAdapter> adapter = (WrapperAdapter<TemplateAdapter>) local.getAdapter();
        // The built-in templates, then the download; a built-in one has no options.
        waitFor(() -> adapter.getInnerAdapter().getItemCount() == 4);
        // Inner 4 plus the wrapper's two extra rows.
        assertEquals(6, adapter.getItemCount());
        // Row 1 is the first built-in template, just after the header.
        assertEquals(View.GONE, row(local, 1, R.id.template_options_btn).getVisibility());

        // Row 4 is the download: header, three built-ins, then it.
        row(local, 4, R.id.template_options_btn).performClick();
        // The options button opens a PopupWindow, read back from the application's shadow.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        assertEquals(activity.getString(R.string.cloud_delete), menu.getAdapter().getItem(0));
        // Clicks the first entry, delete, as a user tap would.
        menu.performItemClick(menu, 0, 0);

        waitFor(() -> adapter.getInnerAdapter().getItemCount() == 3);
        // Deleting removes the file, and the list shrinks to 3 inner and 5 wrapper rows.
        assertFalse(file.exists());
        assertEquals(5, adapter.getItemCount());
    }
}
