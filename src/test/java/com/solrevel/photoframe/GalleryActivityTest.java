/*
 * Robolectric tests of the gallery screen, backed by Host's media store: which pictures it lists
 * and in what order, what it shows when there are none, the read-permission request, the tap that
 * opens the save screen, and the menu. setUp resets the ad managers, installs the store and grants
 * read permission. Tests that need pictures add them before calling gallery(), which builds the
 * activity through to resumed and idles the looper once, and the assertions expect the list to be
 * filled by then.
 */
package com.solrevel.photoframe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.wildlifeframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.resetAds();
        Host.mediaStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static GalleryActivity gallery() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return gallery;
    }

    private static List<Uri> listed(GalleryActivity gallery) {
        GalleryActivity.ImageAdapter adapter = (GalleryActivity.ImageAdapter) ((RecyclerView) gallery.findViewById(R.id.rv_gallery)).getAdapter();
        // Before anything is listed the adapter is null, so an empty list stands in and the
        // emptiness checks pass without a NullPointerException.
        return adapter == null ? new ArrayList<>() : adapter.uris;
    }

    @Test
    public void listsTheSavedPicturesNewestFirstInTwoColumns() throws Exception {
        // The Camera picture sits in another folder and must not appear. Of the two in the app's
        // folder, the one added later comes first.
        Uri older = Host.picture(Color.RED, StorageUtils.folderName);
        Host.picture(Color.BLUE, "Camera");
        Uri newer = Host.picture(Color.GREEN, StorageUtils.folderName);
        GalleryActivity gallery = gallery();
        assertEquals(List.of(newer, older), listed(gallery));
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) gallery.findViewById(R.id.rv_gallery)).getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.txtnotavailable).getVisibility());
    }

    @Test
    public void withNothingSavedSaysSo() {
        assertEquals(View.VISIBLE, gallery().findViewById(R.id.txtnotavailable).getVisibility());
    }

    @Test
    public void asksForReadPermissionBeforeListing() throws Exception {
        Host.picture(Color.RED, StorageUtils.folderName);
        // Denying before the activity is built makes it ask for the permission when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GalleryActivity gallery = gallery();
        // Request code 1 is the code passed back to onRequestPermissionsResult below.
        assertEquals(1, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertTrue(listed(gallery).isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted first, then the result is delivered, so the listing is made
        // with permission in place.
        gallery.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, listed(gallery).size());
    }

    @Test
    public void tapOpensTheSaveScreen() throws Exception {
        Uri saved = Host.picture(Color.RED, StorageUtils.folderName);
        GalleryActivity gallery = gallery();
        RecyclerView list = gallery.findViewById(R.id.rv_gallery);
        // Position 0 is the only picture listed.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.galleryimage).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // "Yes" marks the gallery as the source; MainActivityTest checks "No" for a fresh save.
        assertEquals("Yes", next.getStringExtra("isfrom_gallery"));
        assertEquals(saved, next.getParcelableExtra("imageUri"));
    }

    @Test
    public void menuRatesSharesAndGoesBack() {
        GalleryActivity gallery = gallery();
        shadowOf(gallery).clickMenuItem(R.id.action_rate);
        // With nothing to resolve against yet, rate starts the market-scheme link for the app.
        assertEquals("market://details?id=com.photoeditor.wildlifeframes", shadowOf(gallery).getNextStartedActivity().getDataString());

        // With activity checking on, starting an intent that nothing resolves throws. Only the web
        // link gets a resolver here, so rate has to fall back to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.photoeditor.wildlifeframes"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(gallery).clickMenuItem(R.id.action_rate);
        assertEquals(web.getDataString(), shadowOf(gallery).getNextStartedActivity().getDataString());
        // Checking is turned off again so that share does not need a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        shadowOf(gallery).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_SEND, shadowOf(gallery).getNextStartedActivity().getAction());
        // Share starts exactly one activity.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        // The home button finishes the screen.
        assertTrue(gallery.isFinishing());
    }
}
