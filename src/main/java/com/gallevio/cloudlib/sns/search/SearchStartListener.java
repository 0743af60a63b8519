/*
 * Callback that SearchTitleView fires when the keyboard's search action is pressed.
 */
package com.gallevio.cloudlib.sns.search;

public interface SearchStartListener {
    
    void onSearchStart();
}
