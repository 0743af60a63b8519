/*
 * Builds FilterCatalog instances directly and checks the bundled groups, title lookup through the
 * group held in CameraSettings2.previousGroup, and the FilterConstants adapter over a group's
 * filters. The last test checks that a LocalFilterInfo with an unlock category reads as selected
 * once AppPreferences holds that category.
 */
package com.gallevio.imagelib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gallevio.baselib.AppPreferences;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.camera.CameraSettings2;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.filter.filterinfo.LocalFilterInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled filter catalog, lookup by title, and a group's filter list with its strength. */
@RunWith(RobolectricTestRunner.class)
public class FilterCatalogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void catalogHasFiveGroupsAndTheStoreEntry() {
        FilterCatalog catalog = new FilterCatalog();
        // Six slots: five filter groups, beauty at index 0, and the store entry at index 5.
        assertEquals(6, catalog.groups.length);
        assertEquals(context.getString(R.string.beauty), catalog.groups[0].getNameText(context));
        assertTrue(catalog.groups[5].isStoreEntry());
        // getInstance returns the same catalog on each call.
        assertSame(FilterCatalog.getInstance(), FilterCatalog.getInstance());
    }

    @Test
    public void findFilterByTitleInTheCurrentGroup() {
        FilterCatalog catalog = new FilterCatalog();
        // findFilter searches the group stored in this static field, so it must be set first.
        CameraSettings2.previousGroup = catalog.groups[0];
        String rosy = context.getString(R.string.beauty_rosy_title);
        // The title is uppercased to show that the match ignores case.
        IFilterInfo found = FilterCatalog.findFilter(rosy.toUpperCase(), context);
        assertEquals(rosy, found.getTitle(context));
        assertEquals(100, found.getCategory());
        // Unknown titles fall back to the original.
        assertEquals(1, FilterCatalog.findFilter("no such filter", context).getCategory());
    }

    @Test
    public void groupListShowsFiltersWithTheirStrength() {
        FilterCatalog catalog = new FilterCatalog();
        FilterGroupInfo group = catalog.groups[0];
        // FilterConstants serves as the list adapter, one row per filter in the group.
        FilterConstants adapter = new FilterConstants(group, context);
        assertEquals(group.getFilterInfoList().size(), adapter.getCount());
        assertNotNull(adapter.getView(1, null, null));

        IFilterInfo rosy = adapter.getItem(1);
        assertEquals(100, rosy.getCategory());
        assertEquals(60, rosy.getIntensity());   // default strength of type 48
        // The change is seen through getFilters, so the adapter's item and its array entry are the
        // same object.
        rosy.setIntensity(35);
        assertEquals(35, adapter.getFilters()[1].getIntensity());
    }

    @Test
    public void lockedFiltersStayHiddenUntilUnlocked() {
        // The last argument, 777, is the unlock category looked up in AppPreferences.
        LocalFilterInfo locked = new LocalFilterInfo(48, 0, "x", 777);
        assertTrue(!locked.isSelected());
        AppPreferences.getInstance().addUnlockedCategory(777);
        // A new instance is checked after the unlock is recorded.
        assertTrue(new LocalFilterInfo(48, 0, "x", 777).isSelected());
    }
}
