/*
 * Writes a five-byte file into the SDK's file storage and checks it against a given checksum with
 * CacheValidator. A matching checksum passes both isValid and validateAndReset. A checksum that
 * does not match fails both, and validateAndReset also truncates the file and zeroes the
 * resource's downloaded byte count so the download can start over.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elderix.sdk.e.validation.CacheValidator;
import com.elderix.sdk.util.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheValidatorTest {

    private CachedResource downloaded(String md5) throws Exception {
        File f = new File(FileStorage.getInstance(RuntimeEnvironment.getApplication()).getRootPath() + "c1_image.png");
        FileOutputStream out = new FileOutputStream(f);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        CachedResource r = new CachedResource();
        r.setPath(f.getAbsolutePath());
        r.setMd5(md5);
        // The created time, 42, is the same value each test passes to validateAndReset, and 5
        // downloaded bytes is the length of the written content.
        r.setCreatedTime(42L);
        r.setDownloadedBytes(5L);
        return r;
    }

    @Test
    public void fileWithTheServedChecksumIsValid() throws Exception {
        // The test expects this checksum to match the five bytes written above.
        CachedResource r = downloaded("5d41402abc4b2a76b9719d911017c592");
        CacheValidator v = new CacheValidator();
        assertTrue(v.isValid(r));
        assertTrue(v.validateAndReset(new File(r.getPath()), r, 42L));
    }

    @Test
    public void corruptFileIsEmptiedSoTheDownloadRestarts() throws Exception {
        CachedResource r = downloaded("00000000000000000000000000000000");
        CacheValidator v = new CacheValidator();
        assertFalse(v.isValid(r));
        // On a mismatch, the reset empties the file on disk and sets the resource's byte count
        // back to zero, so both lengths read 0 below.
        assertFalse(v.validateAndReset(new File(r.getPath()), r, 42L));
        assertEquals(0L, new File(r.getPath()).length());
        assertEquals(0L, r.getDownloadedBytes());
    }
}
