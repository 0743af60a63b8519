/*
 * Refreshes the SDK's remote configuration in stages and reports when each run ends. A jdeferred
 * promise chain runs the stages in order: geographic info, then the ad serving config, then the
 * placement hierarchy. After that, the asset download, ad source config, tag settings and audience
 * tags are issued together. Every stage marks its begin and finish, with an outcome, in one
 * FlowRecordMap that is passed along the chain; a failed stage finishes with FAILED and resolves
 * its promise rather than rejecting it. The updating flag, guarded by the instance monitor, keeps
 * runs from overlapping, and the final callback clears it, records the time, publishes a finish
 * event and may start another run. shouldUpdate lets callers decide from elapsed time,
 * connectivity and config flags whether a run is worth starting.
 */
package com.elderix.sdk.config;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.elderix.promise.AlwaysCallback;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.Promise;
import com.elderix.promise.impl.DeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;
import com.elderix.sdk.campaign.AdCallback;
import com.elderix.sdk.campaign.AdRepository;
import com.elderix.sdk.common.NetworkUtil;
import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.CachedResource;
import com.elderix.sdk.DownloadListener;
import com.elderix.sdk.DownloadRequest;
import com.elderix.sdk.JsonCallback;
import com.elderix.sdk.settings.SdkFlags;
import com.elderix.sdk.settings.SdkInfo;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.util.ContextUtils;
import com.elderix.sdk.util.DeviceUtils;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the run state for one controller; callers use update, forceUpdate, shouldUpdate and
 * isUpdating, while the task methods are stages of the chain built in update.
 */
public final class ConfigUpdater {
	
	/**
	 * Period of the repeating finish event posted by timeoutTask while a run is in progress: 30 ×
	 * 1000 = 30000 ms.
	 */
	private final int updateIntervalMs = 30 * 1000;

	SdkController sdkController = null;

	/**
	 * Taken from the controller once, at construction; most stages read this field, though
	 * assetsTask and adServingConfigTask also call sdkController.getConfig() directly.
	 */
	SdkConfig config = null;

	/**
	 * True from the moment update starts a run until its final callback; read and written only
	 * under this object's monitor.
	 */
	boolean updating = false;

	/**
	 * Fetched lazily from the controller on the first update, then reused to post and cancel
	 * timeoutTask.
	 */
	Handler handler = null;

	public ConfigUpdater(SdkController sdkController) {
		this.sdkController = sdkController;
		this.config = sdkController.getConfig();
	}

	/**
	 * elapsedRealtime of the last finished run; 0 means none yet, so the 60-second gate in
	 * shouldUpdate only holds back a first run while device uptime is under a minute.
	 */
	long lastUpdateTime = 0L;

	/**
	 * Starts one asynchronous run and returns at once; a call made while a run is in progress does
	 * nothing.
	 */
	public final void update() {
		// The check and the set happen in one synchronized block, so two callers racing here
		// cannot both start a run.
		synchronized (this) {
			if (updating) {
				return;
			}
			updating = true;
		}
		
		if ( SdkFlags.debugLog ) {
			Logger.info("Update config begin");
		}

		if ( this.handler == null ) {
			this.handler = sdkController.getHandler();
		}

		// One record per run; every stage writes its outcome into it, and later stages read
		// earlier outcomes from it.
		FlowRecordMap record = new FlowRecordMap(this);

		Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();

		// Each pipe waits for the previous stage's promise. Geo runs first because the serving URL
		// includes the geo group id, and serving runs before the rest because the later stages
		// read the serving config.
		future.promise()
				.then(new DonePipe() {
					@Override
					public Promise pipeDone(Object result) {
						return geoInfoTask((FlowRecordMap) result);
					}
				})
				.then(new DonePipe() {
					@Override
					public Promise pipeDone(Object result) {
						return adServingConfigTask((FlowRecordMap) result);
					}
				})
				.then(new DonePipe() {
					@Override
					public Promise pipeDone(Object result) {
						return placementHierarchyTask((FlowRecordMap) result);
					}
				})
				.then(new DonePipe() {
					@Override
					public Promise pipeDone(Object result) {
	
					    // The four task methods are called while the arguments are built, so all
					    // four requests go out together; when() settles once all four have
					    // resolved.
					    DeferredManager chain = new DeferredManager();
					    
					    return chain.when(
					        assetsTask((FlowRecordMap) result),
					        adSourceConfigTask((FlowRecordMap) result),
					        tagSettingTask((FlowRecordMap) result),
					        audienceUserTagTask((FlowRecordMap) result)
                        );
					}
				})
				.always(new AlwaysCallback() {
					// Runs once the whole chain settles, whatever the stage outcomes were.
					@Override
					public void onAlways(int status, Object result, Object virtualResult) {
						// Stops the repeating finish event that was started when the run began.
						handler.removeCallbacks(timeoutTask);

						Bundle bundle = new Bundle();
						// The event type is carried as the enum ordinal, so receivers decode it
						// with the same EventType ordering.
						bundle.putInt("type", EventType.CONFIG_UPDATE_FINISH.ordinal());
						sdkController.getBundleReceiver().publish(bundle);
						
						if ( SdkFlags.debugLog ) {
							// The result is the combined value from when(); index 0 is the
							// assetsTask outcome, because that task is the first argument.
							Logger.info("Update config result: \n%s",
									((MultipleResults) result).get(0).getResult().toString());
						}

						// Feeds the 60-second gate in shouldUpdate.
						lastUpdateTime = SystemClock.elapsedRealtime();

						// The flag must be cleared before forceUpdate below, or update() would see
						// a run still in progress and return without starting one.
						synchronized( ConfigUpdater.this ) {
							updating = false;
						}

						// Chains a fresh forced run when the config reports that another update is
						// pending.
						if ( config.isPendingUpdate() ) {
							forceUpdate();
						}
					}
				});

		// While the run is in progress, a finish event goes out every updateIntervalMs until the
		// final callback removes this task.
		handler.postDelayed(timeoutTask, this.updateIntervalMs);

		// Resolving the starting deferred hands the record to geoInfoTask and sets the chain in
		// motion.
		future.resolve(record);
	}
	
	// Keeps announcing the finish event every interval until the update completes
	Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			Bundle bundle = new Bundle();
			bundle.putInt("type", EventType.CONFIG_UPDATE_FINISH.ordinal());
			sdkController.getBundleReceiver().publish(bundle);
			
			// Reposts itself, so it keeps firing every 30 seconds until handler.removeCallbacks in
			// the final callback cancels it.
			handler.postDelayed(timeoutTask, updateIntervalMs); 
		}
	};

	/**
	 * Synchronized so that it sees the flag as last written by update or by the final callback.
	 */
	public final synchronized boolean isUpdating() {
		return this.updating;
	}

	/**
	 * Reports true while a run is in progress, so callers do not treat an active run as a reason
	 * to wait. Otherwise it returns false within 60 s of the last run or when offline. It returns
	 * true when geo or serving need a refresh. When neither does, it returns true only if serving
	 * is enabled and something else is still outstanding.
	 */
	public final boolean shouldUpdate() {
		boolean result = false;

		synchronized (this) {
			if (this.updating) {
				return true;
			}
		}

		// Example: with the last run finished 45000 ms ago, 45000 < 60000 gives false, whatever
		// the config flags say.
		if ( Math.abs(SystemClock.elapsedRealtime() - this.lastUpdateTime) < 60 * 1000 ) {
			result = false;
		} else if ( ! NetworkUtil.isConnected(NetworkUtil.getNetworkType(this.sdkController.getContext())) ) {
            result = false;
        } else if (!this.config.needsGeoUpdate() && !this.config.needsServingUpdate()) {
		    // Serving disabled means no stage beyond geo and serving has work to do.
		    if ( ! config.getServingConfig().isEnabled() ) {
                result = false;
		    } else if (this.config.isAssetsReady()
					&& !this.config.needsPlacementUpdate()
					&& !this.sdkController.getProfileStore().needsSourceRefresh()
					&& !config.needsTagSetting()
					&& !config.needsAudienceUserTag()
					&& !this.sdkController.getProfileStore().isAdListStale()
					&& this.sdkController.getProfileStore().started) {
				result = false;
			} else {
				result = true;
			}
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Marks geo, serving and placement as stale and clears the store's stats and tracking before
	 * running. If a run is already in progress, update() returns at once, so these flags take
	 * effect on a later run.
	 */
	public final void forceUpdate() {
		this.config.setNeedsGeo(true);
		this.config.setNeedsServing(true);
		this.config.setNeedsPlacement(true);
		this.sdkController.getProfileStore().clearStats();
		this.sdkController.getProfileStore().clearTracking();
		this.config.setCompleted(false);

		update();
	}

	/**
	 * Asks the ad repository to request ads and finishes with SUCCESS or FAILED according to the
	 * callback's flag. It is skipped when serving is disabled or preview mode is on. An exception
	 * thrown while the request is issued is logged and recorded as FAILED.
	 */
	private Promise<FlowRecordMap, Object, Object> hotpatchTask(
			final FlowRecordMap record) {
		record.begin(FlowStage.HOTPATCH);

		final Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();

		try {
			if (config.getServingConfig().isEnabled() && !config.isPreviewMode() ) {
				sdkController.getProfileStore().requestAds(new AdCallback() {

					@Override
					public void onResult(boolean available) {
						record.finish(FlowStage.HOTPATCH,
								available ? FlowResult.SUCCESS
										: FlowResult.FAILED);

						future.resolve(record);
					}
				});
			} else {
				record.finish(FlowStage.HOTPATCH,
						FlowResult.DOES_NOT_NEED_UPDATE);

				// resolve returns the same deferred, so this returns the already-resolved future.
				return future.resolve(record);
			}
		} catch (Throwable t) {
			Logger.error(t);

			record.finish(FlowStage.HOTPATCH, FlowResult.FAILED);
			future.resolve(record);
		}

		return future;
	}

	/**
	 * Like hotpatchTask, but it refreshes ads only when the profile store reports that a refresh
	 * is needed; otherwise, and when serving is off or preview mode is on, it finishes without an
	 * update.
	 */
	final Promise<FlowRecordMap, Object, Object> prepareTask(
			final FlowRecordMap record) {
		record.begin(FlowStage.PREPARE);

		final Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();

		try {
			if (config.getServingConfig().isEnabled() && !config.isPreviewMode() ) {
				if (!sdkController.getProfileStore().needsRefresh()) {
					record.finish(FlowStage.PREPARE,
							FlowResult.DOES_NOT_NEED_UPDATE);

					return future.resolve(record);
				} else {
					sdkController.getProfileStore().refreshAds(new AdCallback() {

						@Override
						public void onResult(boolean available) {
							record.finish(FlowStage.PREPARE,
									available ? FlowResult.SUCCESS
											: FlowResult.FAILED);

							future.resolve(record);
						}
					});
				}
			} else {
				record.finish(FlowStage.PREPARE,
						FlowResult.DOES_NOT_NEED_UPDATE);

				return future.resolve(record);
			}
		} catch (Throwable t) {
			Logger.error(t);

			record.finish(FlowStage.PREPARE, FlowResult.FAILED);
			future.resolve(record);
		}

		return future;
	}
	
	/**
	 * Posts the device identifiers to the audience URL and stores the returned tag list. It is
	 * skipped when no refresh is needed. A blank URL stores an empty tag list and counts as no
	 * update rather than as a failure.
	 */
	final Promise<FlowRecordMap, Object, Object> audienceUserTagTask( final FlowRecordMap record ) {
		record.begin(FlowStage.AUDIENCE_USER_TAG);

		final Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();
		
		if ( ! config.needsAudienceUserTag() ) {
			record.finish(FlowStage.AUDIENCE_USER_TAG, FlowResult.DOES_NOT_NEED_UPDATE);
			
			return future.resolve(record);
		} else if ( HashUtils.isBlank(config.getServingConfig().getAudienceUrl()) ) {
			config.setAudienceTags(new ArrayList<String>());
			
			record.finish(FlowStage.AUDIENCE_USER_TAG, FlowResult.DOES_NOT_NEED_UPDATE);
			
			return future.resolve(record);
		}
		
		JSONObject data = new JSONObject();
		try {
			String idfa = this.config.getIdfa();
			String idfaMd5 = this.config.getIdfaMd5();
			String idfaSha1 = this.config.getIdfaSha1();
			String androidIdMd5 = this.config.getAndroidIdMd5();
			
			data.put("device_id", this.config.getDeviceId());
			// Nulls become empty strings because org.json's put with a null value removes the key,
			// and each of the five keys is meant to be present in the body.
			data.put("idfa", idfa == null ? "" : idfa);
			data.put("idfa_md5", idfaMd5 == null ? "" : idfaMd5);
			data.put("idfa_sha1", idfaSha1 == null ? "" : idfaSha1);
			data.put("android_id_md5", androidIdMd5 == null ? "" : androidIdMd5);
			
			sdkController.getDownloadQueue().requestJson(config.getServingConfig().getAudienceUrl(),
                data,
                new JsonCallback() {

                    @Override
                    public void onFailure(int error) {
                        Logger.warn("Update audience user tag failed : %d", error);

                        record.finish(FlowStage.AUDIENCE_USER_TAG, FlowResult.FAILED);
                        future.resolve(record);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            List<String> tags = new ArrayList<String>();
                            
                            // A null response or a missing "tags" array yields an empty list,
                            // which is still passed to setAudienceTags.
                            JSONArray jsonTags = json != null ? json.optJSONArray("tags") : null;
                            
                            if ( jsonTags != null ) {
                                for ( int i = 0; i < jsonTags.length(); ++i ) {
                                    // Each element is parsed on its own, so a bad entry is logged
                                    // and skipped without failing the rest; empty strings are
                                    // dropped, so ["a", ""] stores ["a"].
                                    try {
                                        String tag = jsonTags.getString(i);
                                        
                                        if ( tag.length() > 0 ) {
                                            tags.add(tag);
                                        }
                                    } catch (JSONException e) {
                                        Logger.error(e);
                                    }
                                }
                            }
                            
                            // The outcome follows setAudienceTags' return value, not whether the
                            // response parsed.
                            if (config.setAudienceTags(tags))  {
                                record.finish(FlowStage.AUDIENCE_USER_TAG, FlowResult.SUCCESS);
                            } else {
                                record.finish(FlowStage.AUDIENCE_USER_TAG, FlowResult.FAILED);
                            }
                        } catch (Throwable t) {
                            record.finish(FlowStage.AUDIENCE_USER_TAG, FlowResult.FAILED);

                            ErrorReporter.report(sdkController.getBundleReceiver(), t);
                        } finally {
                            // The finally ensures the stage resolves in every branch of onSuccess,
                            // including a thrown error.
                            future.resolve(record);
                        }
                    }
                });
		} catch (JSONException e) {
			Logger.error(e);
			
			record.finish(FlowStage.AUDIENCE_USER_TAG, FlowResult.FAILED);
			future.resolve(record);
		}

		return future;
	}

	/**
	 * Downloads the asset archive and unpacks it into the storage root. It is skipped when there
	 * is no serving config, serving is disabled, the serving version is 0, or the assets are
	 * already ready. On success, the serving version is stored in the config under the key "Y".
	 */
	private Promise<FlowRecordMap, Object, Object> assetsTask(
			final FlowRecordMap record) {
		record.begin(FlowStage.ASSETS);

		final Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();
		
		if ( this.config.getServingConfig() == null ) {
		    record.finish(FlowStage.ASSETS, FlowResult.DOES_NOT_NEED_UPDATE);

            return future.resolve(record);
        } else if ( ! this.config.getServingConfig().isEnabled() ) {
            record.finish(FlowStage.ASSETS, FlowResult.DOES_NOT_NEED_UPDATE);

			return future.resolve(record);
        } else if ( this.config.getServingConfig().getVersion() == 0L ) {
			record.finish(FlowStage.ASSETS, FlowResult.DOES_NOT_NEED_UPDATE);

			return future.resolve(record);
		} else if (this.config.isAssetsReady()) {
			record.finish(FlowStage.ASSETS, FlowResult.DOES_NOT_NEED_UPDATE);

			return future.resolve(record);
		}

		final long startTime = System.currentTimeMillis();
		final String assetsUrl = sdkController.getConfig().getServingConfig().getAssetsUrl();

		// Any archive left over from an earlier run is deleted before the new download writes to
		// the same path.
		File f = new File(FileStorage.getInstance(sdkController.getContext())
				.getRootPath() + "_assets.zip");

		if (f.exists()) {
			f.delete();
		}

		CachedResource resource = new CachedResource();
		resource.setRequest(DownloadRequest.ASSETS);
		resource.setUrl(assetsUrl);
		resource.setPath(FileStorage.getInstance(sdkController.getContext())
				.getRootPath() + "_assets.zip");

		resource.setListener(new DownloadListener() {
			@Override
			public boolean onStart(CachedResource resource) {
				return true;
			}

			@Override
			public void onCompleted(CachedResource resource, long downloadTraffic) {
				if (unzipAssets(resource.getFilePath())) {
					long version = config.getServingConfig().getVersion();
					sdkController.getConfig().put("Y", version);

					record.finish(FlowStage.ASSETS, FlowResult.SUCCESS);
				} else {
					Logger.warn("Assets unzip failed ... (%d ms)",
                        System.currentTimeMillis() - startTime);

					record.finish(FlowStage.ASSETS, FlowResult.FAILED);
				}

				// The stage resolves before traffic is reported; successful downloads report
				// status -1, while failures pass the real status code.
				future.resolve(record);

				sdkController.onDownloadTraffic(resource, downloadTraffic, -1);
			}

			@Override
			public void onFailed(CachedResource resource, int statusCode,
					long downloadTraffic) {
				Logger.warn("Assets Download Faild %s (%d ms)", assetsUrl,
						System.currentTimeMillis() - startTime);

				record.finish(FlowStage.ASSETS, FlowResult.FAILED);

				future.resolve(record);

				sdkController.onDownloadTraffic(resource, downloadTraffic,
						statusCode);
			}
		});

		sdkController.getCache().download(resource);

		return future;
	}

	/**
	 * Extracts every entry to the storage root path followed by the entry name, then deletes the
	 * archive. It returns true only when the whole archive was read without throwing; any error is
	 * reported and gives false.
	 */
	private boolean unzipAssets(String zipPath) {
		ZipInputStream is = null;
		InputStream inputStream = null;

		boolean status = false;

		try {
			inputStream = new FileInputStream(zipPath);
			is = new ZipInputStream(new BufferedInputStream(inputStream));
			ZipEntry ze;
			while ((ze = is.getNextEntry()) != null) {
				// Copies in chunks of up to 1024 bytes, writing exactly the bytes read each time;
				// for example, a 2500-byte entry is typically written as 1024 + 1024 + 452.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;

				String filename = ze.getName();

				// entries must stay inside the storage root
				if (filename.contains("..")) {
					is.closeEntry();
					continue;
				}

				FileOutputStream fout = new FileOutputStream(
						FileStorage.getInstance(sdkController.getContext())
								.getRootPath() + filename);

				try {
				// reading and writing
				while ((count = is.read(buffer)) != -1) {
					baos.write(buffer, 0, count);
					byte[] bytes = baos.toByteArray();
					fout.write(bytes);
					baos.reset();
				}

				} finally {
					// The output file is closed even when reading the entry throws.
					fout.close();
				}

				is.closeEntry();
			}
			// The streams are closed before the archive is deleted; closing them again in the
			// finally block has no effect on already-closed streams.
			is.close();
			inputStream.close();
			File zipFile = new File(zipPath);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			status = true;
		} catch (Throwable t) {
			ErrorReporter.report(sdkController.getBundleReceiver(), t);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
			}
		}

		return status;
	}

	/**
	 * Fetches geographic info and hands it to the config. The geo URL gets lat and long query
	 * parameters when the context yields a location. With no geo URL, or no controller, context or
	 * config, the geo tags are cleared and the stage counts as no update.
	 */
	private Promise<FlowRecordMap, Object, Object> geoInfoTask(
			final FlowRecordMap record) {
		record.begin(FlowStage.GEO_INFO);

		final Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();

		if (!config.needsGeoUpdate()) {
			record.finish(FlowStage.GEO_INFO,
					FlowResult.DOES_NOT_NEED_UPDATE);

			return future.resolve(record);
		}
		
		SdkController c = sdkController;
		// The local final copy is what the anonymous callback below captures.
		final SdkConfig config = this.config;

		String endpoint = null;
		if (c != null && c.getContext() != null && config != null) {
			endpoint = config.getGeoUrl();
			if (null != endpoint) {
				double[] location = ContextUtils.getLocation(c.getContext());
				if (location != null) {
					// Locale.US keeps a dot as the decimal separator, and %f prints six decimals,
					// so a latitude of 37.5 becomes lat=37.500000.
					endpoint = String.format(Locale.US, "%s?lat=%f&long=%f", endpoint,
							location[0],
							location[1]);
				}
				if (c != null && c.getAdStore() != null) {
					String.format("GeoEndpoint = %s", endpoint);
				}
			}
		}

		if (endpoint == null) {
			this.config.setGeoTags(new ArrayList<String>());

			record.finish(FlowStage.GEO_INFO,
					FlowResult.DOES_NOT_NEED_UPDATE);

			return future.resolve(record);
		}

		this.sdkController.getDownloadQueue().requestJson(endpoint, (String) null,
            new JsonCallback() {
			    
                @Override
            		public void onFailure(int error) {
            			Logger.warn("Update geogrphic info failed: %d", error);
            
            			record.finish(FlowStage.GEO_INFO,
            					FlowResult.FAILED);
            
            			future.resolve(record);
            		}
            
            		@Override
            		public void onSuccess(JSONObject json) {
            			try {
            				// updateGeo's return value decides SUCCESS versus FAILED; a thrown
            				// error is reported and also counts as FAILED.
            				if (config.updateGeo(json)) {
            					record.finish(FlowStage.GEO_INFO, FlowResult.SUCCESS);
            				} else {
            					record.finish(FlowStage.GEO_INFO, FlowResult.FAILED);
            				}
            			} catch (Throwable t) {
            				record.finish(FlowStage.GEO_INFO, FlowResult.FAILED);
            
            				ErrorReporter.report(sdkController.getBundleReceiver(), t);
            			} finally {
            				future.resolve(record);
            			}
            		}
                });

		return future;
	}

	/**
	 * Fetches the ad serving config from one of two URL forms, chosen by SdkFlags.useCrystalId.
	 * The query form sends the crystal id, app version, SDK version, geo group id, a 1/0 test flag
	 * and the user group. The plain form is the JSON base, a slash, the crystal id and ".json".
	 */
	private Promise<FlowRecordMap, Object, Object> adServingConfigTask(
			final FlowRecordMap record) {
		record.begin(FlowStage.AD_SERVING_CONFIG);

		final Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();

		if (!config.needsServingUpdate()) {
			record.finish(FlowStage.AD_SERVING_CONFIG,
					FlowResult.DOES_NOT_NEED_UPDATE);

			return future.resolve(record);
		}

		String url = "";
		if ( SdkFlags.useCrystalId ) {
		    url = String.format("%s?crystalId=%s&av=%s&sv=%s&gid=%s&test=%s&ug=%s",
	                SdkFlags.crystalUrlBase,
	                config.getCrystalId(),
	                Integer.valueOf(DeviceUtils.getAppVersionCode(sdkController.getContext())),
	                String.valueOf(SdkInfo.sdkVersion),
	                String.valueOf(config.getGeoGroupId()),
	                String.valueOf(config.isTestMode() ? 1 : 0),
	                config.getUserGroup());
        } else {
		    url = String.format("%s/%s.json", SdkFlags.jsonUrlBase, sdkController.getConfig().getCrystalId());
		}

		sdkController.getDownloadQueue().requestJson(url, (String) null, new JsonCallback() {

			@Override
			public void onFailure(int error) {
				Logger.warn("Update ad serving config failed : %d", error);

				record.finish(FlowStage.AD_SERVING_CONFIG,
						FlowResult.FAILED);

				future.resolve(record);
			}

			@Override
			public void onSuccess(JSONObject json) {
				try {
					if (config.updateServing(json)) {
						ServingConfig serving = config.getServingConfig();

						AdRepository store = sdkController.getProfileStore();

						// A serving version newer than the local one resets the local version
						// before the repository is reconfigured.
						if ( serving.getVersion() > config.getLocalVersion() ) {
							config.resetLocalVersion();
						}
						
						// The repository takes its cache time, refresh time and base URL from the
						// config just applied.
						store.configure(serving.getCacheTime(),
                            serving.getRefreshTime(),
                            serving.getBaseUrl());

						record.finish(FlowStage.AD_SERVING_CONFIG,
								FlowResult.SUCCESS);
					} else {
						record.finish(FlowStage.AD_SERVING_CONFIG,
								FlowResult.FAILED);
					}
				} catch (Throwable t) {
					record.finish(FlowStage.AD_SERVING_CONFIG,
							FlowResult.FAILED);

					ErrorReporter.report(sdkController.getBundleReceiver(), t);
				} finally {
					future.resolve(record);
				}
			}
		});

		return future;
	}

	/**
	 * Fetches the placement hierarchy and passes it to the config; it is skipped unless the config
	 * marks it stale.
	 */
	private Promise<FlowRecordMap, Object, Object> placementHierarchyTask(
			final FlowRecordMap record) {
		record.begin(FlowStage.PLACEMENT_HIERARCHY);

		final Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();

		if (!config.needsPlacementUpdate()) {
			record.finish(FlowStage.PLACEMENT_HIERARCHY,
					FlowResult.DOES_NOT_NEED_UPDATE);

			return future.resolve(record);
		}

		final String url = config.getPlacementHierarchyUrl();

		this.sdkController.getDownloadQueue().requestJson(url, (String) null,
				new JsonCallback() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (config.updatePlacementHierarchy(json)) {
								record.finish(FlowStage.PLACEMENT_HIERARCHY,
										FlowResult.SUCCESS);
							} else {
								record.finish(FlowStage.PLACEMENT_HIERARCHY,
										FlowResult.FAILED);
							}
						} catch (Throwable t) {
							record.finish(FlowStage.PLACEMENT_HIERARCHY,
									FlowResult.FAILED);

							ErrorReporter.report(sdkController.getBundleReceiver(),
									t);
						} finally {
							future.resolve(record);
						}
					}

					@Override
					public void onFailure(int error) {
						Logger.warn("Update placement hierarchy failed: %d",
								error);

						record.finish(FlowStage.PLACEMENT_HIERARCHY,
								FlowResult.FAILED);

						future.resolve(record);
					}
				});

		return future;
	}

	/**
	 * Works in two phases. First it fetches the ad source config from the serving base URL,
	 * crystal id and source key, if the store needs it. Then it always runs either hotpatchTask or
	 * prepareTask. The returned future resolves only after that second phase, so the parallel
	 * group waits for both.
	 */
	private Promise<FlowRecordMap, Object, Object> adSourceConfigTask(
			final FlowRecordMap record) {
		final Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();

		record.begin(FlowStage.AD_SOURCE_CONFIG);
		final Deferred<FlowRecordMap, Object, Object> fetchConfigFuture = new DeferredObject<FlowRecordMap, Object, Object>();
		// Both names refer to the same deferred; the else branch reassigns it to resolve's return
		// value, which is that same object.
		Deferred<FlowRecordMap, Object, Object> fetchConfigPromise = fetchConfigFuture;

		if (this.sdkController.getProfileStore().needsSourceRefresh()) {
			final String url = String.format("%s/%s/%s",
					config.getServingConfig().getBaseUrl(),
					config.getCrystalId(),
					config.getSourceKey());

			this.sdkController.getDownloadQueue().requestJson(url, (String) null,
					new JsonCallback() {

						@Override
						public void onSuccess(JSONObject json) {
							try {

								try {
									// optString returns "" for a missing key, so an absent or
									// empty "providers" logs the whole response; this does not
									// affect the outcome.
									String providers = json.optString("providers");
									if (providers.isEmpty()) {
										Logger.info(json.toString());
									}
								} catch (Exception e) {
									Logger.error(e);
								}

								if (sdkController.getProfileStore().updateAdSource(json)) {
									record.finish(FlowStage.AD_SOURCE_CONFIG, FlowResult.SUCCESS);
								} else {
									record.finish(FlowStage.AD_SOURCE_CONFIG, FlowResult.FAILED);
								}
							} catch (Throwable t) {
								record.finish(FlowStage.AD_SOURCE_CONFIG, FlowResult.FAILED);

								ErrorReporter.report(sdkController.getBundleReceiver(),
										t);
							} finally {
								fetchConfigFuture.resolve(record);
							}
						}

						@Override
						public void onFailure(int error) {
							Logger.warn("Update ad source config failed : %d",
									error);

							record.finish(FlowStage.AD_SOURCE_CONFIG,
									FlowResult.FAILED);

							fetchConfigFuture.resolve(record);
						}
                    });
		} else {
			record.finish(FlowStage.AD_SOURCE_CONFIG,
					FlowResult.DOES_NOT_NEED_UPDATE);

			fetchConfigPromise = fetchConfigFuture.resolve(record);
		}

		// Hotpatch when placements or ad sources changed, otherwise only prepare
		fetchConfigPromise.done(new DoneCallback() {

			@Override
			public void onDone(Object result) {
				FlowRecordMap flowRecord = (FlowRecordMap) result;

				// The placement outcome is already settled here, because that stage finished
				// before this parallel group began. Example: placement was not needed and the
				// source config succeeded, but the store reports nothing updated; then prepareTask
				// runs instead of hotpatchTask.
				if (flowRecord.isSuccessful(FlowStage.PLACEMENT_HIERARCHY)
						|| (flowRecord.isSuccessful(FlowStage.AD_SOURCE_CONFIG)
								&& sdkController.getProfileStore().isUpdated())) {
					// Because jdeferred runs a done callback immediately on an already-resolved
					// promise, this branch can run synchronously when the fetch was skipped.
					hotpatchTask(flowRecord).done(new DoneCallback() {

						@Override
						public void onDone(Object result) {
							future.resolve((FlowRecordMap) result);
						}
					});
				} else {
					prepareTask(flowRecord).done(new DoneCallback() {

						@Override
						public void onDone(Object result) {
							future.resolve((FlowRecordMap) result);
						}
					});
				}
			}
		});

		return future;
	}

	/**
	 * Fetches tag settings from the serving config's tag URL when the config marks them stale;
	 * updateTagSetting's result decides the outcome.
	 */
	private Promise<FlowRecordMap, Object, Object> tagSettingTask(
			final FlowRecordMap record) {
		record.begin(FlowStage.TAG_SETTING);

		final Deferred<FlowRecordMap, Object, Object> future = new DeferredObject<FlowRecordMap, Object, Object>();

		if (!this.config.needsTagSetting()) {
			record.finish(FlowStage.TAG_SETTING,
					FlowResult.DOES_NOT_NEED_UPDATE);

			return future.resolve(record);
		}

		this.sdkController.getDownloadQueue().requestJson(
				this.config.getServingConfig().getTagUrl(), (String) null,
				new JsonCallback() {

					@Override
					public void onFailure(int error) {
						Logger.warn("Update tag setting failed : %d", error);

						record.finish(FlowStage.TAG_SETTING,
								FlowResult.FAILED);

						future.resolve(record);
					}

					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (config.updateTagSetting(json)) {
								record.finish(FlowStage.TAG_SETTING,
										FlowResult.SUCCESS);
							} else {
								record.finish(FlowStage.TAG_SETTING,
										FlowResult.FAILED);
							}
						} catch (Throwable t) {
							record.finish(FlowStage.TAG_SETTING,
									FlowResult.FAILED);

							ErrorReporter.report(sdkController.getBundleReceiver(),
									t);
						} finally {
							future.resolve(record);
						}
					}
				});

		return future;
	}
}
