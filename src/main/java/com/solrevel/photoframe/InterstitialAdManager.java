/*
 * Keeps one preloaded interstitial and offers it at most once per 15-second interval. loadAd fills
 * interstitialAd and retries once on a failed load. showAd runs the caller's listener at once when
 * the interval has not passed or no ad is loaded, and starts a load in the second case. Otherwise
 * it registers a FullScreenContentCallback and calls d(activity). The callbacks b() and
 * onAdFailedToShowFullScreenContent run the listener and schedule a reload. The static
 * lastShownTime and the retried flag are shared across calls through the single instance.
 */
package com.solrevel.photoframe;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private com.google.android.gms.ads.b0.a interstitialAd;
    private static String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    private boolean retried = false;
    /**
     * Only the e() callback moves this forward, and it uses the time captured when showAd was
     * entered.
     */
    private static long lastShownTime = 0;

    public interface OnAdFinishedListener {
        void onFinished();
    }

    private OnAdFinishedListener listener;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
            // Backdating by one interval makes the first showAd pass the check, since now minus
            // lastShownTime is at least 15000.
            lastShownTime = System.currentTimeMillis() - getIntervalMillis(); // allow instant show first time
        }
        return instance;
    }

    /** Ad interval: 15 seconds */
    private static long getIntervalMillis() {
        return 15 * 1000L;
    }

    /** Is ad ready */
    private boolean isAdReady() {
        return interstitialAd != null;
    }
    /** Schedule ad reload after a delay derived from the interval */
    private void scheduleReload(Context context) {
        long reloadDelay = getIntervalMillis() - (70 * 1000L);

        new CountDownTimer(reloadDelay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                loadAd(context);
            }
        }.start();
    }

    /** Load an interstitial ad, retrying once on failure */
    public void loadAd(Context context) {

        AdRequest request = new AdRequest.Builder().c();

        com.google.android.gms.ads.b0.a.a(
                context,
                adUnitId,
                request,
                new com.google.android.gms.ads.b0.b() {
                    @Override
                    public void a(LoadAdError loadAdError) {
                        // Cleared so isAdReady returns false and showAd runs the listener without
                        // an ad.
                        interstitialAd = null;

                        // Retry once
                        if (!retried) {
                            // Only one retry happens here, and showAd resets the flag when the
                            // interval has passed, so each show cycle gets one.
                            retried = true;
                            loadAd(context);
                        }
                    }

                    @Override
                    public void b(com.google.android.gms.ads.b0.a ad) {
                        interstitialAd = ad;
                    }
                }
        );
    }


    /** Show ad only if interval passed */
    public void showAd(Activity activity, OnAdFinishedListener listener) {
        final long now = System.currentTimeMillis();

        // ------------------------------
        // If interval not ready → allow action immediately without ad
        // ------------------------------
        if (now - lastShownTime < getIntervalMillis()) {
            // Example: last shown at 100000 ms and now 110000 gives 10000, which is less than
            // 15000, so the listener runs and no ad is involved.
            this.listener = listener;
            listener.onFinished();   // allow action immediately
            return;
        }

        // A new show cycle gets a fresh single retry for any load it triggers.
        retried = false;

        if (isAdReady()) {

            // Kept on the instance because the callbacks read it through
            // InterstitialAdManager.this.
            this.listener = listener;

            interstitialAd.b(new FullScreenContentCallback() {

                @Override
                public void b() {
                    // Both ending callbacks return control to the caller first, then start the
                    // next load through scheduleReload.
                    if (InterstitialAdManager.this.listener != null)
                        InterstitialAdManager.this.listener.onFinished();

                    scheduleReload(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if (InterstitialAdManager.this.listener != null)
                        InterstitialAdManager.this.listener.onFinished();

                    scheduleReload(activity);
                }

                // Sets lastShownTime to now as captured at the start of showAd, so the interval
                // counts from the show request.
                @Override
                public void e() {
                    // Update lastShownTime
                    lastShownTime = now;
                }
            });

            interstitialAd.d(activity);

        } else {
            // Ad not ready → load and let action proceed immediately
            loadAd(activity);
            // The caller's action goes ahead at once, and the load started above fills
            // interstitialAd for a later showAd.
            listener.onFinished();
        }
    }
}
