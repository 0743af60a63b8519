package com.gallevio.cloudlib.sns.fackpk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A face picture that tells its load listener how the load goes: started (showPanels), the
 * picture set (hidePanels), failed (showFinished) and cleared (onPageHidden). The listener is
 * asked first, with the view's tag (the url being loaded), whether that side takes the news.
 */
public class FacePKImageView extends ImageView {
    private FacePkStateListener loadListener;

    public FacePKImageView(Context context) {
        super(context);
    }

    public FacePKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the picture is clipped to its background's rounded outline. */
    public void setImageCorner(boolean corner) {
        setClipToOutline(corner);
    }

    /** null stops the reports (a view that slid out). */
    public void setFacePKImageLoadListener(FacePkStateListener listener) {
        loadListener = listener;
    }

    private boolean listening() {
        return loadListener != null && loadListener.isAllowed(String.valueOf(getTag()));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (listening()) {
            loadListener.hidePanels();
        }
    }

    public void onLoadStarted() {
        if (listening()) {
            loadListener.showPanels();
        }
    }

    public void onLoadFailed() {
        if (listening()) {
            loadListener.showFinished();
        }
    }

    public void onLoadCleared() {
        if (listening()) {
            loadListener.onPageHidden();
        }
    }
}
