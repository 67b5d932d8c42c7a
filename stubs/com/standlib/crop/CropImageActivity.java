// Stand-in for the crop library's crop screen (com.standlib.crop), which cannot be had here.
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without an interactive screen: with a fixed aspect ratio it keeps the largest centred area
 * of that ratio, writes it to the app's cache folder and finishes with RESULT_OK and its Uri; a
 * source that can't be read finishes with 204.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent options = getIntent();
        try (InputStream in = getContentResolver().openInputStream(options.getData())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int width = source.getWidth();
            int height = source.getHeight();
            int aspectX = options.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
            int aspectY = options.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            if (options.getBooleanExtra(CropImage.EXTRA_FIXED_ASPECT, false) && aspectX > 0 && aspectY > 0) {
                width = Math.min(width, height * aspectX / aspectY);
                height = width * aspectY / aspectX;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }
}
