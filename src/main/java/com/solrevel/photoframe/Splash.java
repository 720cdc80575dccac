package com.solrevel.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.o;
import com.photoeditor.wildlifeframes.R;

/**
 * Splash screen shown when the app is first opened.
 * It initialises ads, pre-loads an interstitial ad and a native ad in the
 * background, then navigates to SelectImageActivity after 3 seconds.
 */
public class Splash extends Activity {

    /** How long to show the splash screen before navigating (3000ms = 3 sec). */
    long splashDelayMs = 3000;
    /**
     * Created on the main thread during construction, so posted runnables run on the main thread.
     */
    Handler handler = new Handler();
    /** The action to run after a delay: open SelectImageActivity. */
    Runnable navigateRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ads SDK is initialised before the preloads below request ads.
        o.a(getApplicationContext()); // Initialise the ads SDK
        super.onCreate(savedInstanceState);

        // Load splash.xml layout
        setContentView(R.layout.splash);

        // Pre-load an interstitial ad
        InterstitialAdManager.getInstance().loadAd(this);

        // Pre-load a native ad for SelectImageActivity
        NativeAdManager.getInstance().loadNativeAd(this);

        // Set up the navigation action - goes to SelectImageActivity and closes Splash
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                Intent activityChangeIntent = new Intent(Splash.this, SelectImageActivity.class);
                startActivity(activityChangeIntent);
                // finish() keeps Splash off the back stack, so back from the next screen leaves
                // the app.
                finish();
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remove the pending navigation if user leaves app during splash
        if (navigateRunnable != null) {
            // Leaving during the splash cancels the pending navigation, so the next screen is not
            // launched in the background.
            handler.removeCallbacks(navigateRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Post the delayed navigation - waits splashDelayMs before proceeding
        if (navigateRunnable != null) {
            // Every resume restarts the full delay. For example, pausing after 2000 ms and
            // resuming waits another 3000 ms. navigateRunnable is set in onCreate, which runs
            // before onResume.
            handler.postDelayed(navigateRunnable, splashDelayMs);
        }
    }
}
