package exito.photo.frame.lavender.utils;

import exito.photo.frame.lavender.R;

/**
 * shapeThumbs is the same array object as maskResIds, so changing an entry in one changes both.
 */
public class DrawableIds {
    // Each mask is a solid shape on a transparent ground; the photo keeps only the shape's pixels.
    public static Integer[] maskResIds = {R.drawable.mask_square, R.drawable.mask_circle,
            R.drawable.mask_triangle, R.drawable.mask_diamond};
    // The masks show well on the shape panel, so they are their own thumbnails.
    public static Integer[] shapeThumbs = maskResIds;

    /**
     * Category n is stickerCategoryn. SmileyActivity's tags "1" to "8" select them in order.
     */
    public static Integer[] stickerCategory1 = {R.drawable.sticker1_0, R.drawable.sticker1_1, R.drawable.sticker1_2};
    public static Integer[] stickerCategory2 = {R.drawable.sticker2_0, R.drawable.sticker2_1, R.drawable.sticker2_2};
    public static Integer[] stickerCategory3 = {R.drawable.sticker3_0, R.drawable.sticker3_1, R.drawable.sticker3_2};
    public static Integer[] stickerCategory4 = {R.drawable.sticker4_0, R.drawable.sticker4_1, R.drawable.sticker4_2};
    public static Integer[] stickerCategory5 = {R.drawable.sticker5_0, R.drawable.sticker5_1, R.drawable.sticker5_2};
    public static Integer[] stickerCategory6 = {R.drawable.sticker6_0, R.drawable.sticker6_1, R.drawable.sticker6_2};
    public static Integer[] stickerCategory7 = {R.drawable.sticker7_0, R.drawable.sticker7_1, R.drawable.sticker7_2};
    public static Integer[] stickerCategory8 = {R.drawable.sticker8_0, R.drawable.sticker8_1, R.drawable.sticker8_2};
}
