/*
 * Starts MainActivity with an SnsServer answering the program's SNS calls and lets the main looper
 * run what setup posted. It then draws the decor view into a bitmap saved as target/screen.png and
 * writes each visible, non-empty text under it, depth first, to target/screen.txt. The server
 * address goes in through CloudConfig.PROPERTY_SERVER, and the finally block clears it and stops
 * the server even when run fails.
 */
package com.cmcm.magicam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.snsserver.SnsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The README's start command: starts the program on its host, Robolectric, as a launcher would,
 * and writes a picture of the screen (target/screen.png) and the texts it shows
 * (target/screen.txt). Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        // The stand-in SNS server (stubs/com/gallevio/snsserver) answers the program's SNS calls.
        SnsServer sns = SnsServer.start(0);
        // Set before the activity starts, so any SNS call made during setup already goes to this
        // server.
        System.setProperty(CloudConfig.PROPERTY_SERVER, sns.getBaseUrl());
        try {
            run();
        } finally {
            System.clearProperty(CloudConfig.PROPERTY_SERVER);
            sns.stop();
        }
    }

    private void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the tasks posted during setup, so the drawn screen includes what they add.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Math.max keeps both sizes at least 1, because createBitmap rejects a zero width or
        // height, as a view not yet laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Written as UTF-8, so texts in any script come out as shown.
        try (PrintWriter texts = new PrintWriter(new File("target", "screen.txt"), "UTF-8")) {
            writeTexts(root, texts);
        }
        System.out.println("Started " + activity.getClass().getName() + ": target/screen.png, target/screen.txt");
    }

    private static void writeTexts(View view, PrintWriter out) {
        // An invisible or gone view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons count too, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeTexts(group.getChildAt(i), out);
            }
        }
    }
}
