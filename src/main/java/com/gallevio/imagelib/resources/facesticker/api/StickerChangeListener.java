/*
 * The sticker change callbacks typed to FaceStickerInfo. Switching, path changes, unlocking and
 * downloading each pass the previous sticker, the new one and an event value.
 */
package com.gallevio.imagelib.resources.facesticker.api;

import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;

public interface StickerChangeListener {
	/**
	 * 切换贴纸执行
	 */
	public void onSwitched(FaceStickerInfo old, FaceStickerInfo now, int currentImageId);

	public void onPathChanged(FaceStickerInfo old, FaceStickerInfo now, String newPath);

	/**
	 * 解锁读取状态
	 */
	public void onUnlocked(FaceStickerInfo old, FaceStickerInfo now, int state);

	/**
	 * 贴纸下载读取状态
	 */
	public void onDownloaded(FaceStickerInfo old, FaceStickerInfo now, int state);
}
