/*
 * Tests the home screen, SelectImageActivity, from its buttons through the whole pick, crop and
 * frame flow. The main test hands intents between real activities by hand: it runs the picker and
 * cropper that home starts for result, then feeds their results back with receiveResult, until
 * home starts SelectFrameActivity. The other tests check single buttons, the native ad slot and
 * the first-start permission request. setUp grants CAMERA, and each test adds or removes
 * permissions as it needs.
 */
package com.solrevel.photoframe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.wildlifeframes.R;
import com.sangcomz.fishbun.ui.picker.PickerActivity;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.google.android.gms.ads.o;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.resetAds();
        Host.mediaStore();
        app = RuntimeEnvironment.getApplication();
        // CAMERA is granted for every test, and firstStartAsksForCameraAndStorage denies it again
        // to see the request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * A depth-first search in pre-order that returns the first view that is an instance of type. A
     * matching parent wins over its children, and the result is null when nothing matches. It lets
     * the tests find views in library screens without knowing their ids.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startPicksCropsAndOpensTheFrames() throws Exception {
        // Only this test grants storage reading, so only here does the start button open the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picture must exist before the picker loads, because the grid's first cell is
        // expected to be this photo.
        Uri photo = Host.picture(Color.RED, "Camera");
        SelectImageActivity home = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        home.findViewById(R.id.ivStart).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The request code is asserted exactly, and the same intent is later passed to
        // receiveResult to deliver the picker's result.
        assertEquals(27, pick.requestCode);

        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick.intent).setup().get();
        RecyclerView grid = find(picker.getWindow().getDecorView(), RecyclerView.class);
        // The picker fills its grid asynchronously, so the test idles until at least one cell
        // exists before clicking.
        Host.idleUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // Runs the picker toolbar's menu action with id 1, which must finish the picker with
        // RESULT_OK and the chosen paths.
        find(picker.getWindow().getDecorView(), Toolbar.class).getMenu().performIdentifierAction(1, 0);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Uri> paths = picked.getParcelableArrayListExtra("intent_path");
        assertEquals(photo, paths.get(0));

        // Home must answer the picker result by starting the cropper for result.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(69, crop.requestCode);

        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The crop menu is pressed only once the cropper has loaded the image, since cropping
        // needs a drawable.
        Host.idleUntil(() -> find(cropper.getWindow().getDecorView(), GestureCropImageView.class).getDrawable() != null);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        // The crop result is produced asynchronously, so the test waits until a result intent is
        // set.
        Host.idleUntil(() -> shadowOf(cropper).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // Home must answer the crop result by starting the frame screen with the cropped image's
        // Uri.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Intent frames = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectFrameActivity.class.getName(), frames.getComponent().getClassName());
        assertNotNull(frames.getParcelableExtra("imageUri"));
    }

    @Test
    public void startWithoutStorageAsksForItInsteadOfPicking() {
        SelectImageActivity home = home();
        home.findViewById(R.id.ivStart).performClick();
        // Without storage permission, the click starts exactly one activity for result with
        // request code 1. The null check proves that nothing else, such as the picker, was
        // started.
        assertEquals(1, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    private SelectImageActivity home() {
        return Robolectric.buildActivity(SelectImageActivity.class).setup().get();
    }

    @Test
    public void myCreationOpensTheGallery() {
        SelectImageActivity home = home();
        home.findViewById(R.id.ivMyCreation).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAndMoreOpenStorePagesOrSayNoActivity() {
        SelectImageActivity home = home();
        home.findViewById(R.id.ivRateus).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.photoeditor.wildlifeframes", rate.getDataString());
        home.findViewById(R.id.ivMoreapp).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        // After this, unresolvable intents throw, and the rate button must catch that and show its
        // toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.ivRateus).performClick();
        assertEquals("Activity not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppSendsTheText() {
        SelectImageActivity home = home();
        home.findViewById(R.id.ivShareapp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the presence of the app name in the shared text is checked, not the whole message.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Wildlife Photo Frames"));
    }

    @Test
    public void nativeAdShowsOnlyWhenTheServiceFills() {
        FrameLayout empty = home().findViewById(R.id.fl_adplaceholder);
        // Ad results are delivered through posted callbacks, so the looper is idled before
        // counting children.
        ShadowLooper.idleMainLooper();
        assertEquals(0, empty.getChildCount());

        // After this o.fillForTest call with a NativeAd, a newly built home must put one ad view
        // into the placeholder, and that view shows the ad's headline.
        o.fillForTest(true, new NativeAd("Binoculars", "See far", "Buy", null), false);
        FrameLayout filled = home().findViewById(R.id.fl_adplaceholder);
        ShadowLooper.idleMainLooper();
        assertEquals(1, filled.getChildCount());
        assertEquals("Binoculars", ((TextView) filled.findViewById(R.id.ad_headline)).getText().toString());
    }

    @Test
    public void firstStartAsksForCameraAndStorage() {
        // Denying CAMERA overrides the grant from setUp. Building home must then request all three
        // permissions at once with code 101.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(home()).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }
}
