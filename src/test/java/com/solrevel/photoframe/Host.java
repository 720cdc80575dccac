/*
 * Test helpers shared by the activity tests. They register a media-store provider, write pictures
 * into it, wait on work from other threads by idling the main looper, and clear ad state before
 * each test. picture needs mediaStore to have run first, because it inserts into and opens streams
 * on that provider.
 */
package com.solrevel.photoframe;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.ads.o;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import devicehost.MediaStoreProvider;

/** What the device does for the app in these tests: the media store, the looper, the ad service's state. */
final class Host {

    static void mediaStore() {
        // "media" is the authority of MediaStore URIs, so the app's resolver calls on those URIs
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A picture in the media store, as a camera would leave it: its left half in color, its right half white. */
    static Uri picture(int color, String folder) throws Exception {
        ContentValues values = new ContentValues();
        // nanoTime keeps names apart between calls, even within one test.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo" + System.nanoTime() + ".png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // The folder under Pictures decides which listings include the picture. The gallery lists
        // StorageUtils.folderName and not "Camera".
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + folder);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The bitmap is 40×30 px and the white rectangle covers x 20 to 40, so pixel (0,0) keeps
        // the colour. A left-to-right flip turns (0,0) white.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(20, 0, 40, 30, white);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** Idles the main looper until done holds, for work that arrives from other threads (Glide, AsyncTask). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with a 20 ms sleep each, about 10 s, and then gives up without
        // failing, so the caller's assertion reports what went wrong.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle runs any work that arrived after the final check.
        ShadowLooper.idleMainLooper();
    }

    /** A new process's ad state: no fill, and the managers made afresh. */
    static void resetAds() throws Exception {
        o.fillForTest(false, null, false);
        for (Class<?> manager : new Class<?>[]{InterstitialAdManager.class, RewardedAdManager.class, NativeAdManager.class, BannerAdManager.class}) {
            // getDeclaredField throws NoSuchFieldException if a manager has no field named
            // instance, which fails every setUp that calls this.
            java.lang.reflect.Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private Host() {
    }
}
