/* Stand-in for the ads SDK's interstitial load callback (an ad service, not rebuilt here): a failed, b loaded. */
package com.google.android.gms.ads.b0;

import com.google.android.gms.ads.LoadAdError;

public abstract class b {
    public void a(LoadAdError loadAdError) {
    }

    public void b(a interstitialAd) {
    }
}
