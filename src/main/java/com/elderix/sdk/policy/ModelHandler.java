/*
 * Contract for applying a Campaign in a Context; defaults to DefaultModelHandler.
 */
package com.elderix.sdk.policy;

import android.content.Context;

import com.elderix.sdk.model.Campaign;

public interface ModelHandler {
	void apply( Context context, Campaign campaign );
}
