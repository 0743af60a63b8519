/*
 * Configures the generic cycle task to produce a DiySuiteList. It caches the response in suite
 * file index 1 and fetches it from the host in the cdn.url system property, or from the default
 * host when that property is unset.
 */
package com.gallevio.imagelib.resources.facesticker;

import java.io.File;

public final class DiySuiteLoader extends FaceStickerCycleTask<DiySuiteList> {
    public DiySuiteLoader() {
        super(DiySuiteList.class);
    }

    @Override
    protected final File getResponseFile() {
        return FaceStickerFiles.getSuitesFile(1);
    }

    @Override
    protected final String getListUrl() {
        return System.getProperty("cdn.url", "http://stickers.example") + "/diy_suites.json";
    }
}
