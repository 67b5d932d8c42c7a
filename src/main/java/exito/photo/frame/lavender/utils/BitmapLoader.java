package exito.photo.frame.lavender.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapLoader {

    /**
     * Decodes the image file that the Uri names; null when it is missing or not an image.
     */
    public static Bitmap loadBitmap(Uri uri) {
        // Works only for file Uris. A content Uri's path is not a file path, and decodeFile then
        // returns null.
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
