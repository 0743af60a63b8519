package com.gallevio.imagelib;


import android.support.v4.app.FragmentActivity;

import com.gallevio.baselib.resources.ResourcePaths;
import com.gallevio.cdn.CdnServer;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * One stand-in CDN for the whole test run (the app reads cdn.url once, into static URLs), and
 * helpers to start from empty resource folders.
 */
public final class CdnTestSupport {
    private static CdnServer server;

    static {
        // One resource folder for the whole run: Robolectric's per-test folders are removed after
        // each test, while the app keeps its folder in a static.
        // The build sets it for the whole test JVM (pom.xml), before any test starts the app.
        if (System.getProperty("resources.root") == null) {
            try {
                File root = java.nio.file.Files.createTempDirectory("magicam-resources").toFile();
                System.setProperty("resources.root", root.getPath());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private CdnTestSupport() {
    }

    public static synchronized CdnServer cdn() throws Exception {
        if (server == null) {
            // On the port the build reserved and named in cdn.url (pom.xml), else on a free one.
            server = new CdnServer(Integer.getInteger("cdn.port", 0));
            System.setProperty("cdn.url", server.getBaseUrl());
        }
        return server;
    }

    /** Deletes everything the app downloaded or cached. */
    public static void clearResources() {
        delete(new File(ResourcePaths.rootDir));
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static FragmentActivity activity() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }
}
