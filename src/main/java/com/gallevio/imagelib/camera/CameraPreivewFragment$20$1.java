package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.StickerCallback;

final class CameraPreivewFragment$20$1
	implements StickerCallback
{

	final CameraPreivewFragment$20 owner;

	 CameraPreivewFragment$20$1(CameraPreivewFragment$20 cameraprevifragment$20)
	{
		owner = cameraprevifragment$20;
	}

	@Override
	public final void onStickerChanged(FaceStickerInfo facestickerinfo, String s)
	{
		// Favourites go to applyFavorite. Others are toggled: a checked one applies that organ's
		// first sticker, an unchecked one applies its own id with the callback's organ name.
		if (facestickerinfo.isFavorite())
		{
			CameraPreivewFragment.applyFavorite(owner.fragment, facestickerinfo);
		} else
		{
			owner.fragment.stickerController.updateSelection(facestickerinfo);
			if (facestickerinfo.isChecked)
			{
				facestickerinfo = owner.fragment.stickerController.findInfo(facestickerinfo.organName, 0);
				if (facestickerinfo != null)
				{
					owner.fragment.faceRenderer.applySticker(Integer.valueOf(facestickerinfo.id).intValue(), facestickerinfo.organName, owner.fragment.filterListView);
				}
			} else
			{
				int i = Integer.valueOf(facestickerinfo.id).intValue();
				owner.fragment.faceRenderer.applySticker(i, s, owner.fragment.filterListView);
			}
		}
		owner.fragment.refreshStickerState();
	}
}
