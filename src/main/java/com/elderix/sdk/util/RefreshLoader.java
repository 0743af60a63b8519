package com.elderix.sdk.util;

import com.elderix.sdk.campaign.AdRepository;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.policy.Reloadable;

import org.json.JSONObject;

/**
 * Loads the ad source that an earlier run cached (".ad_source") back into the repository at start;
 * the config's own parts are read back by SdkConfig itself.
 */
public final class RefreshLoader implements Reloadable {
	private final SdkConfig config;
	private final AdRepository repository;

	public RefreshLoader( SdkConfig config, AdRepository repository ) {
		this.config = config;
		this.repository = repository;
	}

	@Override
	public final void reload() {
		String cached = this.repository.storage.readFile( ".ad_source" );
		if ( !HashUtils.isBlank( cached ) ) {
			try {
				this.repository.updateAdSource( new JSONObject( cached ) );
			} catch ( Exception e ) {
				Logger.error( e );
			}
		}
	}
}
