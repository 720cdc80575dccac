/*
 * Holds one preloaded rewarded ad and serves one waiting caller at a time. showRewarded either
 * attaches a FullScreenContentCallback and passes the ad to onAdReady, or reports onAdLoading and
 * starts loadRewarded. When that load succeeds while a callback is still stored, showRewarded is
 * entered again and takes the ready branch. The stored callback is cleared after it receives
 * onAdFinished or onAdFailed, so a stored callback gets at most one of these.
 */
package com.solrevel.photoframe;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAdManager {

    private static RewardedAdManager instance;
    private com.google.android.gms.ads.e0.b rewardedAd;
    private String adUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    private boolean retried = false;

    public interface RewardedAdCallback {
        void onAdLoading();   // no ad yet, loading
        void onAdFailed();   // failed
        void onAdFinished();
        void onAdReady(com.google.android.gms.ads.e0.b instance);
    }

    private RewardedAdCallback callback;

    public static RewardedAdManager getInstance() {
        if (instance == null) instance = new RewardedAdManager();
        return instance;
    }

    public void showRewarded(Context context, RewardedAdCallback callback) {
        // Each request gets a fresh single retry for the loads it triggers.
        retried =false;
        this.callback = callback;

        if (rewardedAd != null) {

            rewardedAd.b(new FullScreenContentCallback() {
                @Override
                public void b() {

                    if (RewardedAdManager.this.callback != null) {
                        RewardedAdManager.this.callback.onAdFinished();
                        // Cleared before loading the next ad, so that load's b() does not re-enter
                        // showRewarded for a caller that is done.
                        RewardedAdManager.this.callback = null;
                        loadRewarded(context);
                    }
                }

                @Override
                public void e() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if (RewardedAdManager.this.callback != null){
                        RewardedAdManager.this.callback.onAdFailed();
                        RewardedAdManager.this.callback = null;
                        loadRewarded(context);
                    }
                }
            });

            // Called only after the callback above is attached, so b() and
            // onAdFailedToShowFullScreenContent report to this caller.
            this.callback.onAdReady(rewardedAd);
        }else{
            callback.onAdLoading();
            loadRewarded(context);
        }
    }

    public void loadRewarded(Context context) {

        AdRequest adRequest = new AdRequest.Builder().c();

        com.google.android.gms.ads.e0.b.a(
                context,
                adUnitId,
                adRequest,
                new com.google.android.gms.ads.e0.c_2() {
                    @Override
                    public void a(LoadAdError adError) {
                        // Cleared so the next showRewarded takes the loading branch.
                        rewardedAd = null;

                        // If a caller is waiting, notify failure
                        if (callback != null) {
                            callback.onAdFailed();
                            callback = null;
                        }

                        // Retry once if not retried yet
                        if (!retried) {
                            // The waiting caller has already been told of the failure and cleared,
                            // so a successful retry only stores the ad for the next request.
                            retried = true;
                            loadRewarded(context);
                        }
                    }

                    @Override
                    public void b(com.google.android.gms.ads.e0.b ad) {
                        // Stored first so the re-entered showRewarded sees a non-null rewardedAd.
                        rewardedAd = ad;
                        if (callback != null) {
                            // A waiting caller takes the ready branch too, so the full-screen
                            // callback reports the end and loads the next ad.
                            showRewarded(context, callback);
                        }
                    }
                }
        );
    }
}
