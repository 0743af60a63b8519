/*
 * Shows one image full screen after a tap on a thumbnail. startLightBox draws the ImageView's
 * current drawable into a new bitmap and stores it in a static map, keyed by the current time in
 * milliseconds. It passes that key in the intent, and onCreate looks the bitmap up by that key.
 * onDestroy recycles the bitmap and removes it from the map, and a tap anywhere on the container
 * acts as back. On API 21 and later the thumbnail animates into place through a shared-element
 * transition whose name must match in both places.
 */
package com.gallevio.cloudlib.sns.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallevio.cloudlib.R;

import java.util.HashMap;
import java.util.Map;

public class FeedLightBoxActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout container;
    private ImageView thumbnailView;
    private Long contentKey;
    /**
     * Shared between startLightBox and the running activity, because a bitmap cannot travel in the
     * intent itself. After each startLightBox call that reaches the put, the map holds exactly one
     * entry.
     */
    private static HashMap<Long, Bitmap> bitmapCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_feed_light_box);
        contentKey = getIntent().getLongExtra("key_content", -1);
        // A missing extra yields -1, and a key with no entry means the bitmap was already recycled
        // or replaced by a later startLightBox call; in both cases the activity finishes.
        if (contentKey == -1 || !bitmapCache.containsKey(contentKey)) {
            finish();
        }

        container = (RelativeLayout) findViewById(R.id.light_box_container);
        container.setOnClickListener(this);
        thumbnailView = (ImageView) findViewById(R.id.feed_image_thumbnail);
        // This name must equal the one passed to makeSceneTransitionAnimation in startLightBox, or
        // the thumbnail does not animate into this view.
        ViewCompat.setTransitionName(thumbnailView, "FeedLightBoxActivity:feed_image_thumbnail");
        thumbnailView.setImageBitmap(bitmapCache.get(contentKey));
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the bitmap from the view before it is recycled, so the view never draws a
        // recycled bitmap.
        thumbnailView.setImageBitmap(null);
        if (-1 != contentKey && bitmapCache.containsKey(contentKey)) {
            if (bitmapCache.get(contentKey) != null) {
                bitmapCache.get(contentKey).recycle();
            }
            bitmapCache.remove(contentKey);
        }
    }

    public static void startLightBox(Activity activity, ImageView thumbnail) {
        if (null == activity) {
            return;
        }
        if (null != bitmapCache) {
            // Recycles bitmaps left over from earlier light boxes before the new copy is stored.
            for (Map.Entry<Long, Bitmap> entry : bitmapCache.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }

        long currentTime = System.currentTimeMillis();
        // A copy is taken instead of reusing the drawable, so this activity owns the bitmap and
        // can recycle it without affecting the source ImageView.
        Bitmap contentCopy = copyDrawableToBitmap(thumbnail.getDrawable());
        if (contentCopy == null) {
            Log.w("FeedLightBoxActivity", "Occur error! Don't display light box mode.");
            return;
        }
        bitmapCache.put(currentTime, contentCopy);
        Intent intent = new Intent(activity, FeedLightBoxActivity.class);
        intent.putExtra("key_content", currentTime);
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    thumbnail, "FeedLightBoxActivity:feed_image_thumbnail");
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            activity.startActivity(intent);
            // Passing 0 for both animations starts the activity with no transition before API 21.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Returns null when there is no drawable yet or allocation fails. ARGB_8888 uses 4 bytes per
     * pixel, so a 1080x1080 drawable takes about 4.7 MB.
     */
    private static Bitmap copyDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        try {
            int width = drawable.getIntrinsicWidth();
            // Drawables with no intrinsic size report -1, and such a drawable gets a 1x1 bitmap
            // because createBitmap rejects sizes of zero or less.
            width = width > 0 ? width : 1;
            int height = drawable.getIntrinsicHeight();
            height = height > 0 ? height : 1;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Stretches the drawable over the whole bitmap, so it is drawn at its intrinsic size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            Log.e("FeedLightBoxActivity", "OutOfMemoryError occurs", e);
        }
        return bitmap;
    }
}
