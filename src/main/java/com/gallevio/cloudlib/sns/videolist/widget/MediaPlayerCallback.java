package com.gallevio.cloudlib.sns.videolist.widget;

import android.media.MediaPlayer;

/** The media player events of a TextureVideoView. */
public interface MediaPlayerCallback {
    void onPrepared(MediaPlayer mp);

    boolean onError(MediaPlayer mp, int what, int extra);

    boolean onInfo(MediaPlayer mp, int what, int extra);
}
