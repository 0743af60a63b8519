package com.gallevio.baselib.common;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's support-library fragments.
 */
public class CommonBaseFragment extends Fragment {
}
