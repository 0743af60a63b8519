package com.gallevio.cloudlib.sns.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.gallevio.cloudlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** A card's picture opens full screen; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class FeedLightBoxActivityTest {
    @Test
    public void showsThePictureFullScreenAndClosesOnTap() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView thumbnail = new ImageView(feed);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        thumbnail.setImageDrawable(new BitmapDrawable(feed.getResources(), picture));

        FeedLightBoxActivity.startLightBox(feed, thumbnail);
        Intent started = Shadows.shadowOf(feed).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FeedLightBoxActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<FeedLightBoxActivity> box = Robolectric.buildActivity(FeedLightBoxActivity.class, started).setup();
        ImageView shown = (ImageView) box.get().findViewById(R.id.feed_image_thumbnail);
        Bitmap copy = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(40, copy.getWidth());
        assertEquals(Color.RED, copy.getPixel(5, 5));

        box.get().findViewById(R.id.light_box_container).performClick();
        assertTrue(box.get().isFinishing());
    }
}
