package exito.photo.frame.lavender.MitUtils.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import exito.photo.frame.lavender.R;

/**
 * Puts an interstitial before a step: start() shows the ad when one is loaded and reports back to
 * the activity (a ProcessCallback) when it closes, or at once when there is none.
 */
public class InterstitialLoader {

    public interface ProcessCallback {
        void onProcessFinished();
    }

    private final Activity activity;
    private final InterstitialAd interstitialAd;

    /**
     * The activity must implement ProcessCallback. reportFinished casts it, so any other activity
     * throws ClassCastException when the step ends.
     */
    public InterstitialLoader(Activity activity, final AdRequest adRequest) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.INTERSTIAL_ID));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reports first, then loads the next ad so that a later start() has one to show.
                reportFinished();
                interstitialAd.loadAd(adRequest);
            }
        });
        // With isAdVisible false nothing is ever loaded, so start() always reports at once.
        if (activity.getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Either path ends in exactly one onProcessFinished: here when no ad is ready, or in
     * onAdClosed after it is shown.
     */
    public void start() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            reportFinished();
        }
    }

    private void reportFinished() {
        ((ProcessCallback) activity).onProcessFinished();
    }
}
