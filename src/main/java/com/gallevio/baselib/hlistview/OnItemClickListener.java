package com.gallevio.baselib.hlistview;

import android.view.View;

/** Told when an item of a horizontal list is clicked: its view, position and adapter id. */
public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
