/*
 * This Runnable calls requestAds on each provider in providerStates whose unitsRequested flag is
 * still false. A Throwable is reported and followed by access$5300(false). Otherwise, and also
 * when the report itself throws, access$5300(true) is called only if there are no providers.
 */
package com.elderix.sdk.campaign;

import com.elderix.sdk.util.ErrorReporter;

final class AdRepository$4 implements Runnable {
	final AdRepository repository;

	AdRepository$4(AdRepository paramAdRepository) {
		this.repository = paramAdRepository;
	}

	@Override
	public final void run() {
		try {
			for (int i = 0; i < this.repository.providerStates.size(); i++) {
				if (!((ScriptAdProvider) this.repository.providerStates.valueAt(i)).unitsRequested) {
					((ScriptAdProvider) this.repository.providerStates.valueAt(i)).requestAds();
				}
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
			AdRepository.access$5300(this.repository, false);
			return;
		}
		if (this.repository.providerStates.size() == 0) {
			AdRepository.access$5300(this.repository, true);
		}
	}
}
