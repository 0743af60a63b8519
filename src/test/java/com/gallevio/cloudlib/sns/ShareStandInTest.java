package com.gallevio.cloudlib.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Facebook share and Crashlytics stand-ins do what SharePanel and NewPostsErrorAction rely on. */
@RunWith(RobolectricTestRunner.class)
public class ShareStandInTest {

    @Test
    public void aPhotoOrVideoShareBecomesASendIntentWithItsMedia() {
        Uri photo = Uri.parse("file:///sdcard/a.jpg");
        Intent photoIntent = ShareDialog.buildIntent(new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setImageUrl(photo).build())
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#cam").build()).build());
        assertEquals(Intent.ACTION_SEND, photoIntent.getAction());
        assertEquals("image/*", photoIntent.getType());
        assertEquals(photo, photoIntent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("#cam", photoIntent.getStringExtra(Intent.EXTRA_TEXT));

        Uri video = Uri.parse("file:///sdcard/b.mp4");
        Intent videoIntent = ShareDialog.buildIntent(new ShareVideoContent.Builder()
                .setVideo(new ShareVideo.Builder().setLocalUrl(video).build()).build());
        assertEquals("video/mp4", videoIntent.getType());
        assertEquals(video, videoIntent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(videoIntent.getStringExtra(Intent.EXTRA_TEXT));

        assertNull(ShareDialog.buildIntent(new SharePhotoContent.Builder().build()));
    }

    @Test
    public void crashlyticsKeepsWhatItIsHanded() {
        RuntimeException error = new RuntimeException("feed failed");
        Crashlytics.logException(error);
        java.util.List<Throwable> logged = Crashlytics.getLoggedExceptions();
        assertEquals(error, logged.get(logged.size() - 1));
    }
}
