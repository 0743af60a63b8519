/*
 * Generic sticker change callbacks: each method gets the previous item, the new item and one value
 * for that event.
 */
package com.gallevio.imagelib.resources.facesticker.api;

public interface GenericStickerListener<T> {
	/**
	 * 切换贴纸执行
	 */
	void onSwitched(T old, T now, int currentImageId);

	void onPathChanged(T old, T now, String newPath);

	/**
	 * 解锁读取状态
	 */
	void onUnlocked(T old, T now, int state);

	/**
	 * 贴纸下载读取状态
	 */
	void onDownloaded(T old, T now, int state);
}
