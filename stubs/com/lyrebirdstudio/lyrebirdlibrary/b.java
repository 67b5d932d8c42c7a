// Stand-in for the effect library's effect list (com.lyrebirdstudio.lyrebirdlibrary), which cannot be had here.
package com.lyrebirdstudio.lyrebirdlibrary;

/**
 * The names the effect list shows; position N is EffectFragment's effect N.
 */
public class b {
    public static String[] a = {"Gray", "Sepia", "Invert", "Vivid", "Muted", "Bright", "Dark", "Contrast",
            "Soft", "Warm", "Cool", "Rose", "Lime", "Ocean", "Gold", "Night", "Noir", "Fade", "Cyan", "Purple",
            "Red", "Green", "Blue", "Amber", "Pop", "Dream", "Retro", "Frost", "Ember", "Moss", "Dusk", "Silver",
            "Negative", "Burn"};
}
