/*
 * Decides whether stored settings files are stale, and parses them from JSON into model objects.
 * Staleness compares the current time, passed in by the caller, with each file's FileCache
 * timestamp against an interval taken from a ServingConfig. Math.abs makes a stamp in the future
 * count as elapsed time too. Every read method returns null when the file is absent or when
 * parsing throws, so callers cannot tell a missing file from a broken one.
 */
package com.elderix.sdk.config;

import com.elderix.sdk.settings.SdkFlags;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.CampaignStore;
import com.elderix.sdk.model.GeoInfo;
import com.elderix.sdk.model.TagSetting;

import org.json.JSONObject;

public final class ConfigReader {
	private FileCache settings = null;

	public ConfigReader( FileCache settings ){
		this.settings = settings;
	}

	/**
	 * Example: interval 600000, now 1000000, stamp 300000 gives 700000 > 600000, so the config is
	 * expired; a null config or force always reports expired.
	 */
	public final boolean isServingExpired( long now, ServingConfig config, boolean force ){
		return
				config == null ||
				force ||
				Math.abs( now - settings.getTimestampOf(".serving_cfg") ) >
					config.getServingRefreshInterval();
	}

	/**
	 * Unlike isServingExpired, force here makes the result false without any check.
	 */
	public final boolean isGeoExpired( long now, ServingConfig config, boolean force ){
		boolean expired = false;

		if( !force ){

			long stamp = settings.getTimestampOf(".geographic_info");
			// With alwaysCheckGeo set, expiry rests only on elapsed time, and a null config falls
			// back to a 3600000 ms interval.
			if( SdkConfig.alwaysCheckGeo ){
				expired =
						Math.abs( now - stamp ) >
						(
							config != null?
							config.getGeoRefreshInterval():
							3600000L
						);
			}else{
				// Otherwise geo data can expire only when the config exists, has targeting enabled
				// and carries a geo config, so a null config gives false here.
				expired =
						config != null &&
						config.isTargetingEnabled() &&
						config.getGeoConfig() != null &&
						Math.abs( now - stamp ) >
						(
							config != null?
							config.getGeoRefreshInterval():
							3600000L
						);
			}
		}

		return expired;
	}

	public final boolean isAudienceExpired( long now, ServingConfig config, boolean force, boolean resetTags ){
		boolean expired = false;

		// Without targeting or an audience key the tags never expire, even when resetTags is set.
		if( !force &&
				config != null &&
				config.isTargetingEnabled() &&
				!HashUtils.isEmpty( config.getAudienceKey() ) ){
			if( !resetTags ){
				long stamp = settings.getTimestampOf(".audience_user_tags");
				expired = Math.abs( now - stamp ) > config.getAudienceRefreshInterval();
			}else{
				// resetTags forces expiry without reading the file's timestamp.
				expired = true;
			}
		}

		return expired;
	}

	public final CampaignStore readPhConfig(){
		CampaignStore phConfig = null;

		String phCfg = settings.readFile( ".ph_cfg" );
		if( phCfg != null ){
			try {
				phConfig = CampaignStore.fromJson( new JSONObject( phCfg ) );
			} catch (Exception e) {}
		}

		return phConfig;
	}

	public final GeoInfo readGeoInfo(){
		GeoInfo geoInfo = null;

		String geoInfoStr = settings.readFile( ".geographic_info" );
		if( geoInfoStr != null ){
			try {
				geoInfo = GeoInfo.fromJson( new JSONObject( geoInfoStr ) );
			} catch (Exception e) {}
		}

		return geoInfo;
	}

	public final TagSetting readTagSetting(){
		TagSetting tagSetting = null;

		String tagSettingStr = settings.readFile( ".tag_setting" );
		if( tagSettingStr != null ){
			try {
				tagSetting = TagSetting.fromJson( new JSONObject( tagSettingStr ) );
			} catch (Exception e) {}
		}

		return tagSetting;
	}

	public final ServingConfig readServingConfig(){
		ServingConfig servingConfig = null;
		String servingCfg = settings.readFile( ".serving_cfg" );
		if( servingCfg != null ){
			try {
				JSONObject servingCfgJson = new JSONObject( servingCfg );

				// The parsed JSON is pretty-printed with an indent of 2 before conversion, so a
				// config that logs fine can still fail in ServingConfig.fromJson and yield null.
				if( SdkFlags.debugLog ){
		    		Logger.log( "%s", "======ServingCfg======" );
		    		Logger.log( "%s", servingCfgJson.toString( 2 ) );
		    		Logger.log( "%s", "================");
				}
				servingConfig = ServingConfig.fromJson( servingCfgJson );
			} catch (Exception e) {
			}
		}

		return servingConfig;
	}
}
