// Stand-in for the crop library's entry point (com.standlib.crop), which cannot be had here.
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen (CropImageActivity) for request 203 and reads its result back.
 */
public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_ASPECT_X = "CROP_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_ASPECT_Y";
    static final String EXTRA_FIXED_ASPECT = "CROP_FIXED_ASPECT";

    public static Builder a(Uri source) {
        return new Builder(source);
    }

    /** The result that a crop screen's result Intent carries, or null without one. */
    public static ActivityResult a(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        return new ActivityResult(data.getData());
    }

    public static class Builder {
        private final Intent options = new Intent();

        Builder(Uri source) {
            options.setData(source);
        }

        /** Guidelines only matter on an interactive screen, which this stand-in does not have. */
        public Builder a(CropImageView.c guidelines) {
            return this;
        }

        /** Multi-touch only matters on an interactive screen, which this stand-in does not have. */
        public Builder c(boolean multiTouchEnabled) {
            return this;
        }

        public Builder d(boolean fixAspectRatio) {
            options.putExtra(EXTRA_FIXED_ASPECT, fixAspectRatio);
            return this;
        }

        public Builder a(int aspectX, int aspectY) {
            options.putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        public void a(Activity activity) {
            activity.startActivityForResult(new Intent(options).setClass(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's Uri. */
        public Uri c() {
            return uri;
        }
    }
}
