package com.cmcm.magicam;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Path;

/**
 * Test helper: puts the public folders (DCIM) in external storage, as on a device, where the app's
 * FileProvider hands their files to other apps. Robolectric keeps the two apart, in each test's own
 * temporary folder, while FileProvider keeps the folder it first saw: these tests share one.
 */
public final class ExternalStorage {
    private static final Path ROOT = new File("target/external-storage").getAbsoluteFile().toPath();

    private ExternalStorage() {
    }

    public static void likeADevice() {
        ShadowEnvironment.setExternalStorageDirectory(ROOT);
        ShadowEnvironment.setExternalStoragePublicDirectory(ROOT);
    }
}
