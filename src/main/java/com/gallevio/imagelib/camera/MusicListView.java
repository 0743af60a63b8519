/*
 * Horizontal list of music entries. A tap records the tapped entry as the selection and highlights
 * it by setting the adapter's selectedId. Position 0 is highlighted directly. Other entries that
 * MusicArchiveUtils reports as unarchived are downloaded through MusicManager when a fragment is
 * set and the network is available, and are saved and highlighted only after the download succeeds
 * while the fragment is still added. Archived entries may first be marked state 2 and saved
 * locally. Taps are ignored until a CameraListener is set.
 */
package com.gallevio.imagelib.camera;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.gallevio.baselib.hlistview.AdapterView;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.hlistview.OnItemClickListener;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.resources.DownloadCallback;
import com.gallevio.imagelib.camera.sticker.MusicAdapter;
import com.gallevio.imagelib.resources.music.MusicArchiveUtils;
import com.gallevio.imagelib.resources.music.MusicInfo;
import com.gallevio.imagelib.resources.music.MusicList;
import com.gallevio.imagelib.resources.music.MusicManager;
import comroidapp.baselib.util.DebugLogger;

public class MusicListView extends HListView implements OnItemClickListener {
    MusicAdapter adapter;
    private Context context;
    /**
     * Must be assigned before any tap, because onItemClick reads entries from it by position.
     */
    public MusicList musicList;
    Fragment fragment;
    /**
     * current selected music info
     */
    MusicInfo selectedMusic;
    private boolean initialized = false;
    private CameraListener listener;

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    public MusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A transparent selector, so the list draws no press highlight of its own. The selection
        // is shown through the adapter instead.
        setSelector(new ColorDrawable(0));
        // musicList cannot have been assigned from outside yet, so the adapter is built with a
        // null list.
        adapter = new MusicAdapter(this.context, musicList);
        setAdapter(adapter);
        setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    public void setFragment(Fragment inFragment) {
        this.fragment = inFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (listener != null) {
            // The selection is recorded before any download starts, so selectedMusic changes even
            // if the download later fails or never starts.
            selectedMusic = musicList.get(position);
            final MusicInfo info = selectedMusic;
            if (position == 0) {
                refreshSelection();
            } else {
                if (!MusicArchiveUtils.isArchived(info, true)) {
                    // The download needs the fragment's FragmentManager. Without a fragment, the
                    // tap only updates selectedMusic.
                    if (fragment != null && info != null) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            NetworkUtils.showNoNetworkDialog(context);
                        } else {
                            new StringBuilder("SelfieCam/Music/download/click/")
                                    .append(info.id);
                            DebugLogger.log("download click" + info.id);
                            MusicManager.getInstance().download(info, fragment.getFragmentManager(),
                                    new DownloadCallback() {
                                        // Nothing is updated on failure, so the highlight stays on
                                        // the previously shown entry.
                                        @Override
                                        public final void onFailure(int downloadSize, Exception e) {

                                        }

                                        @Override
                                        public final void onSuccess(Object result) {
                                            String path = (String) result;
                                            // The update is skipped if the fragment was removed
                                            // during the download. refreshSelection reads the
                                            // current selectedMusic, which may by then be a
                                            // different entry tapped later.
                                            if (fragment != null
                                                    && fragment.isAdded()) {
                                                // The state and path are set before saving, so the
                                                // stored record includes the download result.
                                                info.archieveState = 2;
                                                info.archivesPath = path;
                                                MusicManager.getInstance().saveLocalMusic(info);
                                                new StringBuilder("SelfieCam/Music/download/success/")
                                                        .append(info.id);
                                                DebugLogger.log("download success" + info.id);
                                                refreshSelection();
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    // The entry is marked 2 and saved when its state is 1, or when its state is
                    // not 3 and the local list is null or lacks it. When the list is null, the
                    // third clause is reached only for state 3, where its first test stops
                    // evaluation before contains is called.
                    if (info.archieveState == 1
                            || (MusicManager.getInstance().getLocalMusicList() == null && info.archieveState != 3)
                            || (info.archieveState != 3 && !MusicManager.getInstance().getLocalMusicList().contains(info))) {
                        // selectedMusic and info are the same object at this point.
                        selectedMusic.archieveState = 2;
                        MusicManager.getInstance().saveLocalMusic(info);
                    }
                    refreshSelection();
                }
            }
        }
    }

    final void refreshSelection() {
        // Does nothing until an entry has been selected and the adapter exists.
        if (selectedMusic == null || adapter == null) {
            return;
        }
        new StringBuilder("SelfieCam/Music/click/").append(selectedMusic.id);
        DebugLogger.log("click = " + selectedMusic.id);
        adapter.selectedId = Integer.valueOf(selectedMusic.id);
        // Rebinds the visible rows so they can reflect the new selectedId.
        adapter.notifyDataSetChanged();
    }
}
