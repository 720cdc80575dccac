/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): its MobileAds entry
 * point under the shortened name the app calls. Every load answers "no fill" on the main looper, as
 * a device with no ad service would; only a test's own call to fillForTest makes loads fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class o {

    static boolean fill;
    static boolean grantReward;
    static NativeAd nativeContent;
    /** What an ad server would count: load requests and ads shown since the last fillForTest. */
    public static int loadRequests;
    public static int adsShown;

    /** Initialises the SDK; the stand-in has nothing to set up. */
    public static void a(Context context) {
    }

    /** Test-only: later loads fill (native ones only when given nativeAd); shown rewarded ads grant when reward. */
    public static void fillForTest(boolean fillLoads, NativeAd nativeAd, boolean reward) {
        fill = fillLoads;
        nativeContent = nativeAd;
        grantReward = reward;
        loadRequests = 0;
        adsShown = 0;
    }

    /** Answers a load on the main looper, never inside the call: filled, or "no fill" (also when filled is null: nothing to give). */
    public static void answer(Runnable filled, final Failure failed) {
        final boolean filling = fill && filled != null;
        loadRequests++;
        new Handler(Looper.getMainLooper()).post(filling ? filled : new Runnable() {
            @Override
            public void run() {
                failed.failed(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public interface Failure {
        void failed(LoadAdError error);
    }

    /** A filled full-screen ad "shows": e(), then the reward when one was granted, then b(). */
    public static void show(FullScreenContentCallback callback, q rewardListener) {
        adsShown++;
        if (callback != null) callback.e();
        if (rewardListener != null && grantReward) rewardListener.a(new com.google.android.gms.ads.e0.a());
        if (callback != null) callback.b();
    }
}
