/*
 * Stand-in for the ads SDK's AdListener (an ad service, not rebuilt here): onAdFailedToLoad, e()
 * (closed), m() (loaded), q() (opened).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void e() {
    }

    public void m() {
    }

    public void q() {
    }
}
