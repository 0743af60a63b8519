/*
 * Performs a deferred click for a MaterialRippleLayout, and does nothing when the layout's
 * clickCancelled flag is set. If the direct parent is an AdapterView, the child's performClick is
 * tried first, and only when it returns false is an item click sent to that parent. Otherwise,
 * when inAdapterView is set, the item click goes to the ancestor that findParentAdapterView
 * returns. In all other cases only the child's performClick runs.
 */
package com.gallevio.imagelib.view;

import android.widget.AdapterView;

final class PerformClickRunnable implements Runnable {
    final MaterialRippleLayout layout;

    PerformClickRunnable(final MaterialRippleLayout rippleLayout) {
        this.layout = rippleLayout;
    }

    @Override
    public void run() {
        if (!this.layout.clickCancelled) {
            if (this.layout.getParent() instanceof AdapterView) {
                if (!this.layout.childView.performClick()) {
                    this.performItemClick((AdapterView) this.layout.getParent());
                }
                return;
            }
            if (this.layout.inAdapterView) {
                this.performItemClick(this.layout.findParentAdapterView());
                return;
            }
            this.layout.childView.performClick();
        }
    }

    /**
     * A null adapter view is ignored. When the adapter is null the item id is 0, and no item click
     * is sent when getPositionForView returns -1, which means the layout is not among the adapter
     * view's items.
     */
    private void performItemClick(final AdapterView adapterView) {
        if (adapterView != null) {
            final int positionForView = adapterView.getPositionForView(this.layout);
            long n;
            if (adapterView.getAdapter() != null) {
                n = adapterView.getAdapter().getItemId(positionForView);
            } else {
                n = 0L;
            }
            if (positionForView != -1) {
                adapterView.performItemClick(this.layout, positionForView, n);
            }
        }
    }
}
