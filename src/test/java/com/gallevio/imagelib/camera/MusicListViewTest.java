package com.gallevio.imagelib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gallevio.imagelib.resources.music.MusicArchiveUtils;
import com.gallevio.imagelib.resources.music.MusicInfo;
import com.gallevio.imagelib.resources.music.MusicList;
import com.gallevio.imagelib.resources.music.MusicManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sticker music list: a bundled track is selected at once, a track still to download is not. */
@RunWith(RobolectricTestRunner.class)
public class MusicListViewTest {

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
        view.setListener(null);
        view.onItemClick(null, null, 1, 1);
        assertNull(view.adapter.selectedId);

        view.setListener(new CameraListener() {
        });
        view.onItemClick(null, null, 1, 1);
        assertEquals(Integer.valueOf(5), view.adapter.selectedId);

        assertTrue(!MusicArchiveUtils.isArchived(view.musicList.get(2), true));
        view.onItemClick(null, null, 2, 2);
        assertEquals(Integer.valueOf(5), view.adapter.selectedId);

        MusicInfo downloaded = track("9", 2);
        downloaded.archivesPath = activity.getCacheDir().getPath();
        assertTrue(MusicManager.getInstance().saveLocalMusic(downloaded));
        assertEquals("9", MusicManager.getInstance().getLocalMusicList().getFirst().id);
    }
}
