package com.elderix.sdk.core.targeting;

import android.content.Context;

import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.policy.ModelHandler;
import com.elderix.sdk.util.FileStorage;

import java.io.File;

/**
 * Readies a campaign for its downloads: the folder its assets go to must exist.
 */
public final class DefaultModelHandler implements ModelHandler {
	@Override
	public final void apply( Context context, Campaign campaign ) {
		new File( FileStorage.getInstance( context ).getRootPath() ).mkdirs();
	}
}
