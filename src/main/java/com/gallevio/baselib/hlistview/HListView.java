package com.gallevio.baselib.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/** A horizontal list of a ListAdapter's items; the selector drawable marks a pressed item. */
public class HListView extends AdapterView<ListAdapter> {

    private int selectorRes;
    private boolean drawSelectorOnTop;
    private boolean headerDividers = true;
    private boolean footerDividers = true;

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each item gets this drawable (a state list) as its foreground or background. */
    public void setSelector(int resId) {
        this.selectorRes = resId;
        applySelector();
    }

    /** Each item gets this drawable as its background. */
    public void setSelector(android.graphics.drawable.Drawable selector) {
        this.selectorRes = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(selector == null ? null : selector.getConstantState().newDrawable());
        }
    }

    public void setDrawSelectorOnTop(boolean onTop) {
        this.drawSelectorOnTop = onTop;
        applySelector();
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        this.headerDividers = enabled;
    }

    public void setFooterDividersEnabled(boolean enabled) {
        this.footerDividers = enabled;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        applySelector();
    }

    private void applySelector() {
        if (selectorRes == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (drawSelectorOnTop && android.os.Build.VERSION.SDK_INT >= 23) {
                getChildAt(i).setForeground(getContext().getDrawable(selectorRes));
            } else {
                getChildAt(i).setBackgroundResource(selectorRes);
            }
        }
    }
}
