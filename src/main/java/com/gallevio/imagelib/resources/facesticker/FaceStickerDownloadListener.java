/*
 * Receives the events of one archive download for an organ sticker. It keeps the owning manager's
 * shared maps up to date: progress per organ id, pending URLs, the pending organ list and the
 * cache. The DownloadState says which archive of the organ this is (current of total) and carries
 * an earlier error forward. Only the event for the last archive finishes the organ and reports
 * that result to the GenericStickerListener.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.text.TextUtils;

import com.gallevio.baselib.resources.BaseResourcesInfo;
import com.gallevio.baselib.resources.DownloadCallback;
import com.gallevio.baselib.resources.DownloadState;
import com.gallevio.imagelib.resources.facesticker.api.GenericStickerListener;

public final class FaceStickerDownloadListener implements DownloadCallback
{
    GenericStickerListener callback;
    final BaseFaceStickerManager owner;
    BaseResourcesInfo organInfo;
    DownloadState resourceState;
    BaseResourcesInfo archiveInfo;

    public FaceStickerDownloadListener(BaseFaceStickerManager manager, BaseResourcesInfo organInfo, BaseResourcesInfo archiveInfo, DownloadState downloadState, GenericStickerListener genericStickerListener) {
        this.owner = manager;
        this.organInfo = organInfo;
        this.archiveInfo = archiveInfo;
        this.resourceState = downloadState;
        this.callback = genericStickerListener;
    }

    @Override
    public final void onProgress(int progress) {
        // Progress is stored under the organ id, so all archives of one organ write to the same
        // entry, and the last writer wins.
        owner.organProgress.put(this.organInfo.organId(), progress);
        if (this.callback != null) {
            this.callback.onUnlocked(this.organInfo, this.archiveInfo, progress);
        }
    }

    @Override
    public final void onStart(int status) {
        // Start is passed on only when current is 1, so the callback sees one start per organ and
        // not one per archive.
        if (this.resourceState.current == 1 && this.callback != null) {
            this.callback.onDownloaded(this.organInfo, this.archiveInfo, status);
        }
    }

    @Override
    public final void onDownloaded(String result) {
        owner.pendingUrls.remove(this.archiveInfo.archivesUrl);
        // State 2 marks the archive as downloaded; its path and icon are set next, and the cast
        // requires archiveInfo to be a FaceStickerInfo.
        this.archiveInfo.archieveState = 2;
        this.archiveInfo.archivesPath = result;
        this.archiveInfo.nativeIconUrl = StickerCatalog.resolveLogoPath((FaceStickerInfo) this.archiveInfo);
        owner.addToCache(this.archiveInfo);
        // When an earlier archive failed, the organ ends with that error, not as downloaded.
        if (this.resourceState.current == this.resourceState.total && this.resourceState.errorCode != 0) {
            // Example: with total 3, archive 1 fails with code 5 and stores it; when archive 3
            // later downloads, this branch runs onError(5), so the callback gets onSwitched with
            // 5.
            onError(this.resourceState.errorCode, null);
        }
        else if (TextUtils.equals(this.organInfo.organName, "favorite")) {
            // For the favorite organ, finishing only clears progress and sets the state; the organ
            // is not added to pendingList or the cache, and its path is left unset.
            if (this.resourceState.current == this.resourceState.total) {
                owner.organProgress.remove(this.organInfo.organId());
                this.organInfo.archieveState = 2;
                if (this.callback != null) {
                    this.callback.onPathChanged(this.organInfo, this.archiveInfo, result);
                }
            }
        }
        else if (this.resourceState.current == this.resourceState.total) {
            // On the last archive of an ordinary organ, the organ is queued, its progress and
            // pending URL are cleared, it gets the final archive's path and an icon, and then it
            // is cached, after the callback has been told.
            owner.pendingList.add(this.organInfo);
            owner.organProgress.remove(this.organInfo.organId());
            owner.pendingUrls.remove(this.resourceState.url);
            this.organInfo.archieveState = 2;
            this.organInfo.archivesPath = result;
            this.organInfo.nativeIconUrl = StickerCatalog.resolveLogoPath((FaceStickerInfo) this.organInfo);
            if (this.callback != null) {
                this.callback.onPathChanged(this.organInfo, this.archiveInfo, result);
            }
            owner.addToCache(this.organInfo);
        }
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        new StringBuilder("_requestCompat ### errorCode : ").append(errorCode).append("---- errorMsg : ").append(errorMsg).append(" ---- url : ").append(this.archiveInfo.archivesUrl);
        // Whether this archive fails or not, its URL leaves the pending set right away, so a retry
        // is not seen as already in progress.
        owner.pendingUrls.remove(this.archiveInfo.archivesUrl);
        // An error on an archive before the last is kept for the last one, which alone clears
        // progress and reaches the callback.
        this.resourceState.errorCode = errorCode;
        if (this.resourceState.current == this.resourceState.total) {
            owner.organProgress.remove(this.organInfo.organId());
            if (this.callback != null) {
                this.callback.onSwitched(this.organInfo, this.archiveInfo, errorCode);
            }
        }
    }
}
