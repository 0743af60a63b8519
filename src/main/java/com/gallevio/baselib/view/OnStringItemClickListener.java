/*
 * Callback reporting a chosen string row's position and the caller's tag.
 */
package com.gallevio.baselib.view;

public interface OnStringItemClickListener {
    public void onStringItemClick(int position, int tag);
}
