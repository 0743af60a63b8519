/*
 * Runnable that tells the fragment, reached through its FaceStickerPanelValue owner, that the
 * sticker panel is ready.
 */
package com.gallevio.imagelib.camera;

final class StickerPanelReadyTask
	implements Runnable
{

	final FaceStickerPanelValue owner;

	 StickerPanelReadyTask(FaceStickerPanelValue owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.fragment.onStickerPanelReady();
	}
}
