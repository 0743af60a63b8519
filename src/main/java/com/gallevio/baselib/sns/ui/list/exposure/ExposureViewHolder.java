package com.gallevio.baselib.sns.ui.list.exposure;

import android.view.View;

/**
 * A list item that a preloader tells when it comes into sight (onVisible, isFirst the first time
 * its unique tag is seen), goes out of sight (onInvisible), and becomes or stops being the active
 * item (the one playing its video).
 */
public interface ExposureViewHolder {
    void setActive(View view, int visibleHeight);

    void deactivate(View view, int visibleHeight);

    void onVisible(boolean isFirst);

    void onInvisible();

    /** The key of what the item shows, or null. */
    String getUniqueTag();
}
