/*
 * Caches the text view of a choice row; ChoiceAdapter stores it as the row's tag for reuse.
 */
package com.gallevio.baselib.ui.dialog;

import android.widget.TextView;

final class ChoiceViewHolder {
    final ChoiceAdapter adapter;
    TextView textView;
    
    ChoiceViewHolder(ChoiceAdapter adapter) {
        this.adapter = adapter;
    }
}
