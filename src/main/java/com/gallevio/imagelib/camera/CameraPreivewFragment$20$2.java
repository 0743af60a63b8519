package com.gallevio.imagelib.camera;

final class CameraPreivewFragment$20$2
	implements Runnable
{

	final CameraPreivewFragment$20 owner;

	 CameraPreivewFragment$20$2(CameraPreivewFragment$20 cameraprevifragment$20)
	{
		owner = cameraprevifragment$20;
	}

	@Override
	public final void run()
	{
		// Runs from a handler post made in create, so after the panel is built.
		owner.fragment.onStickerPanelReady();
	}
}
