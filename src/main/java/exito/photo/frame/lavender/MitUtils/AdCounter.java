/*
 * Keeps an interstitial count and a state value as ints in a private SharedPreferences file named
 * by PREFS. Every method opens that file again through prefs, so any caller holding a Context of
 * the app sees the same values.
 */
package exito.photo.frame.lavender.MitUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the interstitials shown, kept in SharedPreferences so the count outlives the screen.
 */
public class AdCounter {
    public static int limit = 3;
    private static final String PREFS = "AdCounter";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getCount(Context context) {
        // A count that was never written reads as 0.
        return prefs(context).getInt("count", 0);
    }

    public static void setCount(Context context, int count) {
        // apply updates the in-memory copy at once and writes to disk later, so a getCount right
        // after this already sees the new count.
        prefs(context).edit().putInt("count", count).apply();
    }

    public static void setState(Context context, int state) {
        prefs(context).edit().putInt("state", state).apply();
    }
}
