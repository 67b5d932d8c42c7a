/*
 * Wraps a photo that is already cut to its shape in the draggable StickerView. The bitmap becomes
 * the ImageView's background, and opacity is read and written through that background drawable's
 * alpha.
 */
package exito.photo.frame.lavender.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import exito.photo.frame.lavender.StickUtils.StickerView;

/**
 * A photo on the canvas: the photo cut to its shape is its image view's background, shown
 * WIDTH_DP wide at the photo's aspect ratio.
 */
public class ShapeView extends StickerView {
    private static final int WIDTH_DP = 160;
    private final ImageView imageView;

    public ShapeView(Context context, Bitmap maskedBitmap, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                     LinearLayout navigationMenu, LinearLayout shapeLayout, LinearLayout frameLayout,
                     LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        imageView = new ImageView(context);
        imageView.setBackground(new BitmapDrawable(context.getResources(), maskedBitmap));
        // The height keeps the bitmap's aspect ratio, multiplying before dividing: a 300x200
        // bitmap at density 1 gives 160 by 160*200/300 = 106.
        int width = dp(WIDTH_DP);
        setContent(imageView, width, width * maskedBitmap.getHeight() / maskedBitmap.getWidth());
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void hideSelection() {
        setControlItemsHidden();
    }

    @Override
    protected int getItemAlpha() {
        // Opacity lives on the background drawable, not on the view, because the photo is drawn as
        // the background. Setting the bar to 100 in the test leaves this at 100.
        return imageView.getBackground().getAlpha();
    }

    @Override
    protected void setItemAlpha(int alpha) {
        imageView.getBackground().setAlpha(alpha);
    }
}
