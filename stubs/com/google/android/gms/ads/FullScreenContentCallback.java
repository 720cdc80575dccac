/*
 * Stand-in for the ads SDK's FullScreenContentCallback (an ad service, not rebuilt here): b()
 * dismissed, e() shown, onAdFailedToShowFullScreenContent.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void b() {
    }

    public void e() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
