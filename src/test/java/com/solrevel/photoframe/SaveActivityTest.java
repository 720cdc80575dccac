/*
 * Tests the screen that shows and shares a saved picture, driving SaveActivity under Robolectric.
 * Every test opens the activity through open with the picture that setUp puts into the prepared
 * media store, then clicks its views or menu items. Started intents and toasts are read back from
 * Robolectric shadows. Shared state lives in Host and in the shadowed application, so setUp resets
 * it before each test.
 */
package com.solrevel.photoframe;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.photoeditor.wildlifeframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes Robolectric decode and draw real bitmaps, which lets the image view
 * actually receive a drawable from the stored picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {
    private Uri picture;

    @Before
    public void setUp() throws Exception {
        Host.resetAds();
        Host.mediaStore();
        // A fresh picture is made for each test in the StorageUtils.folderName folder, and the
        // share assertions compare sent intents against this exact Uri.
        picture = Host.picture(Color.GREEN, StorageUtils.folderName);
    }

    private static SaveActivity open(Uri uri) {
        // The activity reads the picture from the imageUri extra, and isfrom_gallery is passed as
        // the string "No", not a boolean.
        return Robolectric.buildActivity(SaveActivity.class, new Intent().putExtra("imageUri", uri)
                .putExtra("isfrom_gallery", "No")).setup().get();
    }

    @Test
    public void showsTheSavedPictureOrSaysFileNotFound() throws Exception {
        SaveActivity save = open(picture);
        ImageView image = save.findViewById(R.id.ivImage);
        // The drawable only appears after queued work runs, so the test idles until the same
        // condition the next assertion checks.
        Host.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        assertEquals("Share Photo", ((Toolbar) save.findViewById(R.id.toolbar)).getTitle().toString());

        // A media Uri other than the one setUp created; only the resulting toast is checked, not
        // the activity's state.
        open(Uri.parse("content://media/external/images/media/404"));
        Host.idleUntil(() -> "File Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesToEachAppOrSaysNoAppFound() {
        SaveActivity save = open(picture);
        // The two arrays are parallel: the button at index i must send to the package at index i.
        int[] buttons = {R.id.ivfacebook, R.id.ivWhats, R.id.ivInsta};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            save.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(save).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The generic share button wraps its send intent in a chooser, so the stream Uri is found
        // on the inner EXTRA_INTENT.
        save.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(picture, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no installed activity resolves, so every targeted share now fails and the activity must
        // show its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int button : buttons) {
            // Clearing toasts first ensures the latest toast comes from this click and not from
            // the previous button.
            ShadowToast.reset();
            save.findViewById(button).performClick();
            assertEquals("No App Found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void homeStartsOverAndUpFinishes() {
        SaveActivity save = open(picture);
        shadowOf(save).clickMenuItem(R.id.img_home);
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), home.getComponent().getClassName());
        // The assertion uses equality on the whole flag set, so adding any other flag to the home
        // intent would fail it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(save.isFinishing());

        // A second activity is needed because the first one is already finishing after the home
        // item.
        SaveActivity other = open(picture);
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }
}
