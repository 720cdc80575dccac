/*
 * Stand-in for the ads SDK's interstitial ad (an ad service, not rebuilt here). A load fills only
 * after a test's own o.fillForTest call; showing calls the callback's e() then b().
 */
package com.google.android.gms.ads.b0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.o;

public class a {
    private FullScreenContentCallback callback;

    public static void a(Context context, String adUnitId, AdRequest request, final b loadCallback) {
        o.answer(new Runnable() {
            @Override
            public void run() {
                loadCallback.b(new a());
            }
        }, new o.Failure() {
            @Override
            public void failed(LoadAdError error) {
                loadCallback.a(error);
            }
        });
    }

    public void b(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        o.show(callback, null);
    }
}
