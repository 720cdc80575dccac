/* Stand-in for the ads SDK's reward listener (an ad service, not rebuilt here): a(reward) earned. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.e0.a;

public interface q {
    void a(a rewardItem);
}
