/*
 * Stand-in for the ads SDK's rewarded ad (an ad service, not rebuilt here). A load fills, and a
 * shown ad grants its reward, only after a test's own o.fillForTest call.
 */
package com.google.android.gms.ads.e0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.o;
import com.google.android.gms.ads.q;

public class b {
    private FullScreenContentCallback callback;

    public static void a(Context context, String adUnitId, AdRequest request, final c_2 loadCallback) {
        o.answer(new Runnable() {
            @Override
            public void run() {
                loadCallback.b(new b());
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

    public void c(Activity activity, q rewardListener) {
        o.show(callback, rewardListener);
    }
}
