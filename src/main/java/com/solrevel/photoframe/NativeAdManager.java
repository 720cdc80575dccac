package com.solrevel.photoframe;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdManager {

    private static NativeAdManager instance;
    private NativeAd nativeAd;
    private AdLoader nativeAdLoader;
    private boolean retried = false;

    /**
     * True while a caller from showNativeAd waits for an ad. The next successful load hands its ad
     * to that callback and clears the flag.
     */
    private boolean pendingShow = false;


    /** Check if native ad is ready */
    private boolean hasNativeAd() {
        return nativeAd != null;
    }

    // Callback for native ad requests
    public interface NativeAdCallback {
        void onAdLoaded(NativeAd ad);
        void onAdPending();
    }

    private NativeAdCallback callback;

    private String adUnitId = "YOUR_NATIVE_AD_UNIT_ID";

    public static NativeAdManager getInstance() {
        if (instance == null) instance = new NativeAdManager();
        return instance;
    }

    /** Load a new native ad */
    public void loadNativeAd(Context context) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // Stored even when nobody is waiting, so the next showNativeAd can deliver it at
                // once.
                nativeAd = ad;

                // If pendingShow is true, show it immediately
                if (callback != null && pendingShow) {
                    retried=false;
                    pendingShow = false;
                    callback.onAdLoaded(ad);
                    // After the hand-off, the next ad starts loading.
                    loadNativeAd(context);
                }
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Only one retry until showNativeAd or a delivered ad resets the flag.
                if (!retried) {
                    retried = true;
                    loadNativeAd(context);
                }
            }
        });

        nativeAdLoader = builder.a();
        refreshLoader();
    }

    /** Request an ad with the current loader */
    private void refreshLoader() {
        if (nativeAdLoader != null && !nativeAdLoader.a()) {
            nativeAdLoader.loadAd(new AdRequest.Builder().c());
        }
    }

    /**
     * Request native ad: delivers a preloaded ad if available, otherwise waits for the next one.
     * @param forceRefresh not used.
     */
    public void showNativeAd(Context context, NativeAdCallback callback, boolean forceRefresh) {
        // Only the latest callback is kept, so an earlier waiting caller is replaced.
        this.callback = callback;
        boolean ready = hasNativeAd();
        retried = false;
        if (ready) {
            pendingShow = false; // ad ready, no need to wait
            // nativeAd stays set after delivery and is replaced only when the next load succeeds.
            callback.onAdLoaded(nativeAd);
            loadNativeAd(context);
        } else {
            pendingShow = true; // ad not ready yet, wait until callback triggers
            loadNativeAd(context);
            callback.onAdPending();
        }
    }
}
