/*
 * Exposes one page's index, data (optionally refreshed), view, backing fragment, and whether it is
 * loaded or refreshing, plus its state.
 */
package com.gallevio.cloudlib.sns.main;

import android.support.v4.app.Fragment;
import android.view.View;

import com.gallevio.cloudlib.sns.PageData;
import com.gallevio.cloudlib.sns.PageState;

public interface PageContent {

   int getPageIndex();

   PageData getPageData(boolean refresh);

   View getPageView();

   Fragment getPageFragment();

   boolean isPageLoaded();

   boolean isRefreshing();

   PageState getPageState();
}
