/* Stand-in for the ads SDK's rewarded load callback (an ad service, not rebuilt here): a failed, b loaded. */
package com.google.android.gms.ads.e0;

import com.google.android.gms.ads.LoadAdError;

public abstract class c_2 {
    public void a(LoadAdError loadAdError) {
    }

    public void b(b rewardedAd) {
    }
}
