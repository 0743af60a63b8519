/*
 * Builds the filter strip, the strength panel and the camera filter list on a test activity and
 * drives them by item clicks, slider moves and switch calls. The strip test gets a sample cloud
 * group from the test CDN and waits for its click callback, which comes after the download. The
 * panel test records FilterPanelCallback calls in order, and the list test checks that switching
 * and title lookup move the list selection and the static fields in CameraSettings2 and
 * FilterConstants together.
 */
package com.gallevio.imagelib.filter;

import static com.gallevio.imagelib.CdnTestSupport.activity;
import static com.gallevio.imagelib.CdnTestSupport.cdn;
import static com.gallevio.imagelib.CdnTestSupport.clearResources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupList;
import com.gallevio.imagelib.resources.filter.FilterGroupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The filter-group strip (a cloud group downloads, then shows its filters) and a group's filter list with its strength slider. */
@RunWith(RobolectricTestRunner.class)
public class FilterStripTest {
    /**
     * Set by the strip's click callback; stays null until the tapped group is ready.
     */
    private FilterGroupInfo clicked;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The CDN gets the sample group and local resources are cleared before each test, so the
        // group has to be fetched when tapped.
        cdn().addSampleFilterGroup(false);
        clearResources();
    }

    @Test
    public void tappingACloudGroupDownloadsItThenOpensItsFilters() throws Exception {
        FragmentActivity activity = activity();
        FilterGroupView strip = new FilterGroupView(activity, group -> clicked = group);
        FilterGroupList list = new FilterGroupList();
        // The list is filled from the manager with one group before it is handed to the strip.
        FilterGroupManager.getInstance().loadListNow(list, 1);
        strip.loadGroups(list, null, null);
        assertEquals(1, strip.getCount());

        // The click callback is not called at once, so the test polls until clicked is set.
        strip.performItemClick(0);
        Waits.until(() -> clicked != null);
        assertEquals(901L, clicked.getId());
        // The downloaded group, id 901, carries four filters, and the second is titled "Sample
        // Screen".
        assertEquals(4, clicked.getFilterInfoList().size());
        assertEquals("Sample Screen", clicked.getFilterInfoList().get(1).getTitle(activity));
    }

    @Test
    public void filterListWithStrengthSlider() throws Exception {
        FragmentActivity activity = activity();
        // Each callback appends its name to calls, so the order of strength and close can be
        // compared.
        FilterSeekBarPanel panel = new FilterSeekBarPanel(activity, new FilterPanelCallback() {
            @Override public FilterConstants createAdapter(FilterGroupInfo group, Context context) { return new FilterConstants(group, context); }
            @Override public void onFilterChanged() { calls.add("changed"); }
            @Override public void onProgressUpdated() { calls.add("strength"); }
            @Override public void onClose() { calls.add("close"); }
        });
        FilterGroupInfo beauty = new FilterCatalog().groups[0];
        // The group is shown with a starting strength of 60.
        panel.showGroup(beauty, 60);
        HListView list = find(panel, HListView.class);
        assertEquals(beauty.getFilterInfoList().size(), list.getCount());
        SeekBar slider = panel.findViewById(R.id.photocolor_seek_bar);
        View sliderBox = (View) slider.getParent();
        // The slider's container stays hidden until a filter is picked.
        assertEquals(View.GONE, sliderBox.getVisibility());

        list.performItemClick(2);   // a filter with a strength
        IFilterInfo chosen = (IFilterInfo) list.getItemAtPosition(2);
        // The pick is written both to the static FilterConstants.selectedCategory and to the
        // group's selected filter.
        assertEquals(chosen.getCategory(), FilterConstants.selectedCategory);
        assertEquals(chosen, beauty.getSelFilterInfo());
        assertEquals(View.VISIBLE, sliderBox.getVisibility());

        calls.clear();
        // Moving the slider to 25 calls onProgressUpdated once, and getAlphaProgress returns 25.
        slider.setProgress(25);
        assertEquals(25, panel.getAlphaProgress());
        assertEquals("[strength]", calls.toString());
        // The up button closes the panel, adding close after strength.
        panel.findViewById(R.id.btn_up).performClick();
        assertEquals("[strength, close]", calls.toString());
        assertNotNull(list.getItemView(2).findViewById(R.id.filter_icon));
    }

    @Test
    public void cameraFilterListSwitchesBySwipeAndTitle() {
        FragmentActivity activity = activity();
        FilterListView list = new FilterListView(activity);
        FilterGroupInfo beauty = new FilterCatalog().groups[0];
        list.setAdapter(new FilterConstants(beauty, activity));
        IFilterInfo[] filters = list.getAdapter().getFilters();

        // Forward from filter 0 returns filter 1, moves the list's selection and stores it in
        // CameraSettings2.currentFilter.
        IFilterInfo next = list.switchFilter(beauty, filters[0], false);
        assertEquals(filters[1], next);
        assertEquals(1, list.getSelectedItemPosition());
        assertEquals(next, com.gallevio.imagelib.camera.CameraSettings2.currentFilter);
        // Back from the first wraps to the last.
        assertEquals(filters[filters.length - 1], list.switchFilter(beauty, filters[0], true));

        String glossy = activity.getString(R.string.beauty_glossy_title);
        // A lowercased title still matches, and the match updates the group's selected filter and
        // the static category.
        assertTrue(list.selectFilterByTitle(glossy.toLowerCase(), true));
        assertEquals(glossy, beauty.getSelFilterInfo().getTitle(activity));
        assertEquals(beauty.getSelFilterInfo().getCategory(), FilterConstants.selectedCategory);
    }

    /**
     * Depth-first search that returns root itself when it matches, otherwise the first match among
     * its descendants in child order, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
