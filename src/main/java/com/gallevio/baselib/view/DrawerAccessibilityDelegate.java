/*
 * Accessibility delegate for a VerticalDrawerLayout that reports the layout under its own class
 * name and exposes only the children that VerticalDrawerLayout.isAccessibleChild accepts. Node
 * info is built by running the default initialization on a scratch copy and moving selected
 * properties across, so the real node gets a filtered child list. Window-state-change events carry
 * the visible drawer's title in place of the default text. Events from rejected children are
 * dropped before they reach the parent.
 */
package com.gallevio.baselib.view;

import android.graphics.Rect;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

final class DrawerAccessibilityDelegate extends AccessibilityDelegateCompat {
    /**
     * Owning layout, queried for the visible drawer, its gravity and its title.
     */
    final VerticalDrawerLayout drawer;
    /**
     * Scratch rect reused for both bounds copies, so node initialization allocates none.
     */
    private final Rect tempRect = new Rect();

    DrawerAccessibilityDelegate(VerticalDrawerLayout layout) {
        drawer = layout;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // Default initialization goes into this copy rather than into info, so only the properties
        // copied below and the filtered children reach info.
        AccessibilityNodeInfoCompat superNode = AccessibilityNodeInfoCompat.obtain(info);
        super.onInitializeAccessibilityNodeInfo(host, superNode);

        info.setClassName(VerticalDrawerLayout.class.getName());
        info.setSource(host);
        ViewParent parent = ViewCompat.getParentForAccessibility(host);
        if (parent instanceof View) info.setParent((View) parent);

        Rect rect = tempRect;

        superNode.getBoundsInParent(rect);
        info.setBoundsInParent(rect);

        superNode.getBoundsInScreen(rect);
        info.setBoundsInScreen(rect);

        info.setVisibleToUser(superNode.isVisibleToUser());
        info.setPackageName(superNode.getPackageName());
        info.setContentDescription(superNode.getContentDescription());
        info.setEnabled(superNode.isEnabled());
        info.setClickable(superNode.isClickable());
        info.setFocusable(superNode.isFocusable());
        info.setFocused(superNode.isFocused());
        info.setAccessibilityFocused(superNode.isAccessibilityFocused());
        info.setSelected(superNode.isSelected());
        info.setLongClickable(superNode.isLongClickable());

        info.addAction(superNode.getActions());

        // The copy is recycled once every value has been transferred and must not be read after
        // this.
        superNode.recycle();

        // Assumes host is a ViewGroup; any other host fails this cast.
        final ViewGroup hostGroup = (ViewGroup) host;
        final int childCount = hostGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childAt = hostGroup.getChildAt(i);
            if (VerticalDrawerLayout.isAccessibleChild(childAt)) {
                info.addChild(childAt);
            }
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);

        event.setClassName(VerticalDrawerLayout.class.getName());
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // Returning true for window state changes stops the default dispatch. The event text then
        // gains only the drawer title, and only when a drawer is visible and its title is
        // non-null.
        if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            List<CharSequence> text = event.getText();
            View drawerView = drawer.getVisibleDrawerView();
            if (drawerView != null) {
                int verticalGravity = drawer.getDrawerViewGravity(drawerView);
                CharSequence title = drawer.getDrawerTitle(verticalGravity);
                if (title != null) text.add(title);
            }
            return true;
        } else {
            return super.dispatchPopulateAccessibilityEvent(host, event);
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
            AccessibilityEvent event) {
        // Events from children that isAccessibleChild rejects are swallowed by returning false.
        if (VerticalDrawerLayout.isAccessibleChild(child)) {
            return super.onRequestSendAccessibilityEvent(host, child, event);
        }
        return false;
    }
}
