/*
 * A PopupWindow wrapped around an already inflated ViewGroup, which routes the menu's interactions
 * to a MenuListener. Plain clicks go to onButtonClick. In video mode the constructor also sets the
 * auto-save switch from its stored preference and forwards its changes to onToggleChanged. It
 * hands the aspect and timer views to onButtonBound for the listener to set up, and registers this
 * popup as the click handler for the aspect row and the settings entry. dismiss() additionally
 * tells an optional PopupDismissListener that the popup closed.
 */
package com.gallevio.imagelib.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gallevio.baselib.common.PopupDismissListener;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.common.CameraPreferences;

public final class ToolbarMenuPopup extends PopupWindow implements
        View.OnClickListener {

    private ViewGroup container;
    MenuListener menuListener;
    private PopupDismissListener dismissListener;
    private KSwitchButton autoSaveSwitch;

    @Override
    public void onClick(final View v) {
        if (this.menuListener != null) {
            this.menuListener.onButtonClick(v);
        }
    }

    public ToolbarMenuPopup(final ViewGroup group,
            final MenuListener listener) {
        // The short constructor defaults to video mode, so the group must contain every video-mode
        // view id.
        this(group, true, listener);
    }

    public ToolbarMenuPopup(final ViewGroup group, final boolean isVideoMode, final MenuListener listener) {
        // The group becomes the popup's content, sized to wrap its content and focusable.
        super(group, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.container = group;
        this.dismissListener = null;
        this.menuListener = listener;
        // Outside video mode none of the menu views are wired, so clicks reach the listener only
        // through views that the caller registers.
        if (isVideoMode) {
            this.autoSaveSwitch = (KSwitchButton) this.container.findViewById(R.id.sw_auto_save);
            // The switch starts from the "pref_camera_auto_save_key" preference, defaulting to
            // false. This class does not write the preference back; the change is only passed to
            // onToggleChanged.
            this.autoSaveSwitch.setSwitchState(CameraPreferences.getInstance().getBoolean(
                    "pref_camera_auto_save_key", false));
            this.autoSaveSwitch.setKCheckBoxOnCheckListener(new OnCheckChangedListener() {
                @Override
                public void onCheckChanged(final View view, final boolean b) {
                    if (ToolbarMenuPopup.this.menuListener != null) {
                        ToolbarMenuPopup.this.menuListener.onToggleChanged(view, b);
                    }
                }
            });
            // The aspect button and the timer view get no click listener here. They are only
            // handed to onButtonBound for the listener to set up.
            final MultiToggleImageButton aspectButton = (MultiToggleImageButton) this.container.findViewById(R.id.toolbar_menu_button_aspect_radio);
            if (this.menuListener != null) {
                this.menuListener.onButtonBound(aspectButton);
            }
            this.container.findViewById(R.id.toolbar_menu_aspect_radio).setOnClickListener(this);
            final View timerView = this.container.findViewById(R.id.toolbar_menu_timer);
            if (this.menuListener != null) {
                this.menuListener.onButtonBound(timerView);
            }
            this.container.findViewById(R.id.toolbar_menu_setting).setOnClickListener(this);
        }
        // ColorDrawable(0) is fully transparent. A background is set, together with
        // outside-touchable and focusable, so that a touch outside the popup closes it.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }

    public final void setDismissListener(final PopupDismissListener dismisslistener) {
        this.dismissListener = dismisslistener;
    }

    public final void showAt(final View window, final int xoff, final int yoff) {
        // Anchors the popup below the given view, shifted by the offsets.
        super.showAsDropDown(window, xoff, yoff);
    }

    @Override
    public final void dismiss() {
        // The listener is told after the window has closed, and always receives true.
        super.dismiss();
        if (this.dismissListener != null) {
            this.dismissListener.onPopupDismiss(true);
        }
    }

    @Override
    public final boolean isShowing() {
        return super.isShowing();
    }
}
