/*
 * Saves and looks up a set of id strings in one private preferences file, where the same KEY names
 * both the file and the entry.
 */
package com.elderix.sdk.util;

import android.content.Context;

import com.elderix.sdk.policy.TextRepository;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Keeps a set of ids in the app's shared preferences, under getStorageKey().
 */
public final class DefaultTextRepository implements TextRepository {
	private static final String KEY = "elderix_saved_ids";

	@Override
	public final boolean contains( Context context, String id ) {
		// Nothing saved means no id is contained.
		return context.getSharedPreferences( KEY, Context.MODE_PRIVATE ).getStringSet( KEY, new HashSet<String>() ).contains( id );
	}

	@Override
	public final void saveAll( Context context, ArrayList<String> ids ) {
		// Replaces the saved set, duplicates collapsing; apply writes it asynchronously.
		context.getSharedPreferences( KEY, Context.MODE_PRIVATE ).edit().putStringSet( KEY, new HashSet<String>( ids ) ).apply();
	}

	@Override
	public final String getStorageKey() {
		return KEY;
	}
}
