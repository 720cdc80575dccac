package com.solrevel.photoframe;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.photoeditor.wildlifeframes.R;

/**
 * A single shared instance whose retry flag covers every banner, so one failed load uses up the
 * retry for all later loads until refreshBanner clears it.
 */
public class BannerAdManager {

    public static BannerAdManager instance;
    private boolean retried = false;
    private String adUnitId = "YOUR_BANNER_AD_UNIT_ID";

    public static BannerAdManager getInstance() {
        // Created on the first call and kept for the life of the process.
        if (instance == null) instance = new BannerAdManager();
        return instance;
    }

    private AdSize computeAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Width in dp is the screen width in pixels divided by density, for example 1080 px at
        // density 2.75 gives 392 dp. The cast drops the fraction.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.a(activity, adWidth);
    }

    /** Loads a banner into the container, retrying once on failure */
    public void loadBanner(Activity activity, LinearLayout container) {
        // Clears the earlier banner, destroyed first, so repeated loads, including the retry, never
        // stack AdViews.
        if (container.getChildCount() > 0) {
            ((AdView) container.getChildAt(0)).destroy();
        }
        container.removeAllViews();

        // Create AdView
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        // Compute banner size and expand container
        AdSize adSize = computeAdSize(activity);
        // getLayoutParams is null until the container has a parent, and the height set below
        // depends on it.
        ViewGroup.LayoutParams params = container.getLayoutParams();

// Convert banner height from dp to pixels
        int bannerHeightPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                adSize.b(),   // banner height in dp
                activity.getResources().getDisplayMetrics()
        );

// Add the "five" dimension as bottom padding (converted to px)
        int bottomPaddingPx = Math.round(activity.getResources().getDimension(R.dimen.five));

// Apply new height to container
        params.height = bannerHeightPx + bottomPaddingPx;
        // The height is reserved before the ad request, so the space exists before any ad arrives.
        container.requestLayout();

        container.addView(adView);

        // Set ad size
        adView.setAdSize(adSize);

        // Load ad request
        AdRequest adRequest = new AdRequest.Builder().c();
        adView.loadAd(adRequest);

        // Set ad listener
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                // Retry once if failed
                if (!retried) {
                    // Set before reloading so a second failure ends here. Only refreshBanner
                    // resets it.
                    retried = true;
                    loadBanner(activity, container);
                }
            }

            @Override
            public void e() {
                super.e();
            }

            @Override
            public void m() {
                // Make the ad view visible
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void q() {
                super.q();
            }
        });
    }

    /** Call this to refresh banner (fetch a new one) */
    public void refreshBanner(Activity activity, LinearLayout container) {
        retried = false; // allow new retry cycle
        loadBanner(activity, container);
    }
}
