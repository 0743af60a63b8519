/*
 * STAND-IN, not part of the product: the Facebook SDK can't be had here (no Facebook app or
 * servers). In place of Facebook's share dialog, show() hands the media to the system share sheet
 * (ACTION_SEND with the photo or video URI and the hashtag as text), aimed at the Facebook app
 * (com.facebook.katana) when it is installed.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

public final class ShareDialog {
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The intent show() starts for content, or null when there is no media in it. */
    public static Intent buildIntent(ShareContent content) {
        Uri media = null;
        String type = null;
        if (content instanceof SharePhotoContent && !((SharePhotoContent) content).getPhotos().isEmpty()) {
            media = ((SharePhotoContent) content).getPhotos().get(0).getImageUrl();
            type = "image/*";
        } else if (content instanceof ShareVideoContent && ((ShareVideoContent) content).getVideo() != null) {
            media = ((ShareVideoContent) content).getVideo().getLocalUrl();
            type = "video/mp4";
        }
        if (media == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, media);
        if (content.getShareHashtag() != null && content.getShareHashtag().getHashtag() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content.getShareHashtag().getHashtag());
        }
        return intent;
    }

    public void show(ShareContent content) {
        Intent intent = buildIntent(content);
        if (intent == null) {
            return;
        }
        Intent toFacebook = new Intent(intent).setPackage(FACEBOOK_PACKAGE);
        try {
            if (toFacebook.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(toFacebook);
            } else {
                activity.startActivity(Intent.createChooser(intent, null));
            }
        } catch (ActivityNotFoundException e) {
            // nothing can take the share
        }
    }
}
