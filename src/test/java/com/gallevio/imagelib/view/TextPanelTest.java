/*
 * Checks the text tool from typing to the finished picture. Text typed into the EditText moves to
 * the DragTextView label on commitText. The label's layout rectangle becomes the text bounds used
 * when drawTextOnBitmap paints the text into the picture. The panel must be given the activity and
 * laid out at the picture's size, 400 by 600, before the text is committed and burnt in.
 */
package com.gallevio.imagelib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallevio.imagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Typed text on the preview: typed, committed to the drag label, dragged, and burnt into the picture. */
@RunWith(RobolectricTestRunner.class)
public class TextPanelTest {

    @Test
    public void typedTextIsDraggedAndBurntIntoThePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextPanel panel = (TextPanel) activity.getLayoutInflater().inflate(R.layout.gallevio_imagelib_text_panel, null);
        panel.setActivity(activity);
        // The content size matches the 400 by 600 bitmap, so label coordinates and bitmap pixels
        // use the same scale.
        activity.setContentView(panel, new ViewGroup.LayoutParams(400, 600));
        panel.showPanel();
        EditText edit = panel.findViewById(R.id.et_text_content);
        edit.setText("Hi");
        panel.commitText();
        DragTextView label = panel.findViewById(R.id.tv_text_content);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Hi", label.getText().toString());
        // Setting the layout directly moves the label to 50,300 through 250,360 without any touch
        // events.
        label.layout(50, 300, 250, 360);   // where the label was dragged to

        Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // Burning the text records the label's bounds and text in getText(); the first argument is
        // passed as false.
        Bitmap burnt = panel.drawTextOnBitmap(false, picture);
        assertEquals(new Rect(50, 300, 250, 360), panel.getText().bounds);
        assertEquals("Hi", panel.getText().label);
        // Pixel 55,305 lies inside the label rectangle and must be painted, while 10,10 lies
        // outside it and must stay white.
        assertNotEquals(Color.WHITE, burnt.getPixel(55, 305));
        assertEquals(Color.WHITE, burnt.getPixel(10, 10));
        // Burning text into the picture leaves the panel open.
        assertTrue(panel.isPanelVisible());
    }

    /** The panel keeps its layout's settings: it stays hidden over the preview until it is opened. */
    @Test
    public void panelIsHiddenUntilOpened() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextPanel panel = (TextPanel) activity.getLayoutInflater().inflate(R.layout.gallevio_imagelib_text_panel, null);
        // Right after inflation, with no showPanel call, the panel reports itself hidden.
        assertFalse(panel.isPanelVisible());
    }
}
