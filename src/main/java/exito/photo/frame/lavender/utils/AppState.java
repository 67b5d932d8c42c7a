package exito.photo.frame.lavender.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import exito.photo.frame.lavender.ShapeUtils.ShapeItem;

import java.util.ArrayList;

/**
 * State shared by the screens: the photos on the canvas, the saved picture and the text fonts.
 */
public class AppState {
    /**
     * Static, so it outlives any one activity and is shared by every screen in the process until
     * the process ends.
     */
    public static ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    /**
     * Set before FinalActivity starts, which reads it and writes it out.
     */
    public static Bitmap resultBitmap;
    // Font files under assets/style/, picked by position on the text screen.
    public static String[] fontFiles = {"DejaVuSans.ttf", "DejaVuSerif.ttf"};

    /**
     * Draws the edit layout and, over it at its own offset, the sticker layout into one bitmap of
     * the edit layout's size.
     */
    public static Bitmap captureLayout(View editLayout, View stickerLayout) {
        // Both sizes must be above zero, so this is called after layout. createBitmap throws
        // otherwise.
        Bitmap bitmap = Bitmap.createBitmap(editLayout.getWidth(), editLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        editLayout.draw(canvas);
        // The sticker layout's offset from the edit layout, which holds only when both share a
        // parent. Example: a sticker layout 10 px lower draws its stickers 10 px lower.
        canvas.translate(stickerLayout.getLeft() - editLayout.getLeft(),
                stickerLayout.getTop() - editLayout.getTop());
        // Drawn last, so stickers cover the photos and the frame.
        stickerLayout.draw(canvas);
        return bitmap;
    }
}
