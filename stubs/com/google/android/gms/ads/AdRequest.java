/* Stand-in for the ads SDK's AdRequest (an ad service, not rebuilt here). */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest c() {
            return new AdRequest();
        }
    }
}
