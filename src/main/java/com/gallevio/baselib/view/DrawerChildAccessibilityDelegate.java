package com.gallevio.baselib.view;

import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;

final class DrawerChildAccessibilityDelegate extends AccessibilityDelegateCompat {
    /**
     * Accessibility delegate that detaches views which are not accessible children
     * of the VerticalDrawerLayout from their parent node.
     */
    DrawerChildAccessibilityDelegate(VerticalDrawerLayout layout) {
        // Children that are not accessible get a null parent, so they drop out of the layout's
        // node tree, which matches the addChild filter in DrawerAccessibilityDelegate.
        drawer = layout;
    }

    final VerticalDrawerLayout drawer;

    @Override
    public void onInitializeAccessibilityNodeInfo(View child, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(child, info);
        if (!VerticalDrawerLayout.isAccessibleChild(child)) {
            info.setParent(null);
        }
    }
}
