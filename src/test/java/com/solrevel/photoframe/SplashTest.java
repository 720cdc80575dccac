/*
 * Tests the Splash timer: about three seconds after start it opens SelectImageActivity and
 * finishes itself. Pausing drops the pending wait, and resuming starts a new full wait. Time is
 * advanced by idling Robolectric's main looper by exact amounts.
 */
package com.solrevel.photoframe;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        Host.resetAds();
    }

    private static void assertOpensHome(Splash splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchOpensHomeAfterThreeSeconds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // At 2900 ms nothing has started yet. The next 100 ms reaches 3000 ms, where home must
        // open.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertOpensHome(splash);
    }

    @Test
    public void leavingCancelsTheWaitAndResumingRestartsIt() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Pausing at 2 s must cancel the pending start, so even 5 more seconds start nothing.
        controller.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.resume();
        // After resuming, the wait starts over: nothing at 2900 ms, then home opens at 3000 ms,
        // not after the 1 s left before the pause.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertOpensHome(controller.get());
    }
}
