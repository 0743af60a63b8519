package com.gallevio.cloudlib.sns;

/** The Retrofit service under the name SnsRequestManager uses: SnsApiClient's. */
public final class SnsApiFactory {
    private SnsApiFactory() {
    }

    /** hasCache: the service with the HTTP cache (true) or without. */
    public static SnsService getApi(boolean hasCache) {
        return SnsApiClient.getService(hasCache);
    }
}
