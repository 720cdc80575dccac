/* Stand-in for FishBun's entry point (not served by any registry). */
package com.sangcomz.fishbun;

import android.app.Activity;

public class b {
    private final Activity activity;

    private b(Activity activity) {
        this.activity = activity;
    }

    public static b e(Activity activity) {
        return new b(activity);
    }

    /** The picker's settings, with the adapter that loads its thumbnails. */
    public c_2 d(com.sangcomz.fishbun.l.a.b.a imageAdapter) {
        return new c_2(activity, imageAdapter);
    }
}
