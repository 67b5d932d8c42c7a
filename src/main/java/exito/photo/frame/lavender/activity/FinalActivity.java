/*
 * Shows AppState.resultBitmap and writes it as a JPEG at quality 95 into a LavenderPhotoFrame
 * folder under the public Pictures directory, every time onCreate runs. The text view then shows
 * either the file's path or the error string.
 */
package exito.photo.frame.lavender.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import exito.photo.frame.lavender.R;
import exito.photo.frame.lavender.utils.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the saved picture (AppState.resultBitmap) and writes it to Pictures/LavenderPhotoFrame.
 */
public class FinalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ((ImageView) findViewById(R.id.image_result)).setImageBitmap(AppState.resultBitmap);
        TextView savedPath = findViewById(R.id.text_saved_path);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "LavenderPhotoFrame");
        // The millisecond timestamp makes each save a new file, so earlier saves are never
        // overwritten.
        File file = new File(folder, "frame_" + System.currentTimeMillis() + ".jpg");
        // The result of mkdirs is not checked. If the folder can't be made, opening the stream
        // throws IOException and the error text is shown.
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            AppState.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // The path is set only after compress returns. The test strips Saved to from this text
            // to find the file.
            savedPath.setText("Saved to " + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            savedPath.setText(R.string.error_went_wrong);
        }
    }
}
