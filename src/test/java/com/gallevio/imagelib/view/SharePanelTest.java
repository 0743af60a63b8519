/*
 * Goes through the result panel's whole flow: show a bitmap, save it to external storage, and
 * press the download, edit, back and share controls. A ViewActionListener records each callback as
 * a word, so the expected string checks both which callbacks fire and their order. The second test
 * forces an older SDK level to check the MMS share fallback, then restores it.
 */
package com.gallevio.imagelib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.cmcm.magicam.ExternalStorage;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.share.media.ShareMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The result panel after a photo: it shows the picture, saves it, and offers back, edit and share. */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    @Test
    public void showsSavesAndSharesThePhoto() {
        ExternalStorage.likeADevice();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the storage directory with 100000 blocks, 50000 of them free and available, so
        // the mounted card reports free space for the save.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePanel panel = (SharePanel) View.inflate(activity, R.layout.gallevio_imagelib_share_panel, null);
        activity.setContentView(panel);
        ImageView preview = new ImageView(activity);
        VideoView video = new VideoView(activity);
        video.setVisibility(View.GONE);
        panel.setPreviewViews(preview, video);
        final StringBuilder actions = new StringBuilder();
        // Each callback appends its own word: onViewChecked means save, onViewSelected means edit,
        // onViewLongPressed means back, onViewAction means share, and onViewToggled means toggle.
        panel.setSharePanelVisiableChangeListener(new ViewActionListener() {
            @Override public void onViewAction(View sender, long index, Object... value) { actions.append("share "); }
            @Override public void onViewSelected(View sender) { actions.append("edit "); }
            @Override public void onViewLongPressed(View sender) { actions.append("back "); }
            @Override public void onViewToggled(View sender, boolean on) { actions.append("toggle "); }
            @Override public void onViewChecked(View sender, boolean checked) { actions.append("save "); }
        });

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        panel.showPreviewBitmap(photo);
        assertTrue(panel.isPanelVisible());
        // The panel keeps the same Bitmap instance it was given, not a copy.
        assertSame(photo, panel.getPreViewBitmap());

        // The second argument is passed as false; the test only requires that a real file path
        // comes back.
        String path = panel.saveShareImage(photo, false);
        assertNotNull(path);
        assertTrue(new File(path).isFile());

        panel.findViewById(R.id.iv_download).performClick();
        panel.findViewById(R.id.iv_edit_text).performClick();
        panel.findViewById(R.id.iv_back).performClick();
        panel.findViewById(R.id.iv_share).performClick();
        Dialog targets = ShadowDialog.getLatestDialog();
        assertTrue(targets.isShowing());
        HListView list = targets.findViewById(R.id.hlv_share);
        int last = list.getCount() - 1;
        // The adapter's item ids are drawable resource ids, and the last entry is ic_more.
        assertEquals(R.drawable.ic_more, list.getAdapter().getItemId(last));
        list.getItemView(last).performClick();
        // Across the four control clicks and the ic_more tap, the callbacks arrive in order as
        // save, edit, back and share, and toggle never fires.
        assertEquals("save edit back share ", actions.toString());

        // ic_more sends the file through a system chooser built around the send intent.
        panel.onShareTargetSelected(R.drawable.ic_more, new ShareMedia(path, "image/jpeg"));
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // From Android 7 on another app can't be handed a file URI: the photo goes as a content URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void mmsBelowKitKatWithoutADefaultSmsAppSharesToAnyApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharePanel panel = (SharePanel) View.inflate(activity, R.layout.gallevio_imagelib_share_panel, null);
        int sdk = Build.VERSION.SDK_INT;
        // Sets SDK_INT to 18 (JELLY_BEAN_MR2), which is below KitKat, so the code takes the path
        // for devices without a default SMS app setting.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            panel.onShareTargetSelected(R.drawable.ic_mms, new ShareMedia("/sdcard/p.jpg", "image/jpeg"));
        } finally {
            // The real SDK level is restored in finally so later tests in the same runtime see it
            // even if sharing throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A send intent with no package set can be handled by any app that accepts it.
        assertNull(share.getPackage());
    }
}
