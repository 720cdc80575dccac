/*
 * Robolectric tests of the four ad managers' rules: how often an interstitial shows, how often a
 * failed load is retried, and how rewarded, native and banner ads reach their callers. Every test
 * starts from Host.resetAds, which calls o.fillForTest(false, null, false) and clears each
 * manager's instance. Callbacks record what they hear in heard, in order. Queued work and clock
 * time advance only through ShadowLooper, so each test decides when loads finish and how many
 * seconds pass.
 */
package com.solrevel.photoframe;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.o;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solrevel.photoframe") // the app's clock follows the looper's
public class AdManagersTest {
    private Activity activity;
    /**
     * JUnit builds a new test object for each test, so this list starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.resetAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialShowsAtMostOnceInFifteenSecondsAndTheActionAlwaysGoesOn() {
        o.fillForTest(true, null, false);
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        // Idling after the load lets it finish before showAd is called.
        ads.loadAd(activity);
        ShadowLooper.idleMainLooper();
        ads.showAd(activity, () -> heard.add("go"));
        assertEquals(1, o.adsShown);
        // At 14 s the second call is inside the window: nothing is shown, but its action still
        // runs.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        ads.showAd(activity, () -> heard.add("go"));
        assertEquals(1, o.adsShown);
        // At exactly 15 s the third call shows again, so the window ends at 15 s, not after it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ads.showAd(activity, () -> heard.add("go"));
        assertEquals(2, o.adsShown);
        // Three "go" entries: the action ran on every call, whether or not an ad showed.
        assertEquals(3, heard.size());
    }

    @Test
    public void interstitialWithNoneReadyGoesOnAndLoadsRetryingOnce() {
        // With nothing loaded, the action runs at once, before the looper has been idled.
        InterstitialAdManager.getInstance().showAd(activity, () -> heard.add("go"));
        assertEquals(1, heard.size());
        ShadowLooper.idleMainLooper();
        assertEquals(0, o.adsShown);
        // Two requests: the load started by showAd and one retry after it failed, and no more
        // after that.
        assertEquals(2, o.loadRequests);
    }

    /**
     * Each callback method records its own name. onAdReady also passes the activity to the ad's c,
     * with a listener that records "reward".
     */
    private RewardedAdManager.RewardedAdCallback rewardedCallback() {
        return new RewardedAdManager.RewardedAdCallback() {
            @Override
            public void onAdLoading() {
                heard.add("loading");
            }

            @Override
            public void onAdFailed() {
                heard.add("failed");
            }

            @Override
            public void onAdFinished() {
                heard.add("finished");
            }

            @Override
            public void onAdReady(com.google.android.gms.ads.e0.b ad) {
                heard.add("ready");
                ad.c(activity, reward -> heard.add("reward"));
            }
        };
    }

    @Test
    public void rewardedLoadsWhenNoneIsReadyAndRetriesOnce() {
        RewardedAdManager.getInstance().showRewarded(activity, rewardedCallback());
        ShadowLooper.idleMainLooper();
        // The caller hears "loading" at once and then "failed" once the load and its retry have
        // both failed. It never hears "ready".
        assertEquals(List.of("loading", "failed"), heard);
        assertEquals(2, o.loadRequests);
    }

    @Test
    public void rewardedShowsAReadyAdThroughItsCallbacks() {
        o.fillForTest(true, null, true);
        RewardedAdManager.getInstance().loadRewarded(activity);
        ShadowLooper.idleMainLooper();
        RewardedAdManager.getInstance().showRewarded(activity, rewardedCallback());
        // No "loading" entry: the ad was ready before the call, so the callback gets it directly.
        assertEquals(List.of("ready", "reward", "finished"), heard);
    }

    @Test
    public void rewardedLoadedForAWaitingCallerReportsItsEndAndLoadsTheNext() {
        o.fillForTest(true, null, true);
        RewardedAdManager.getInstance().showRewarded(activity, rewardedCallback());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loading", "ready", "reward", "finished"), heard);
        // Two requests: the load started for the waiting caller, and the next load started after
        // that ad finished.
        assertEquals(2, o.loadRequests);
    }

    @Test
    public void nativeDeliversAReadyAdOrWaitsForTheNext() {
        NativeAd ad = new NativeAd("Safari", null, "Go", null);
        o.fillForTest(true, ad, false);
        List<NativeAd> delivered = new ArrayList<>();
        NativeAdManager.NativeAdCallback callback = new NativeAdManager.NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeAd loaded) {
                delivered.add(loaded);
            }

            @Override
            public void onAdPending() {
                heard.add("pending");
            }
        };
        NativeAdManager.getInstance().showNativeAd(activity, callback, true);
        // With nothing loaded, the caller hears "pending" at once and gets no ad until the looper
        // runs.
        assertEquals(List.of("pending"), heard);
        assertEquals(0, delivered.size());
        ShadowLooper.idleMainLooper();
        // The ad the caller gets is the very object passed to fillForTest, not a copy.
        assertSame(ad, delivered.get(0));
        NativeAdManager.getInstance().showNativeAd(activity, callback, true);
        assertEquals(2, delivered.size());
        // The second call gets an ad directly and adds no second "pending".
        assertEquals(1, heard.size());
    }

    @Test
    public void nativeRetriesAFailedLoadOnce() {
        NativeAdManager.getInstance().loadNativeAd(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(2, o.loadRequests);
    }

    @Test
    public void bannerReservesItsHeightAndRetriesOnceUntilRefreshed() {
        LinearLayout parent = new LinearLayout(activity);
        LinearLayout container = new LinearLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        parent.addView(container, new LinearLayout.LayoutParams(-1, -2));
        activity.setContentView(parent);
        BannerAdManager.getInstance().loadBanner(activity, container);
        // 320 dp wide at mdpi: a 50 dp banner and the 5 dp "five" below it
        assertEquals(55, container.getLayoutParams().height);
        ShadowLooper.idleMainLooper();
        // The load failed and was retried once.
        assertEquals(2, o.loadRequests);
        // The container holds one child even though the load failed.
        assertEquals(1, container.getChildCount());
        BannerAdManager.getInstance().refreshBanner(activity, container);
        ShadowLooper.idleMainLooper();
        // The refresh adds one load and its one retry: 2 + 2 = 4.
        assertEquals(4, o.loadRequests);
    }
}
