package com.torrobex.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A native ad: the host lays out its title, icon, cover, call to action and description, and
 * registers its view for clicks. Its error, listener, image and media view types are
 * NativeAd.AdError, NativeAd.__AdListener, NativeAd.Image and NativeAd.MediaView.
 */
public interface NativeAd {
    /** How a native video goes full screen. */
    enum FullScreenMode {
        NONE, LANDSCAPE, PORTRAIT
    }

    String getTitle();

    String getDescription();

    String getCallToAction();

    Image getIcon();

    /** A native ad's load failure, as its listener gets it. */
    public class AdError extends com.torrobex.sdk.AdError {
        public AdError(int errorCode, String errorMessage) {
            super(errorCode, errorMessage);
        }
    }

    /** The short listener of a native ad: error, loaded and clicked. */
    public interface __AdListener {
        void onError(AdError error);

        void onAdLoaded();

        void onAdClicked();
    }

    /** A native ad's image: where it is (a local path or URL) and its size in pixels. */
    public class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public final String getUrl() {
            return url;
        }

        public final int getWidth() {
            return width;
        }

        public final int getHeight() {
            return height;
        }
    }

    /** Where a native ad's cover image or video is shown in the host's layout. */
    public class MediaView extends FrameLayout {
        public MediaView(Context context) {
            super(context);
        }

        public MediaView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
