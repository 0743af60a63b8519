/*
 * Drives the face sticker panel and the favourites manager view on sample stickers from the test
 * CDN, through the shared FaceStickerManager singleton. setUp reloads the catalog and waits until
 * the suite category has more than one entry, so every test starts with a loaded catalog.
 * suiteList builds the panel and returns the RecyclerView of its first page; the panel's listener
 * appends each applied sticker to applied. tap lays that list out before clicking, because view
 * holders exist only after layout. Background work is awaited either by polling with Waits.until
 * or by sleeping and then idling the main looper.
 */
package com.gallevio.imagelib.resources.facesticker;

import static com.gallevio.imagelib.CdnTestSupport.activity;
import static com.gallevio.imagelib.CdnTestSupport.cdn;
import static com.gallevio.imagelib.CdnTestSupport.clearResources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.magicam.Waits;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.FaceStickerEventDispatcher;
import com.gallevio.imagelib.resources.FaceStickerManagerView;
import com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The face sticker panel (a tab per organ) and the favourites manager, on the stand-in CDN. */
@RunWith(RobolectricTestRunner.class)
public class FaceStickerPanelTest {
    private FaceStickerManager manager;
    private FragmentActivity activity;
    /**
     * Filled only by the listener that suiteList sets. JUnit makes a new instance for each test,
     * so each test starts with an empty list.
     */
    private final List<FaceStickerInfo> applied = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Sample stickers are put on the CDN and stored resources are cleared before the reload,
        // so reloadStickers reads the sample list afresh.
        cdn().addSampleStickers();
        clearResources();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        manager = FaceStickerManager.getInstance();
        manager.reloadStickers();
        // The reload finishes in the background, so the test polls. More than one suite entry
        // means at least one sticker was added after the first entry.
        Waits.until(() -> manager.getCategory("suite").size() > 1);
        activity = activity();
    }

    private RecyclerView suiteList() {
        FaceStickerPanel panel = new FaceStickerPanel(activity, manager);
        panel.setListener((info, path) -> applied.add(info));
        panel.initView();
        activity.setContentView(panel.getView());
        // Idling the main looper runs the work posted while the view was set up, so the tabs and
        // the first pager page can be read below.
        ShadowLooper.idleMainLooper();
        TabLayout tabs = panel.findView(R.id.face_organ_tabs);
        assertEquals(8, tabs.getTabCount());
        assertEquals("Hair", tabs.getTabAt(1).getText());
        ViewPager pager = panel.findView(R.id.face_organ_pager);
        // find searches page 0 of the pager for its RecyclerView, the list of the first organ tab.
        return (RecyclerView) find(pager.getChildAt(0), RecyclerView.class);
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included,
     * visiting children in index order. It returns null when nothing in the subtree matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A RecyclerView has no view holders until it is measured and laid out, so it first gets an
     * exact 1080 by 1920 box. A position outside the laid-out rows gives a null holder, and the
     * click then throws.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tappedStickerDownloadsWithProgressThenApplies() throws Exception {
        List<Integer> progress = new ArrayList<>();
        FaceStickerEventDispatcher.getInstance().addListener(new Progress(progress));
        RecyclerView list = suiteList();
        FaceStickerAdapter adapter = (FaceStickerAdapter) list.getAdapter();
        // indexOfStickerId maps the sticker id to its adapter row, which is both the row read and
        // the row tapped.
        int position = adapter.indexOfStickerId("2001");
        FaceStickerInfo sticker = adapter.getSticker(position);
        // The catalog outlives a test, its files do not: this sticker is on no device yet.
        sticker.setAchieveState(1);

        // The first tap starts the download. The test waits for needDownload to turn false. It
        // then expects at least one progress report through onUnlocked and the organ's progress
        // back at -1.
        tap(list, position);
        Waits.until(() -> !sticker.needDownload());
        assertFalse(progress.isEmpty());
        assertEquals(-1, manager.getDownloadProgress(sticker.organId()).intValue());

        // The second tap hits a downloaded sticker and applies it: exactly one call reaches the
        // listener, carrying id 2001.
        tap(list, position);
        assertEquals(1, applied.size());
        assertEquals("2001", applied.get(0).id);
    }

    @Test
    public void lockedStickerStaysLocked() throws Exception {
        RecyclerView list = suiteList();
        FaceStickerAdapter adapter = (FaceStickerAdapter) list.getAdapter();
        int position = adapter.indexOfStickerId("2002");
        FaceStickerInfo locked = adapter.getSticker(position);
        assertTrue(locked.isLocked());

        // Tapping a locked sticker should neither download it nor apply it. No event signals that
        // nothing happened, so the test sleeps 300 ms and idles the looper before checking.
        tap(list, position);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(locked.needDownload());
        assertEquals(-1, manager.getDownloadProgress(locked.organId()).intValue());
        assertTrue(applied.isEmpty());
    }

    @Test
    public void favouriteFromACaptureIsListedAndDeleted() throws Exception {
        // The icon is saved only with 10 MB free on external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        // addFavorite answers true before the entry appears in the category, hence the wait below.
        assertTrue(manager.addFavorite(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null));
        // The favourite is added on the io thread: a look at the list while it is added may fail.
        Waits.until(() -> {
            try {
                return favourites().size() == 1;
            } catch (java.util.ConcurrentModificationException adding) {
                return false;
            }
        });
        // nativeIconUrl is used as a local file path here. The File is kept so the test can check
        // that deleting the favourite removes it.
        File icon = new File(favourites().get(0).nativeIconUrl);
        assertTrue(icon.isFile());

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        FaceStickerManagerView view = new FaceStickerManagerView(activity, container, manager);
        view.show();
        RecyclerView list = view.findView(R.id.res_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping row 0, pressing delete and confirming in the dialog deletes the favourite. The
        // removal completes in the background, so the test polls the adapter count.
        tap(list, 0);
        view.findView(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choice_dialog_ok).performClick();

        Waits.until(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(favourites().isEmpty());
        assertFalse(icon.exists());
        // With no favourite left, the manager view shows its empty view.
        assertEquals(View.VISIBLE, view.findView(R.id.empty_view).getVisibility());
    }

    /**
     * Leaves out entries of the favorite category flagged as closed or deleted, so a deleted
     * favourite no longer counts even if its object is still in the category.
     */
    private List<FaceStickerInfo> favourites() {
        List<FaceStickerInfo> list = new ArrayList<>();
        for (FaceStickerInfo info : manager.getCategory("favorite")) {
            if (!info.isClose() && !info.isDelete()) {
                list.add(info);
            }
        }
        return list;
    }

    /** Records the download progress the dispatcher hands on. */
    private static final class Progress implements StickerChangeListener {
        private final List<Integer> values;

        Progress(List<Integer> values) {
            this.values = values;
        }

        @Override
        public void onSwitched(FaceStickerInfo old, FaceStickerInfo now, int id) {
        }

        @Override
        public void onPathChanged(FaceStickerInfo old, FaceStickerInfo now, String path) {
        }

        @Override
        public void onUnlocked(FaceStickerInfo old, FaceStickerInfo now, int state) {
            // Only onUnlocked records anything. Its int carries the download progress, which is
            // also why StickerDownloadTest expects "progress 100" from this callback.
            values.add(state);
        }

        @Override
        public void onDownloaded(FaceStickerInfo old, FaceStickerInfo now, int state) {
        }
    }
}
