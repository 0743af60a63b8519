/*
 * Checks how cloud filter group JSON turns into list flags, how a cached package is checked
 * against its plugin manifest, and what tapping an unsupported group does. Each test builds groups
 * through the shared parse helper, after setUp has emptied the resource cache so files from one
 * test cannot affect another.
 */
package com.gallevio.imagelib.resources.filter;

import static com.gallevio.imagelib.CdnTestSupport.activity;
import static com.gallevio.imagelib.CdnTestSupport.clearResources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.filter.FilterGroupView;
import com.gallevio.imagelib.filter.filterinfo.CloudFilterInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Rules of cloud filter groups: flags of the list, the archive check, unsupported groups. */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {
    @Before
    public void setUp() {
        // Empties the cached resources before each test, so the package directory written in
        // brokenArchiveIsDeleted starts empty and no earlier download state remains.
        clearResources();
    }

    /**
     * Parses group JSON the same way in every test; the null and true arguments are passed
     * unchanged to parseJsonForFilterGroupInfo.
     */
    private static FilterGroupInfo parse(String json) throws Exception {
        return FilterGroupInfo.parseJsonForFilterGroupInfo(new JSONObject(json), null, true);
    }

    @Test
    public void listFlagsSetLockNewAndSupport() throws Exception {
        // A group with no extra flags is the baseline: type 1, lock state -1, supported, and
        // archive state -1.
        FilterGroupInfo plain = parse("{\"id\":\"7\",\"package_name\":\"p\",\"version\":2}");
        assertEquals(1, plain.type);
        assertEquals(-1, plain.lockState);
        assertTrue(plain.isSupport());
        assertEquals(-1, plain.archieveState);

        // Setting isNew, lock, isLocal and filter_math 2 together gives type 2, a locked group,
        // archive state 3 and no support, so any of these fields can move the list flags.
        FilterGroupInfo flagged = parse("{\"id\":\"8\",\"isNew\":1,\"lock\":1,\"isLocal\":1,\"filter_math\":2}");
        assertEquals(2, flagged.type);
        assertTrue(flagged.isLocked());
        assertEquals(3, flagged.archieveState);
        assertFalse(flagged.isSupport());
        // Cloud type codes map to their categories; others pass through.
        CloudFilterInfo info = new CloudFilterInfo();
        // Type code 10018 is expected to map to category 600, while an unmapped code such as 42
        // comes back unchanged as its own category.
        info.typeCode = 10018;
        assertEquals(600, info.getCategory());
        info.typeCode = 42;
        assertEquals(42, info.getCategory());
    }

    @Test
    public void brokenArchiveIsDeleted() throws Exception {
        FilterGroupInfo group = parse("{\"id\":\"9\",\"package_name\":\"broken\",\"version\":1}");
        // The package directory is keyed by package name and version, here "broken" and 1, which
        // matches the parsed group.
        File dir = new File(FilterCacheUtils.getPackageDir("broken", 1));
        StreamUtils.writeString("{\"infos\":[{\"icon\":\"i.png\",\"extra\":{\"acv\":\"missing.acv\"}}]}", new File(dir, "plugin"), "UTF-8");
        StreamUtils.writeString("x", new File(dir, "i.png"), "UTF-8");
        // The manifest names i.png and missing.acv, but only i.png exists, so the check fails and
        // is expected to remove the whole package directory.
        assertFalse(FilterCacheUtils.isArchiveValid(group));
        assertFalse(dir.exists());

        // With every file the manifest names now present (i.png and c.acv), the same group passes
        // the check.
        StreamUtils.writeString("{\"infos\":[{\"icon\":\"i.png\",\"extra\":{\"acv\":\"c.acv\"}}]}", new File(dir, "plugin"), "UTF-8");
        StreamUtils.writeString("x", new File(dir, "i.png"), "UTF-8");
        StreamUtils.writeString("x", new File(dir, "c.acv"), "UTF-8");
        assertTrue(FilterCacheUtils.isArchiveValid(group));
    }

    @Test
    public void unsupportedGroupAsksToUpdateInsteadOfDownloading() throws Exception {
        FragmentActivity activity = activity();
        final FilterGroupInfo[] clicked = {null};
        FilterGroupView strip = new FilterGroupView(activity, group -> clicked[0] = group);
        FilterGroupList list = new FilterGroupList();
        // filter_math 5 marks the group as unsupported, and the zip URL points at a local port, so
        // no download could complete even if one were started.
        list.add(parse("{\"id\":\"11\",\"package_name\":\"future\",\"version\":1,\"filter_math\":5,\"zip\":\"http://127.0.0.1:1/x.zip\"}"));
        strip.loadGroups(list, null, null);
        // Tapping position 0 is expected to show a dialog instead of reporting the click or
        // starting a download.
        strip.performItemClick(0);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The click callback stays unset, and no "resource_download" fragment is added, so the
        // unsupported branch stops both the selection and the download.
        assertNull(clicked[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("resource_download"));
        assertEquals(activity.getString(R.string.base_install),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
