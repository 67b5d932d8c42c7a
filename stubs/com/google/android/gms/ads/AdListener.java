// Stand-in for the ad service's listener (com.google.android.gms.ads); the real SDK cannot be had here.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad; each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
