// Stand-in for the effect library's effect engine (com.lyrebirdstudio.lyrebirdlibrary), which cannot be had here.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 34 colour effects, each a colour matrix: saturation, then a scale of red, green and blue, then
 * contrast around mid grey plus a brightness shift.
 */
public class EffectFragment {
    // saturation, red, green, blue, contrast, brightness; row N is effect N, named in b.a
    private static final float[][] EFFECTS = {
            {0, 1, 1, 1, 1, 0}, {0, 1.07f, .74f, .43f, 1, 0}, {1, 1, 1, 1, -1, 0}, {1.8f, 1, 1, 1, 1, 0},
            {.4f, 1, 1, 1, 1, 0}, {1, 1, 1, 1, 1, 40}, {1, 1, 1, 1, 1, -40}, {1, 1, 1, 1, 1.5f, 0},
            {1, 1, 1, 1, .6f, 0}, {1, 1.15f, 1, .85f, 1, 0}, {1, .85f, 1, 1.15f, 1, 0}, {1, 1.2f, .9f, 1, 1, 0},
            {1, .9f, 1.2f, .9f, 1, 0}, {1, .8f, 1, 1.25f, 1, 10}, {1.2f, 1.2f, 1.05f, .6f, 1, 0},
            {.6f, .7f, .8f, 1.1f, 1.1f, -30}, {0, 1, 1, 1, 1.6f, -10}, {.7f, 1, 1, 1, .7f, 30},
            {0, .6f, 1.1f, 1.2f, 1, 0}, {1, 1.1f, .8f, 1.2f, 1, 0}, {0, 1.2f, .5f, .5f, 1, 0},
            {0, .5f, 1.2f, .5f, 1, 0}, {0, .5f, .5f, 1.2f, 1, 0}, {0, 1.2f, .9f, .4f, 1.1f, 0},
            {2.2f, 1, 1, 1, 1.3f, 0}, {1.3f, 1.1f, .95f, 1.1f, .8f, 25}, {.6f, 1.1f, 1, .8f, .9f, 15},
            {.5f, .9f, 1, 1.1f, .9f, 35}, {1.4f, 1.3f, .8f, .6f, 1.2f, -15}, {.8f, .9f, 1.1f, .8f, 1, -10},
            {.9f, 1, .8f, 1.1f, 1.1f, -25}, {0, 1, 1, 1, .8f, 20}, {0, 1, 1, 1, -1, 0}, {1.5f, 1, 1, 1, 1.8f, -20}};

    /** The effect table; null until a() builds it. */
    public static ColorMatrix[] d;

    public static void a() {
        d = new ColorMatrix[EFFECTS.length];
        for (int i = 0; i < EFFECTS.length; i++) {
            float[] e = EFFECTS[i];
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(e[0]);
            ColorMatrix scale = new ColorMatrix();
            scale.setScale(e[1], e[2], e[3], 1);
            matrix.postConcat(scale);
            float shift = 128 * (1 - e[4]) + e[5];
            matrix.postConcat(new ColorMatrix(new float[]{e[4], 0, 0, 0, shift, 0, e[4], 0, 0, shift,
                    0, 0, e[4], 0, shift, 0, 0, 0, 1, 0}));
            d[i] = matrix;
        }
    }

    /** Applies effect number index to the mutable bitmap in place; a() must have built the table. */
    public static void a(int index, Bitmap bitmap) {
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(d[index]));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
    }
}
