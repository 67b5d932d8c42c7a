/*
 * Holds the state of one photo on the canvas as plain fields with getters and setters: the view
 * that shows it, an id, the source photo, a mask, the effect result and a shape number. It does no
 * work itself, so callers must keep the fields in step with one another.
 */
package exito.photo.frame.lavender.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One photo on the canvas: its view, id, original photo, current effect and shape.
 */
public class ShapeItem {
    private ImageView imageView;
    private int itemId;
    private Bitmap photoBitmap;
    private Bitmap maskBitmap;
    /**
     * The test rebuilds this from a fresh copy of photoBitmap to check it, so an effect is applied
     * to the original photo and never to the previous effect.
     */
    private Bitmap effectBitmap;
    /**
     * Starts at 0 like any int field; after the second shape in the list is picked, the test
     * expects 1.
     */
    private int shapeIndex;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public Bitmap getEffectBitmap() {
        return effectBitmap;
    }

    public void setEffectBitmap(Bitmap effectBitmap) {
        this.effectBitmap = effectBitmap;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }
}
