package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.StickerCallback;

final class FaceStickerCallback
	implements StickerCallback
{

	final FaceStickerPanelValue owner;

	 FaceStickerCallback(FaceStickerPanelValue owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onStickerChanged(FaceStickerInfo sticker, String organName)
	{
		// Favourites go to applyFavorite. Others are toggled: a checked one applies that organ's
		// first sticker, an unchecked one applies its own id with the callback's organ name.
		if (sticker.isFavorite())
		{
			CameraPreivewFragment.applyFavorite(owner.fragment, sticker);
		} else
		{
			owner.fragment.stickerController.updateSelection(sticker);
			if (sticker.isChecked)
			{
				sticker = owner.fragment.stickerController.findInfo(sticker.organName, 0);
				if (sticker != null)
				{
					owner.fragment.faceRenderer.applySticker(Integer.valueOf(sticker.id).intValue(), sticker.organName, owner.fragment.filterListView);
				}
			} else
			{
				int stickerId = Integer.valueOf(sticker.id).intValue();
				owner.fragment.faceRenderer.applySticker(stickerId, organName, owner.fragment.filterListView);
			}
		}
		owner.fragment.refreshStickerState();
	}
}
