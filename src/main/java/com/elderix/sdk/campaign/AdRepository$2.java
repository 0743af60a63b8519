/*
 * This Runnable rebuilds the repository's map of ScriptAdProvider objects, keyed by provider id,
 * from the parsed ad-source config, reading the ".ad_source" file only when no config is held yet.
 * It starts loading each new provider, runs and clears every pending request, and only then swaps
 * the new map into providerStates and disposes the providers it replaced. Any Throwable is
 * reported through ErrorReporter and followed by access$5300(false). On success, and also when the
 * report itself throws, access$5300(true) is called only if providerStates ends up empty.
 */
package com.elderix.sdk.campaign;

import android.util.SparseArray;

import com.elderix.sdk.adconfig.AdSourceCfg;
import com.elderix.sdk.adconfig.ProviderCfg;
import com.elderix.sdk.util.ErrorReporter;

import org.json.JSONObject;

final class AdRepository$2 implements Runnable {
	final AdRepository repository;

	AdRepository$2(AdRepository paramAdRepository) {
		this.repository = paramAdRepository;
	}

	@Override
	public final void run() {
		try {
			// The parsed config is cached on the repository, so later runs skip both the file read
			// and the parse; malformed file text makes the JSONObject constructor throw into the
			// catch below.
			if (this.repository.responseData == null) {
				this.repository.responseData = AdSourceCfg.parse(new JSONObject(this.repository.storage.readFile(".ad_source")));
			}
			SparseArray localSparseArray1 = new SparseArray();
			SparseArray localSparseArray2;
			int i;
			if (this.repository.responseData != null) {
				this.repository.adStore.getAppSettings().setApp(this.repository.responseData.app);
				for (i = 0; i < this.repository.responseData.providers.size(); i++) {
					ProviderCfg localProviderCfg = this.repository.responseData.providers.valueAt(i);
					// SparseArray.get yields null when the config has no units entry for this
					// provider id, so the provider can be built with null units.
					ScriptAdProvider localScriptAdProvider = new ScriptAdProvider(this.repository, this.repository.responseData.app, this.repository.responseData.inventories, localProviderCfg, this.repository.responseData.units.get(localProviderCfg.providerId));
					localSparseArray1.put(localProviderCfg.providerId, localScriptAdProvider);
				}
			}
			for (i = 0; i < localSparseArray1.size(); i++) {
				((ScriptAdProvider) localSparseArray1.valueAt(i)).startLoading();
			}
			for (i = 0; i < this.repository.pendingRequests.size(); i++) {
				this.repository.pendingRequests.valueAt(i).execute();
			}
			this.repository.pendingRequests.clear();
			// The old map is replaced only after the new providers have started, so providerStates
			// is never empty in between; it is then disposed entry by entry.
			localSparseArray2 = this.repository.providerStates;
			this.repository.providerStates = localSparseArray1;
			for (i = 0; i < localSparseArray2.size(); i++) {
				((ScriptAdProvider) localSparseArray2.valueAt(i)).dispose();
			}
		} catch (Throwable localThrowable) {
			try {
				ErrorReporter.report(this.repository.eventBus, localThrowable);
			} catch (Throwable localThrowable2) {
				// a failing report still settles the load state before propagating
				if (this.repository.providerStates.size() == 0) {
					AdRepository.access$5300(this.repository, true);
				}
				throw localThrowable2;
			}
			// If the failure came before the swap, providerStates still holds the previous
			// providers.
			AdRepository.access$5300(this.repository, false);
			return;
		}
		if (this.repository.providerStates.size() == 0) {
			AdRepository.access$5300(this.repository, true);
		}
	}
}
