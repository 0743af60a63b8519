package com.gallevio.baselib.ui.dialog;

public interface ChoiceCallback {
    /**
     * 
     * @param type 0-ok, 1-cancel
     * @param selected the index of the selected item
     */
    public void onChoice(int type, int selected);
}
