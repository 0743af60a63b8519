/*
 * Fragment whose instance survives activity recreation, because it turns on instance retention in
 * onCreate.
 */
package com.gallevio.baselib.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * This fragment will keep its instance.
 */
public class RetainFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

}
