package com.gallevio.imagelib.resources.music;

import java.io.File;

/** Whether a track can be played without a download. */
public final class MusicArchiveUtils {

    private MusicArchiveUtils() {
    }

    /**
     * A bundled track (state 3) always is; otherwise it needs an archive path, and with
     * checkFiles that path must exist.
     */
    public static boolean isArchived(MusicInfo info, boolean checkFiles) {
        if (info == null)
            return false;
        if (info.archieveState == 3)
            return true;
        if (info.archivesPath == null)
            return false;
        return !checkFiles || new File(info.archivesPath).exists();
    }
}
