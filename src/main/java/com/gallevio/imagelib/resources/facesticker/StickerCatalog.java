/*
 * Builds an in-memory catalog that maps each face category name to its list of sticker entries.
 * Callers first supply the downloaded, recommended and favorite lists through setStickerList, then
 * call populateFromJson. populateFromJson seeds a list for each category, parses remote suites
 * from the JSON, merges the bundled asset suites, splits every suite into one entry per organ,
 * distributes the recommended stickers and files the favorites. The get("suite") and
 * get("favorite") lookups need those names to be among FaceOrgan.sCategories.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.gallevio.baselib.AppConstants;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.imagelib.resources.facesticker.api.StickerLoadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.face.FaceOrgan;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keys are category names. Each populateFromJson call replaces every value list.
 */
public class StickerCatalog extends HashMap<String, List<FaceStickerInfo>> implements StickerLoadListener<FaceStickerInfo> {
	/**
	 * Must be non-null before populateFromJson runs, because ready remote suites and all bundled
	 * suites are appended to it.
	 */
	List<FaceStickerInfo> downloadedStickers;
	List<FaceStickerInfo> recommendedStickers;
	List<FaceStickerInfo> favoriteStickers;

	@Override
	public final void setStickerList(int type, List<FaceStickerInfo> stickers) {
		// Kind 1 is downloaded, 2 is recommended and 3 is favorite; any other value is ignored.
		switch (type) {
			case 1:
				downloadedStickers = stickers;
				break;
			case 2:
				recommendedStickers = stickers;
				break;
			case 3:
				favoriteStickers = stickers;
				break;
		}
	}

	/**
	 * Creates one entry per organ for each suite that is not closed, copying the suite's id,
	 * package, layout, voice flag and organ names.
	 */
	private void loadOrganStickers() {
		List<FaceStickerInfo> suites = super.get("suite");
		for (FaceStickerInfo sticker : suites) {
			if (sticker.isClose())
				continue;
			//从assets文件夹获取各原件预览信息
			String[] organ;
			try {
				// Bundled suites list their organ files from the asset logo folder, while remote
				// suites use the names parsed from JSON. Any listing error skips the whole suite.
				if (sticker.isNative()) {
					AssetManager assetManager = AppContext.getContext().getAssets();
					String sticker_path = "faceSticker/" + sticker.id + "/logo";
					organ = assetManager.list(sticker_path);
				} else
					organ = sticker.organs;
			} catch (Exception e) {
				continue;
			}

			if (organ != null && organ.length > 0) {
				sticker.organList = new ArrayList<>();
				for (String org : organ) {
					/**
					 * 从 name.ext 这样的文件名 转换为 name
					 */
					String organName = org;
					// Cuts at the first dot, so "eye.png" becomes "eye" and "a.b.png" becomes "a".
					if (organName.contains(".")) {
						int marksLoc = organName.indexOf('.');
						organName = organName.substring(0, marksLoc);
					}

					// The suite's own cover image is not an organ.
					if (TextUtils.equals("suite", organName))
						continue;
					//组合生成原件FaceStickerInfo。
					FaceStickerInfo newFaceSticker = new FaceStickerInfo();
					newFaceSticker.id = sticker.id;
					newFaceSticker.organName = organName;
					newFaceSticker.packageName = sticker.packageName;
					newFaceSticker.layoutUrl = sticker.layoutUrl;
					newFaceSticker.hasVoice = sticker.hasVoice;
					newFaceSticker.organs = sticker.organs;
					if (sticker.isNative()) {
						newFaceSticker.archieveState = 3;
						newFaceSticker.logoUrl = "file:///android_asset/faceSticker/" + newFaceSticker.id + "/logo/" + newFaceSticker.organName + ".png";
						newFaceSticker.nativeIconUrl = newFaceSticker.logoUrl;
					} else {
						newFaceSticker.layoutUrl = sticker.layoutUrl;
						// The organ logo sits beside the suite logo. A URL ending in
						// "/pack/suite.jpg" gives "/pack/hat.png" for the organ "hat".
						newFaceSticker.logoUrl = sticker.logoUrl.substring(0, sticker.logoUrl.lastIndexOf('/')) + "/" + newFaceSticker.organName + ".png";
						// State 2 means the archive is ready locally, and 1 means it must still be
						// downloaded.
						if (FaceStickerFiles.isArchiveReady(newFaceSticker)) {
							newFaceSticker.archieveState = 2;
							newFaceSticker.nativeIconUrl = resolveLogoPath(newFaceSticker);
						} else {
							newFaceSticker.archieveState = 1;
						}
						if (!TextUtils.isEmpty(sticker.archivesUrl))
							newFaceSticker.archivesUrl = sticker.archivesUrl.substring(0, sticker.archivesUrl.lastIndexOf('/')) + "/" + newFaceSticker.organName + ".zip";
					}

					// The entry goes into the suite's organList and into the category list named
					// after the organ. That list must already exist in the map.
					sticker.organList.add(newFaceSticker);
					//按原件组装返回
					super.get(organName).add(newFaceSticker);
				}

			}
		}
		// Runs after the organ entries exist, so recommended stickers are appended after them.
		distributeRecommended();
	}

	/**
	 * 构造服饰类绑定对象信息
	 *
	 * @param packages
	 */
	private void parseSuites(JSONArray packages) {
		if (packages != null && packages.length() > 0) {
			// Walking backwards appends the packages to the suite list in reverse JSON order.
			for (int position = packages.length() - 1; position >= 0; position--) {
                /*服饰类对象信息组装*/
				//从后向前初始化
				JSONObject json = packages.optJSONObject(position);
				if (json == null)
					continue;
				FaceStickerInfo newSticker = new FaceStickerInfo();
				newSticker.id = json.optString("identifier");
				newSticker.organName = "suite";
				newSticker.packageName = newSticker.id;
				JSONObject icons = json.optJSONObject("icons");
				if (icons != null) {
					newSticker.logoUrl = icons.optString("url_165");
				}

				if (json.optInt("pinned") == 1) {
					newSticker.type = 2;
				} else {
					newSticker.type = 1;
				}

				newSticker.archivesUrl = json.optString("path");
				if (!TextUtils.isEmpty(newSticker.archivesUrl)) {
					int posi = newSticker.archivesUrl.lastIndexOf('/');
					// A path "x/y/pack.zip" gives the layoutUrl "x/y/layout.zip".
					newSticker.layoutUrl = newSticker.archivesUrl.substring(0, posi) + "/layout.zip";
				}

				int unlockType = json.optInt("unlockType", 0);
				// Only unlockType 1 changes lockState, setting it to 2.
				switch (unlockType) {
					case 1:
						newSticker.lockState = 2;
						break;
				}

				newSticker.hasVoice = json.optInt("isVoice", 0);
				newSticker.versionCode = json.optInt("version");

				//更新该服饰原件信息
				JSONArray logos = json.optJSONArray("organs");
				if (logos != null && logos.length() > 0) {
					newSticker.organs = new String[logos.length()];
					for (int i = 0; i < logos.length(); i++) {
						newSticker.organs[i] = logos.optString(i);
					}
				}

				//判断是否已下载到本地
				if (FaceStickerFiles.isArchiveReady(newSticker)) {
					newSticker.archieveState = 2;
					downloadedStickers.add(newSticker);
					newSticker.nativeIconUrl = resolveLogoPath(newSticker);
				} else {
					newSticker.archieveState = 1;
				}
				super.get("suite").add(newSticker);
			}
		}
	}

	/**
	 * Adds every suite in AppConstants.COPY_LIST as a bundled entry with state 3, with its icons
	 * served from the assets.
	 */
	private void loadBundledSuites() {
		List<FaceStickerInfo> suites = super.get("suite");
		// AppConstants.COPY_LIST 中定义了本地内置的服饰贴纸
		List<String> stickerNames = Arrays.asList(AppConstants.COPY_LIST);
		// 这里需要先从 assets 目录获取贴纸对象封面图地址等信息并组装完整显示
		for (int i = 0, len = stickerNames.size(); i < len; i++) {
			String id = stickerNames.get(i);
			// Names and StickerAssetCopier.iconResIds are paired by index.
			FaceStickerInfo sticker = new FaceStickerInfo(id, id, StickerAssetCopier.iconResIds[i]);
			sticker.organName = "suite";
			sticker.archieveState = 3;
			sticker.nativeIconUrl = "file:///android_asset/faceSticker/" + sticker.id + "/logo/" + sticker.organName + ".jpg";

			try {
				AssetManager assetManager = AppContext.getContext().getAssets();
				String sticker_path = "faceSticker/" + sticker.id + "/logo";
				// The asset file names are kept without their extensions. On an error the trace is
				// printed and the suite is still added.
				sticker.organs = assetManager.list(sticker_path);
				if (sticker.organs != null && sticker.organs.length > 0) {
					for (int j = 0; j < sticker.organs.length; j++) {
						String organ = sticker.organs[j];
						if (organ != null && organ.contains(".")) {
							int marks = organ.indexOf('.');
							organ = organ.substring(0, marks);
							sticker.organs[j] = organ;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 已存在则替换原位置，否则追加到末尾
			int loc = suites.indexOf(sticker);
			if (loc >= 0) {
				suites.remove(loc);
				suites.add(loc, sticker);
			} else
				suites.add(sticker);
			if (!downloadedStickers.contains(sticker)) {
				downloadedStickers.add(sticker);
			}
		}
	}

	/**
	 * Copies each recommended sticker into the category list matching its organName and skips any
	 * that list already contains. Stickers whose organ is not a category are left out.
	 */
	private void distributeRecommended() {
		if (recommendedStickers != null && recommendedStickers.size() > 0) {
			for (String category : FaceOrgan.sCategories) {
				for (FaceStickerInfo info : recommendedStickers) {
					if (TextUtils.equals(info.organName, category)) {
						if (!super.get(category).contains(info))
							super.get(category).add(info);
					}
				}
			}
		}
	}

	/**
	 * Looks in the sticker's logo folder for a png and then a jpg, so png wins when both exist. It
	 * returns "" when neither exists.
	 */
	public static String resolveLogoPath(FaceStickerInfo suite) {
		String filePath = FaceStickerFiles.getStickerDir(suite.packageName) + "/logo/" + suite.organName;
		if (new File(filePath + ".png").exists()) {
			return filePath + ".png";
		} else if (new File(filePath + ".jpg").exists()) {
			return filePath + ".jpg";
		} else {
			return "";
		}
	}

	@Override
	public final void populateFromJson(final JSONObject json, int code) {
		// packages is null when json or its "data" object is missing, and parseSuites then adds
		// nothing.
		final JSONArray packages = json != null ? json.optJSONObject("data") != null ? json.optJSONObject("data").optJSONArray("packages") : null : null;

			/* 添加分组和分组下原件表 */
		for (int i = 0; i < FaceOrgan.sCategories.length; i++) {
			List<FaceStickerInfo> list = new ArrayList<>();
			FaceStickerInfo effectNone = new FaceStickerInfo("0", "file:///android_asset/faceSticker/sticker_off.png");
			effectNone.organName = FaceOrgan.sCategories[i];
			list.add(0, effectNone);//添加无贴纸分组效果
			if (FaceOrgan.isFavorite(i)) {
				FaceStickerInfo empty = new FaceStickerInfo("1", "file:///android_asset/faceSticker/sticker_off.png");
				empty.organName = FaceOrgan.sCategories[i];
				list.add(empty);//添加空图
			}
			super.put(FaceOrgan.sCategories[i], list);
		}
		//添加服饰分组
		parseSuites(packages);//远程服饰对象Info数据拼装
		loadBundledSuites();//添加预置资源内服饰
		loadOrganStickers();//创建原件信息

		// Runs last because findSticker searches the organ lists built above.
		updateFavoriteStates();
	}

	/**
	 * 更新收藏贴纸下载状态
	 */
	private void updateFavoriteStates() {
		// Each favorite's extras map an organ category to a sticker id. A favorite gets state 2
		// only if every referenced sticker's archive is ready, otherwise state 1, and is then
		// added to the "favorite" list.
		if (favoriteStickers == null || favoriteStickers.isEmpty())
			return;
		List<FaceStickerInfo> badStickers = new ArrayList<>();
		for (FaceStickerInfo sticker : favoriteStickers) {
			if (sticker != null && sticker.favorite != null && sticker.favorite.extras != null) {
				boolean downloaded = true;
				for (Map.Entry<String, String> entry : sticker.favorite.extras.entrySet()) {
					FaceStickerInfo source = findSticker(entry.getKey(), entry.getValue());
					if (!FaceStickerFiles.isArchiveReady(source)) {
						downloaded = false;
						break;
					}
				}
				// Empty extras leave downloaded true, which gives state 2.
				if (!downloaded)
					sticker.archieveState = 1;
				else
					sticker.archieveState = 2;
				super.get("favorite").add(sticker);
			} else
				badStickers.add(sticker);
		}
	}

	/**
	 * 按 id 查找分组中的贴纸；未找到时返回该分组最后一个贴纸
	 */
	public final FaceStickerInfo findSticker(String organ, String id) {
		// Returns null for an unknown or empty category, and otherwise the first id match. For ids
		// ["0","1","abc"] and id "zzz" it returns the "abc" entry.
		List<FaceStickerInfo> stickers = super.get(organ);
		if (stickers == null || stickers.size() == 0)
			return null;
		FaceStickerInfo s = null;
		for (int i = 0; i < stickers.size(); i++) {
			s = stickers.get(i);
			if (TextUtils.equals(id, s.id)) {
				return s;
			}
		}
		return s;
	}

}
