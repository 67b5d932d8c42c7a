/*
 * Shows text in a centred 32sp TextView that fills the StickerView. Callers set the text, colour
 * and font, and can put a shader on the text paint. setshader tiles one of PATTERNS over the
 * glyphs, and setColorCombinationShaderAddText fills them with a vertical gradient from one of
 * COLOR_PAIRS. Opacity is the whole TextView's alpha, converted between 0 to 255 and 0 to 1.
 */
package exito.photo.frame.lavender.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import exito.photo.frame.lavender.R;

/**
 * Text on the sticker layer, in one colour, or filled with a repeating pattern or a two-colour
 * gradient.
 */
public class StickerTextView extends StickerView {
    /**
     * PATTERNS and COLOR_PAIRS are indexed from 0. The text screen subtracts its leading none
     * entry before sending a position here.
     */
    public static final int[] PATTERNS = {R.drawable.pattern0, R.drawable.pattern1, R.drawable.pattern2};
    public static final int[][] COLOR_PAIRS = {{0xFFFF5E62, 0xFFFFC371}, {0xFF2193B0, 0xFF6DD5ED},
            {0xFF11998E, 0xFF38EF7D}};
    private final TextView textView;

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                           LinearLayout navigationMenu, LinearLayout shapeLayout, LinearLayout frameLayout,
                           LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(32);
        setContent(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void settext(String text) {
        textView.setText(text);
    }

    public void settextcolor(int color) {
        textView.setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setshader(int position, boolean enabled) {
        // When enabled is false nothing changes, so a shader set earlier stays on the paint.
        if (enabled) {
            textView.getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    PATTERNS[position]), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    public void setColorCombinationShaderAddText(int position, boolean enabled) {
        if (enabled) {
            // The gradient runs from the pair's first colour at y 0 to its second colour one text
            // size, in pixels, lower. MIRROR then reverses it, so the bands repeat every two text
            // sizes down the view.
            textView.getPaint().setShader(new LinearGradient(0, 0, 0, textView.getTextSize(),
                    COLOR_PAIRS[position][0], COLOR_PAIRS[position][1], Shader.TileMode.MIRROR));
        }
    }

    @Override
    protected int getItemAlpha() {
        // The round trip holds: setItemAlpha(100) stores 100/255, about 0.392, and 0.392 * 255
        // rounds back to 100, so the bar reads back the value it set.
        return Math.round(textView.getAlpha() * 255);
    }

    @Override
    protected void setItemAlpha(int alpha) {
        textView.setAlpha(alpha / 255f);
    }
}
