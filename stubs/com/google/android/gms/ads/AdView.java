/* Stand-in for the ads SDK's banner AdView (an ad service, not rebuilt here): shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** A destroyed banner hears no more answers. */
    public void destroy() {
        listener = null;
    }

    /** The listener is read when the answer arrives, as it may be set after this call. */
    public void loadAd(AdRequest request) {
        o.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.m();
            }
        }, new o.Failure() {
            @Override
            public void failed(LoadAdError error) {
                if (listener != null) listener.onAdFailedToLoad(error);
            }
        });
    }
}
