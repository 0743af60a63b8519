/*
 * Contract for checking and saving string ids per Context, under a storage key.
 */
package com.elderix.sdk.policy;

import android.content.Context;

import java.util.ArrayList;

public interface TextRepository {
	boolean contains( Context context, String id );
	void saveAll( Context context, ArrayList<String> ids );
	String getStorageKey();
}
