package exito.photo.frame.lavender.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class PathResolver {

    /**
     * Turns a file path (the path part of a photo's or a crop result's Uri) into a file Uri
     * string, encoded so that Uri.parse gives the same path back whatever characters it holds.
     */
    public static String resolvePath(Context context, String path) {
        return Uri.fromFile(new File(path).getAbsoluteFile()).toString();
    }
}
