/*
 * Shows a sticker drawable in an ImageView inside StickerView, fixed at SIZE_DP by SIZE_DP. Its
 * opacity is the ImageView's image alpha.
 */
package exito.photo.frame.lavender.StickUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A sticker on the sticker layer, shown SIZE_DP square.
 */
public class ClipArt extends StickerView {
    private static final int SIZE_DP = 80;
    private final ImageView imageView;

    /**
     * This constructor takes navigationMenu before opacityLayout, the reverse of StickerView's
     * order, and passes each one on to its matching super parameter.
     */
    public ClipArt(Context context, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navigationMenu,
                   LinearLayout opacityLayout, LinearLayout shapeLayout, LinearLayout frameLayout,
                   LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        // At density 2 this gives 160 by 160 pixels, with StickerView's MARGIN added on every
        // side.
        setContent(imageView, dp(SIZE_DP), dp(SIZE_DP));
    }

    public void hideControls() {
        setControlItemsHidden();
    }

    @Override
    protected int getItemAlpha() {
        // Image alpha fades only the drawable, so the border and the opacity control keep full
        // opacity.
        return imageView.getImageAlpha();
    }

    @Override
    protected void setItemAlpha(int alpha) {
        imageView.setImageAlpha(alpha);
    }
}
