/*
 * Drives the sticker music list through onItemClick on a hand-built MusicList, checking which taps
 * change the adapter's selected id and which start a download instead. The first test covers taps
 * with and without a listener, and saving a track to the local music list. The second serves two
 * track zips from a local HTTP server whose answers are held back by latches, so the order in
 * which downloads finish can be forced.
 */
package com.gallevio.imagelib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cmcm.magicam.Waits;
import com.gallevio.imagelib.CdnTestSupport;
import com.gallevio.imagelib.resources.music.MusicArchiveUtils;
import com.gallevio.imagelib.resources.music.MusicInfo;
import com.gallevio.imagelib.resources.music.MusicList;
import com.gallevio.imagelib.resources.music.MusicManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The sticker music list: a bundled track is selected at once, a track still to download is not, and a download goes to the track it was started for. */
@RunWith(RobolectricTestRunner.class)
public class MusicListViewTest {

    /**
     * Builds a track whose package name and display name come from the id, e.g. id "21" gives
     * "music21" and "Track 21"; the state is the only other field set, and it is what the tests
     * vary.
     */
    private static MusicInfo track(String id, int state) {
        MusicInfo info = new MusicInfo();
        info.id = id;
        info.packageName = "music" + id;
        info.name = "Track " + id;
        info.archieveState = state;
        return info;
    }

    @Test
    public void selectsArchivedTracks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MusicListView view = new MusicListView(activity, null);
        view.musicList = new MusicList();
        view.musicList.add(track("0", 3));
        view.musicList.add(track("5", 3));
        view.musicList.add(track("7", 1));
        // With no listener set, the tap on row 1 leaves the selection null.
        view.setListener(null);
        view.onItemClick(null, null, 1, 1);
        assertNull(view.adapter.selectedId);

        view.setListener(new CameraListener() {
        });
        // Once any listener is present, row 1 (id "5", state 3) is selected, and its string id is
        // read back as the Integer 5.
        view.onItemClick(null, null, 1, 1);
        assertEquals(Integer.valueOf(5), view.adapter.selectedId);

        assertTrue(!MusicArchiveUtils.isArchived(view.musicList.get(2), true));
        // Row 2 holds id "7" with state 1, which is not archived, so tapping it keeps 5 selected.
        view.onItemClick(null, null, 2, 2);
        assertEquals(Integer.valueOf(5), view.adapter.selectedId);

        MusicInfo downloaded = track("9", 2);
        downloaded.archivesPath = activity.getCacheDir().getPath();
        // saveLocalMusic reports success, and the saved track is read back at the head of the
        // local list.
        assertTrue(MusicManager.getInstance().saveLocalMusic(downloaded));
        assertEquals("9", MusicManager.getInstance().getLocalMusicList().getFirst().id);
    }

    @Test
    public void aDownloadThatEndsAfterAnotherTapGoesToItsOwnTrack() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // One small zip with a single 16-byte music.mp3 entry is the answer for both tracks.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("music.mp3"));
            out.write(new byte[16]);
        }
        // Each track's zip is answered only once its latch is released.
        CountDownLatch firstDone = new CountDownLatch(1);
        CountDownLatch secondDone = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With no executor set, handlers would run on the server's own thread, so one request
        // blocked on its latch would stall the other; the pool lets both wait at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                (exchange.getRequestURI().getPath().contains("m21") ? firstDone : secondDone).await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the zip is still sent.
                Thread.currentThread().interrupt();
            }
            // The content length is the zip's size, matching the bytes written below.
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(zip.toByteArray());
            }
        });
        server.start();
        try {
            FragmentActivity activity = CdnTestSupport.activity();
            Fragment fragment = new Fragment();
            // commitNow adds the fragment synchronously, so it is attached before the view is
            // given it.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "music").commitNow();
            MusicListView view = new MusicListView(activity, null);
            view.setFragment(fragment);
            view.setListener(new CameraListener() {
            });
            view.musicList = new MusicList();
            view.musicList.add(track("0", 3));
            // Port 0 at create time lets the system pick a free port, read back here to build the
            // track URLs.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            MusicInfo first = track("21", 1);
            first.archivesUrl = base + "m21.zip";
            MusicInfo second = track("22", 1);
            second.archivesUrl = base + "m22.zip";
            view.musicList.add(first);
            view.musicList.add(second);

            // Both rows are tapped before either download is answered, so the first download is
            // still pending when the second tap arrives.
            view.onItemClick(null, null, 1, 1);
            view.onItemClick(null, null, 2, 2);
            ShadowLooper.shadowMainLooper().idle();
            // Only the m21 request is released; the m22 request stays blocked for the rest of the
            // test.
            firstDone.countDown();
            Waits.until(() -> first.archivesPath != null);

            // The finished download landed on the first track (state 2, archived, path set), while
            // the second track keeps state 1 and no path.
            assertEquals(2, first.archieveState);
            assertTrue(MusicArchiveUtils.isArchived(first, true));
            assertEquals(1, second.archieveState);
            assertNull(second.archivesPath);
        } finally {
            server.stop(0);
            // Releasing the second latch lets the handler thread still parked on m22 return after
            // the server has stopped.
            secondDone.countDown();
        }
    }
}
