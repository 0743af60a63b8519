package com.gallevio.imagelib.freecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.common.BitmapFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's crop screen, which CloudConfig's crop intents open: the picture of the intent's data
 * (a file) under a square crop box (CropView). Done writes the part under the box to a JPEG in the
 * cache and answers RESULT_OK with its "crop_path" and the intent's "type" (11 a selfie); Cancel
 * and back answer RESULT_CANCELED. A picture that can't be read cancels at once.
 */
public class CropActivity extends Activity {
    private static final int MAX_PIXELS = 2048 * 2048;

    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        Bitmap bitmap = uri != null ? BitmapFiles.decodeFileSampled(uri.getPath(), -1, MAX_PIXELS) : null;
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.gallevio_imagelib_crop);
        cropView = (CropView) findViewById(R.id.gallevio_imagelib_imageCropPhoto);
        cropView.setBitmap(bitmap);
        findViewById(R.id.gallevio_imagelib_btncancelCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.gallevio_imagelib_btnheadCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropView.crop().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("crop_path", file.getPath())
                .putExtra("type", getIntent().getIntExtra("type", 0)));
        finish();
    }
}
