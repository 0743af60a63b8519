/*
 * Sticker storage that FaceStickerPanel hands to its pager adapter. It reads category lists and
 * names, saves, adds and removes stickers, reports download, lock and progress state, and supplies
 * the local and remote path maps and the favorites.
 */
package com.gallevio.imagelib.resources.facesticker.api;

import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;

import java.util.List;
import java.util.Map;

public interface StickerRepository {
	List<FaceStickerInfo> getCategory(String category);

	void saveSticker(FaceStickerInfo sticker);

	boolean addStickers(List<FaceStickerInfo> suites);

	Integer getLockState(String packageName);

	List<String> getCategoryNames();

	boolean removeSticker(FaceStickerInfo sticker);

	boolean isDownloaded(FaceStickerInfo sticker);

	Map<String, String> getLocalPaths();

	Map<String, String> getRemotePaths();

	List<FaceStickerInfo> getFavorites();

	/** The download progress of a sticker's organ (0..100), or -1 when none is running. */
	Integer getDownloadProgress(String organId);
}
