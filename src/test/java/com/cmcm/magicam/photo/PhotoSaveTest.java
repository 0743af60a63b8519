/*
 * Checks photo saving with Robolectric. PhotoSource reads a 400x200 black PNG and scales it,
 * adding the watermark only when the WATER_MARK preference is on and the source was not told to
 * skip it; the checks compare the shadow bitmap descriptions that record what was drawn.
 * WatermarkImageSource must read the same setting. The second test checks that the save folder
 * defaults to DCIM/MagiCam, matches PhotoConfig's default, follows the SAVEPATH preference and is
 * created.
 */
package com.cmcm.magicam.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.cmcm.magicam.config.PhotoConfig;
import com.cmcm.magicam.storage.SavePathUtil;
import com.gallevio.imagelib.CdnTestSupport;
import com.gallevio.imagelib.filter.ImageSource;
import com.gallevio.imagelib.filter.WatermarkImageSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

/** Saving a photo: its size, the watermark setting and the save folder. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSaveTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void photoIsScaledAndWatermarkedOnlyWhenSet() throws Exception {
        FragmentActivity activity = CdnTestSupport.activity();
        File picture = temp.newFile("shot.png");
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // With its last argument false, this source watermarks according to the setting; the same
        // source built with true, below, never does.
        ImageSource photo = new PhotoSource(activity, new Integer[]{100}, picture.getPath(), false, false);
        assertFalse(photo.isWatermarkEnabled());
        // A 400x200 bitmap scaled so its short side is 100 comes out as 200x100, keeping the 2:1
        // ratio.
        Bitmap plain = photo.getBitmap(100);
        assertEquals(200, plain.getWidth());   // the short side becomes 100
        assertEquals(100, plain.getHeight());
        // The description lists the drawing steps on the bitmap; it is kept to compare against the
        // bitmap with the watermark skipped.
        String plainDrawing = shadowOf(plain).getDescription();

        // commit writes the setting at once, and the same photo object then reports it, so the
        // source reads the setting on each call rather than keeping the first value.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putBoolean("WATER_MARK", true).commit();
        assertTrue(photo.isWatermarkEnabled());
        Bitmap marked = photo.getBitmap(100);
        // The watermark shows up in the drawing description under the drawable's name.
        assertTrue(shadowOf(marked).getDescription().contains("drawable/videolib_watermark"));
        // The same setting read through the other source's names.
        WatermarkImageSource edited = new WatermarkImageSource(activity, new Integer[]{50}, plain, true, false);
        assertTrue(edited.isWatermarkEnabled());
        // Asked for 50, the edited source scales the 200x100 bitmap to a height of 50.
        assertEquals(50, edited.getBitmap(50).getHeight());
        // Asked not to, no watermark even with the setting on.
        Bitmap skipped = new PhotoSource(activity, new Integer[]{100}, picture.getPath(), false, true).getBitmap(100);
        // Equal descriptions mean the same drawing steps as the plain bitmap, so no watermark was
        // drawn.
        assertEquals(plainDrawing, shadowOf(skipped).getDescription());
    }

    @Test
    public void saveFolderIsTheSettingOrTheDefault() {
        FragmentActivity activity = CdnTestSupport.activity();
        String folder = SavePathUtil.getSavePath(activity);
        // getSavePath also creates the folder, which the isDirectory checks rely on.
        assertTrue(folder.endsWith("/DCIM/MagiCam"));
        assertTrue(new File(folder).isDirectory());
        assertEquals(folder, new PhotoConfig().getDefaultSaveDir(activity));

        // A folder inside the test's TemporaryFolder, so it is removed after the test.
        String chosen = temp.getRoot().getPath() + "/mine";
        // This setting lives in the default shared preferences, not in the package-named ones used
        // for the watermark.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("SAVEPATH", chosen).commit();
        assertEquals(chosen, SavePathUtil.getSavePath(activity));
        assertTrue(new File(chosen).isDirectory());
    }
}
