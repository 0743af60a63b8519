/*
 * Holds the current filter info and forwards filter, alpha, vignette and face-beauty settings to a
 * CameraGLView. bindGLView must run before any other method that touches glView, because they all
 * dereference it. applySticker sends a sticker to the view and records it in
 * CameraSettings2.selectedIndex. For "suite" stickers it also looks up the sticker's config and
 * applies its named filter and its smoothing, big-eye and thin-face values. Those values are
 * stored in the FaceFilterParams shared through FaceStickerManager, and the stored values are used
 * when the config leaves one unset.
 */
package com.gallevio.imagelib.camera;

import android.app.Activity;

import com.gallevio.imagelib.filter.FilterCatalog;
import com.gallevio.imagelib.filter.FilterConstants;
import com.gallevio.imagelib.filter.FilterListView;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.filter.filterinfo.LocalFilterInfo;
import com.gallevio.imagelib.resources.facesticker.FaceFilterParams;
import com.gallevio.imagelib.resources.facesticker.FaceStickerManager;

import jp.co.cyberagent.android.gpuimage.face.FaceLayer;
import jp.co.cyberagent.android.gpuimage.face.StickerConfig;

public final class CameraFilterController {

	private Activity activity;
	
	private CameraGLView glView;
	
	private IFilterInfo filterInfo;

	private int screenWidth;
	
	private int screenHeight;
	
	public CameraSettings settings = null;
	
	private FaceStickerManager stickerManager;
	
	public CameraFilterController(Activity activity) {
		this.activity = activity;
		this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
		this.stickerManager = FaceStickerManager.getInstance();
	}

	/**
	 * Starts from a LocalFilterInfo built from startMode and pushes it to the view at once, so
	 * getFilter is non-null after binding.
	 */
	public final void bindGLView(CameraGLView glView, int startMode) {
		this.glView = glView;
		this.filterInfo = new LocalFilterInfo(startMode);
		this.glView.setFilter(this.filterInfo, 0);
	}

	public final void setAlpha(int alpha) {
		this.glView.setAlphaProgress(alpha);
	}

	public final void applySticker(int stickerId, String stickerType, FilterListView listView) {
		this.glView.setFilterParam(stickerId, stickerType);
		// Applied again when the camera opens again (CameraCaptureCallback.onCaptureStart).
		CameraSettings2.selectedIndex = stickerId;
		// Only "suite" stickers carry a config; every other type stops after the param and index
		// are set.
		boolean isCombo = stickerType.equals("suite");
		try {
			if(isCombo) {
				// A null config means nothing beyond the sticker param is applied.
				StickerConfig config = FaceLayer.getStickerConfig(Integer.valueOf(stickerId));
				if(config != null) {
					FilterCatalog.getInstance();
					// If the named filter is not found, the filter, category and list selection
					// stay as they were, but the beauty values below are still applied.
					IFilterInfo info = FilterCatalog.findFilter(config.getFilterName(), this.activity);
					if(info != null) {
						setFilter(info);
						FilterConstants.selectedCategory = info.getCategory();
						listView.setSelectionByName(config.getFilterName());
					}
					FaceFilterParams params = this.stickerManager.getFilterParams();
					// Each beauty value follows the same pattern: a value set in the config wins
					// and is written back into the shared params, so later stickers without that
					// value reuse it.
					if(config.getSmoothScale() != null) {
						setSmoothLevel(config.getSmoothScale());
						if(params.blur != config.getSmoothScale())
							params.blur = config.getSmoothScale();
					} else {
						setSmoothLevel(params.blur);
					}
					if(config.getBigEyeScale() != null) {
						// Big-eye and thin-face values in the config are percentages, scaled to a
						// fraction; for example, 40 becomes 0.4F. The stored params hold the
						// scaled value, so the fallback branch passes it through unchanged.
						setBigEyeLevel(config.getBigEyeScale() / 100.0F);
						if(params.bigEye != config.getBigEyeScale() / 100.0F)
							params.bigEye = config.getBigEyeScale() / 100.0F;
					} else {
						setBigEyeLevel(params.bigEye);
					}
					if(config.getThinFaceScale() != null) {
						setThinFaceLevel(config.getThinFaceScale() / 100.0F);
						if(params.thinFace != config.getThinFaceScale() / 100.0F)
							params.thinFace = config.getThinFaceScale() / 100.0F;
					} else {
						setThinFaceLevel(params.thinFace);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

	/**
	 * Re-sends the stored filter info to the view unchanged.
	 */
	public final void reapplyFilter() {
		this.glView.setFilter(this.filterInfo, 0);
	}

	/**
	 * Keeps the info so that getFilter and reapplyFilter return this filter.
	 */
	public final void setFilter(IFilterInfo info) {

		this.filterInfo = info;
		this.glView.setFilter(info, 0);
		this.filterInfo = info;
	}
	
	public final void setDarkCorner(boolean isChecked) {
        this.glView.setDarkCorner(isChecked);	
	}

	/**
	 * setAlpha, setFilterAlpha and setFilterAlphaValue all reach the same setAlphaProgress call.
	 */
	public final void setFilterAlpha(int alpha) {
		this.glView.setAlphaProgress(alpha);
	}

	public final void setFilterAlphaValue(int alpha) {
		this.glView.setAlphaProgress(alpha);
	}
	
	public final void setSmoothLevel(int level) {
		this.glView.setSmoothProgress(level);
	}
	
	public final void setBigEyeLevel(float level) {
		this.glView.setBigEyeScale(level);
	}

	public final void setThinFaceLevel(float level) {
		this.glView.setThinFaceScale(level);
	}

	public final void setLightenFaceLevel(float level) {
		this.glView.setLightenFaceAlpha(level);
	}
	
	public final IFilterInfo getFilter() {
		return this.filterInfo;
	}

}
