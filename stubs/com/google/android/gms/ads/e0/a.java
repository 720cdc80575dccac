/* Stand-in for the ads SDK's reward item (an ad service, not rebuilt here). */
package com.google.android.gms.ads.e0;

public class a {
}
