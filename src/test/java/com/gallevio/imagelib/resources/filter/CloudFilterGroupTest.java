/*
 * Covers cloud filter groups. FilterGroupManager loads the group list from the test CDN and then
 * from its cache, downloads and unpacks a group, and keeps a list of downloaded groups.
 * FilterHelper turns the unpacked filter infos into GPUImage filter chains. setUp adds one sample
 * group and clears stored resources and default shared preferences, so no cached list or download
 * from an earlier test is reused. The manager is a singleton, so its downloaded list lives on
 * between tests.
 */
package com.gallevio.imagelib.resources.filter;

import static com.gallevio.imagelib.CdnTestSupport.activity;
import static com.gallevio.imagelib.CdnTestSupport.cdn;
import static com.gallevio.imagelib.CdnTestSupport.clearResources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.resources.DownloadCallback;
import com.gallevio.cdn.CdnServer;
import com.gallevio.imagelib.filter.FilterHelper;
import com.gallevio.imagelib.filter.filterinfo.CloudFilterInfo;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/** Cloud filter groups: the list from the server and its cache, downloads, and their filters. */
@RunWith(RobolectricTestRunner.class)
public class CloudFilterGroupTest {
    private CdnServer cdn;
    /**
     * Set by the download callback to the success object or the exception, so a single non-null
     * wait covers both outcomes.
     */
    private Object result;

    @Before
    public void setUp() throws Exception {
        cdn = cdn();
        cdn.addSampleFilterGroup(false);
        clearResources();
        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().clear().commit();
    }

    @Test
    public void listComesFromServerThenFromCache() throws Exception {
        FilterGroupManager manager = FilterGroupManager.getInstance();
        int before = cdn.getHits(CdnServer.FILTER_LIST_PATH);

        FilterGroupList list = new FilterGroupList();
        // loadListNow fills the given list and answers whether loading worked. The hit count
        // before and after shows whether the server was asked.
        assertTrue(manager.loadListNow(list, 1));
        assertEquals(1, list.size());
        FilterGroupInfo group = list.get(0);
        assertEquals("Sample", group.getNameText(AppContext.getContext()));
        assertEquals(901L, group.getId());
        assertTrue(group.isCloudData());
        assertEquals(1, group.archieveState);  // not downloaded yet
        assertEquals(before + 1, cdn.getHits(CdnServer.FILTER_LIST_PATH));

        // Within the check cycle the cached answer is used.
        FilterGroupList again = new FilterGroupList();
        assertTrue(manager.loadListNow(again, 1));
        assertEquals(1, again.size());
        assertEquals(before + 1, cdn.getHits(CdnServer.FILTER_LIST_PATH));
    }

    @Test
    public void downloadUnpacksGroupAndBuildsItsFilters() throws Exception {
        FilterGroupList list = new FilterGroupList();
        FilterGroupManager.getInstance().loadListNow(list, 1);
        final FilterGroupInfo group = list.get(0);
        // The archive check fails before the download and must pass after it.
        assertFalse(FilterCacheUtils.isArchiveValid(group));

        FragmentActivity activity = activity();
        FilterGroupManager.getInstance().download(group, activity.getSupportFragmentManager(), new DownloadCallback() {
            @Override
            public void onSuccess(Object obj) {
                result = obj;
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                result = e;
            }
        });
        Waits.until(() -> result != null);
        // The success object must equal the package directory for sample and 1. A failure would
        // store the exception instead and break this equality.
        assertEquals(FilterCacheUtils.getPackageDir("sample", 1), result);
        assertTrue(FilterCacheUtils.isArchiveValid(group));
        assertEquals(2, group.archieveState);

        // Filter infos are read from the unpacked files and stored on the group before
        // getFilterInfoList is read.
        group.setFilterInfoArray(FilterCacheUtils.loadFilterInfos(group));
        List<IFilterInfo> filters = group.getFilterInfoList();
        assertEquals(4, filters.size());  // "Original" and the three cloud filters
        assertEquals("Sample Screen", filters.get(1).getTitle(activity));
        assertNotNull(filters.get(1).getDrawable(activity));

        FilterHelper helper = new FilterHelper(activity);
        // Each chain is built for 64 by 64. The screen filter's chain holds three filters: a
        // screen blend second, with its bitmap loaded, and a tone curve third.
        GPUImageFilterGroup screenCurve = helper.build((CloudFilterInfo) filters.get(1), 64, 64);
        List<GPUImageFilter> chain = screenCurve.getFilters();
        assertEquals(3, chain.size());
        assertTrue(chain.get(1) instanceof GPUImageScreenBlendFilter);
        assertNotNull(((GPUImageScreenBlendFilter) chain.get(1)).getBitmap());
        assertTrue(chain.get(2) instanceof GPUImageToneCurveFilter);

        List<GPUImageFilter> glow = helper.build((CloudFilterInfo) filters.get(2), 64, 64).getFilters();
        assertEquals(7, glow.size());
        assertTrue(glow.get(6) instanceof GPUImageSaturationFilter);

        List<GPUImageFilter> film = helper.build((CloudFilterInfo) filters.get(3), 64, 64).getFilters();
        assertEquals(5, film.size());  // the curve once
        // A CloudFilterInfo with nothing set builds nothing: the result is null, not an empty
        // group.
        assertNull(helper.build(new CloudFilterInfo(), 64, 64));
    }

    @Test
    public void downloadedListKeepsGroupsUntilRemoved() throws Exception {
        FilterGroupList list = new FilterGroupList();
        FilterGroupManager manager = FilterGroupManager.getInstance();
        manager.loadListNow(list, 1);
        FilterGroupInfo group = list.get(0);

        // addDownloaded and removeDownloaded answer whether the list changed, so a second removal
        // of the same group gives false.
        assertTrue(manager.addDownloaded(group));
        assertEquals("sample", manager.getDownloadedList().get(0).packageName);
        assertTrue(manager.removeDownloaded(group));
        assertTrue(manager.getDownloadedList().isEmpty());
        assertFalse(manager.removeDownloaded(group));
    }
}
