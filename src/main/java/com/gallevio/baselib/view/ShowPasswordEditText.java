/*
 * EditText that shows an icon as its right compound drawable and switches between masked and
 * visible password input when that icon is tapped. initDrawables loads both icons and installs the
 * hide icon, which also sets password input. onTouchEvent hit-tests the release point against the
 * icon and passes the other icon to updateDrawable. The touch is then passed on to EditText in
 * every case.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.gallevio.baselib.R;

public class ShowPasswordEditText extends EditText {

    private static final int hidePasswordIcon = R.drawable.icon_hidepassword;
    private static final int showPasswordIcon = R.drawable.icon_showpassword;

    /**
     * The icon last installed; comparing it with hidePasswordDrawable tells which input mode is
     * active.
     */
    private Drawable hidePasswordDrawable;
    private Drawable showPasswordDrawable;
    private Drawable currentDrawable;

    public ShowPasswordEditText(Context context) {
        super(context);
        this.initDrawables();
    }

    public ShowPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initDrawables();
    }

    public ShowPasswordEditText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        this.initDrawables();
    }

    private void initDrawables() {
        this.hidePasswordDrawable = this.getContext().getResources().getDrawable(hidePasswordIcon);
        this.showPasswordDrawable = this.getContext().getResources().getDrawable(showPasswordIcon);

        this.updateDrawable(this.hidePasswordDrawable);
    }

    private void updateDrawable(Drawable drawable) {
        // Calls with the current drawable do nothing; the inner check also skips the update when
        // that drawable already sits in the right slot.
        if (this.currentDrawable != drawable) {
            this.currentDrawable = drawable;
            Drawable drawables[] = this.getCompoundDrawables();

            if (this.currentDrawable != drawables[2]) {

                // Index 2 is the right drawable; the left, top and bottom drawables are passed
                // back unchanged.
                this.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                        drawables[1], this.currentDrawable, drawables[3]);

                // The hide icon pairs with masked password input and the show icon with
                // visible-password input.
                if (this.currentDrawable == this.hidePasswordDrawable)
                    this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else
                    this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.currentDrawable != null) {
            // Toggles only on ACTION_UP, and only inside the icon's intrinsic size measured in
            // from the padded right edge and centred vertically. With width 300, right padding 10 and an icon
            // 24 wide, x must be strictly between 266 and 290.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float x = event.getX();
                float y = event.getY();

                int right = this.getWidth() - this.getPaddingRight();
                // bottom is the icon's lower edge when the icon is centred between the compound
                // paddings. With height 100, paddings 10 and 10 and an icon 24 high, bottom is
                // (100+10-10+24)/2 = 62, so y must lie strictly between 38 and 62.
                int bottom = (this.getHeight() + this.getCompoundPaddingTop() - this.getCompoundPaddingBottom()
                        + this.currentDrawable.getIntrinsicHeight()) / 2;

                boolean isInsideX = x < right
                        && x > right - this.currentDrawable.getIntrinsicWidth();
                boolean isInsideY = y < bottom
                        && y > bottom - this.currentDrawable.getIntrinsicHeight();
                boolean isInside = isInsideX && isInsideY;

                if (isInside) {
                    this.updateDrawable(this.currentDrawable == this.hidePasswordDrawable ?
                            this.showPasswordDrawable :
                            this.hidePasswordDrawable);
                }
            }
        }
        // The event is always forwarded, so a tap on the icon still reaches normal EditText
        // handling.
        return super.onTouchEvent(event);
    }

}
