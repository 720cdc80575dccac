/* Stand-in for the ads SDK's native AdLoader (an ad service, not rebuilt here). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** Whether a load is under way. */
    public boolean a() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        o.answer(o.nativeContent == null ? null : new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (nativeListener != null) nativeListener.onNativeAdLoaded(o.nativeContent);
            }
        }, new o.Failure() {
            @Override
            public void failed(LoadAdError error) {
                loading = false;
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader a() {
            return new AdLoader(nativeListener, adListener);
        }
    }
}
