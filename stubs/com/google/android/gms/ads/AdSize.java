/* Stand-in for the ads SDK's AdSize (an ad service, not rebuilt here): an anchored adaptive banner size. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The banner for a width in dp: 15% of it, kept between 50 and 90 dp. */
    public static AdSize a(Context context, int widthDp) {
        return new AdSize(widthDp, Math.max(50, Math.min(90, Math.round(widthDp * 0.15f))));
    }

    /** Height in dp. */
    public int b() {
        return heightDp;
    }
}
