/*
 * Robolectric tests that drive the editor as a user would, on a 360×640 dp screen at xhdpi, which
 * is 720×1280 px. They check the pixels, views, dialogs and intents that result. setUp puts a
 * camera picture in the media store, opens the editor with frame drawable f2 and that picture's
 * uri, and waits until the photo view has a drawable, because the photo loads off the main thread.
 * touch builds single- or multi-pointer events by hand, drag chains down, move and up, and tapItem
 * scrolls a list so the wanted row is bound before clicking it.
 */
package com.solrevel.photoframe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.o;
import com.photoeditor.wildlifeframes.R;
import com.sangcomz.fishbun.ui.picker.PickerActivity;
import com.solrevel.photoframe.sticker.StickerView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    private MainActivity editor;
    private RelativeLayout canvas;
    private ImageView photo;

    @Before
    public void setUp() throws Exception {
        Host.resetAds();
        Host.mediaStore();
        Uri picture = Host.picture(Color.RED, "Camera");
        editor = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("Drawable", R.drawable.f2).putExtra("imageUri", picture)).setup().get();
        canvas = editor.findViewById(R.id.rlMain);
        photo = editor.findViewById(R.id.ivPhto);
        Host.idleUntil(() -> photo.getDrawable() != null);
    }

    private static Bitmap bitmapOf(ImageView view) {
        // The cast throws if the view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float... points) {
        // points are x,y pairs. Pointer ids run 0, 1, …, so an ACTION_POINTER_DOWN for index 1
        // refers to the second pair.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Dispatching through dispatchTouchEvent lets a
        // ViewGroup such as the canvas route the event to its children as it would on a device.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private List<StickerView> stickers() {
        List<StickerView> found = new ArrayList<>();
        // Only StickerView children are collected; the frame, the photo and other children are
        // skipped.
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof StickerView) found.add((StickerView) canvas.getChildAt(i));
        }
        return found;
    }

    private void tapItem(int listId, int position) {
        RecyclerView list = editor.findViewById(listId);
        // RecyclerView binds only the rows on screen, so without the scroll
        // findViewHolderForAdapterPosition would give null for a far row.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithTheFrameScaledIntoTheScreenAndThePhotoUnderIt() {
        // 720x1280 px screen less 380 px: the 600x800 px frame scales to fit 720x900
        assertEquals(675, canvas.getLayoutParams().width);
        assertEquals(900, canvas.getLayoutParams().height);
        assertEquals(675, bitmapOf(editor.findViewById(R.id.ivFrame)).getWidth());
        // Red at (0,0) shows that the photo is the unflipped picture from setUp.
        assertEquals(Color.RED, bitmapOf(photo).getPixel(0, 0));
        assertEquals("Edit Photo", ((Toolbar) editor.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void touchMovesZoomsAndTurnsThePhoto() {
        drag(photo, 100, 100, 150, 130);
        // The translation equals the finger's move of (50, 30), within half a pixel.
        assertEquals(50, photo.getTranslationX(), 0.5);
        assertEquals(30, photo.getTranslationY(), 0.5);

        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The second pointer goes down 100 px to the right of the first. Moving it to (100, 300)
        // makes it 200 px straight below the first, so the spread doubles and the line between the
        // fingers turns by 90°.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(90, photo.getRotation(), 0.5);
    }

    @Test
    public void brightnessSliderTogglesAndFiltersThePhoto() {
        SeekBar slider = editor.findViewById(R.id.seekBar1);
        editor.findViewById(R.id.ivBraightness).performClick();
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(60);
        assertNotNull(photo.getColorFilter());
        editor.findViewById(R.id.ivBraightness).performClick();
        assertEquals(View.GONE, slider.getVisibility());
    }

    @Test
    public void effectsBarTogglesAndNoneRestoresThePhoto() {
        editor.findViewById(R.id.ivEffeccts).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scrollEffects).getVisibility());
        // Flipping first makes the photo differ from the loaded one, so the effect of "none" can
        // be seen.
        editor.findViewById(R.id.ivFlip).performClick();
        Bitmap flipped = bitmapOf(photo);
        editor.findViewById(R.id.effect_none).performClick();
        // A dialog is showing while the photo is restored.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Still white at (0,0): "none" keeps the flip and gives the view a new bitmap rather than
        // the flipped one.
        assertEquals(Color.WHITE, bitmapOf(photo).getPixel(0, 0));
        assertFalse(flipped == bitmapOf(photo));
        // One second later the dialog has closed by itself.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void textDialogAddsTheStyledTextAsASticker() {
        editor.findViewById(R.id.ivText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so the spinner has a selected view.
        ShadowLooper.idleMainLooper();
        EditText text = dialog.findViewById(R.id.tatootext);
        Spinner fonts = dialog.findViewById(R.id.buttonchange);
        assertEquals("DejaVuSans", ((TextView) fonts.getSelectedView().findViewById(R.id.txttype)).getText().toString());
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(40);
        // The slider sets the text size in density-scaled units: 40 at density 2 gives 80 px.
        assertEquals(40 * 2, text.getTextSize(), 0.5);
        dialog.findViewById(R.id.textstypebold).performClick();
        assertTrue(text.getTypeface().isBold());
        dialog.findViewById(R.id.aright).performClick();
        // Only the horizontal bits of the gravity are compared, so any vertical gravity does not
        // matter.
        assertEquals(android.view.Gravity.RIGHT, text.getGravity() & android.view.Gravity.HORIZONTAL_GRAVITY_MASK);

        dialog.findViewById(R.id.imgtextcolor).performClick();
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        View wheel = ((android.view.ViewGroup) colours.findViewById(android.R.id.custom)).getChildAt(0);
        float half = wheel.getWidth() / 2f;
        // An up event three quarters of the radius right of the wheel's centre picks the colour.
        // The assertion after OK expects red.
        touch(wheel, MotionEvent.ACTION_UP, half + half * 0.75f, half);
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, text.getCurrentTextColor());

        dialog.findViewById(R.id.llokbutton).performClick();
        // Empty text is refused with a toast, and the dialog stays open.
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        text.setText("Lion");
        dialog.findViewById(R.id.llokbutton).performClick();
        assertFalse(dialog.isShowing());
        // Confirming with text adds exactly one sticker and closes the dialog.
        assertEquals(1, stickers().size());
    }

    @Test
    public void stickersAreAddedMovedScaledTurnedSelectedAndDeleted() {
        editor.findViewById(R.id.ivSticker).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottomview).getVisibility());
        // The sticker bar offers 130 items, the same count as StorageUtils' sticker names.
        assertEquals(130, ((RecyclerView) editor.findViewById(R.id.rv_sticker)).getAdapter().getItemCount());
        tapItem(R.id.rv_sticker, 0);
        StickerView first = stickers().get(0);
        // a 192 px sticker centred on the canvas
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        // 150 px left of the centre lies outside the 192 px sticker, whose half-width is 96 px, so
        // the down is refused.
        assertFalse(first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 150, y, 0)));
        // The sticker's centre moves 100 px to the right.
        drag(first, x, y, x + 100, y);
        // x − 90 is now 190 px left of the centre, outside the picture. It is also about 134 px
        // from the delete control at (x + 4, y − 96), beyond the 48 px hit range.
        assertFalse(first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 90, y, 0)));
        // An up event ends the refused gesture.
        touch(first, MotionEvent.ACTION_UP, x, y);
        x += 100;
        // from the scale-and-turn control at the bottom-right corner: twice as far and a quarter turn on
        drag(first, x + 96, y + 96, x - 192, y + 192);

        // The second sticker is placed at the canvas centre, 100 px left of where the first now
        // sits.
        tapItem(R.id.rv_sticker, 1);
        StickerView second = stickers().get(1);
        // The second sticker is 250 px to the left and declines this down. The first, now 384 px
        // wide, takes it and goes back into edit.
        touch(canvas, MotionEvent.ACTION_DOWN, x + 150, y);
        touch(canvas, MotionEvent.ACTION_UP, x + 150, y);
        // the first is in edit again: its delete control, turned to the top-right, removes it
        touch(canvas, MotionEvent.ACTION_DOWN, x + 192, y - 192);
        // Only the second sticker is left.
        assertEquals(Collections.singletonList(second), stickers());

        // touching the frame ends editing: the second's corner then only selects it
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 20);
        touch(canvas, MotionEvent.ACTION_UP, 20, 20);
        // The second sticker's top-left corner, at (x − 196, y − 96), holds its delete control
        // only in edit. Out of edit, the corner lies on the picture's inclusive edge, so the down
        // selects the sticker.
        touch(canvas, MotionEvent.ACTION_DOWN, x - 100 - 96, y - 96);
        // Nothing was deleted.
        assertEquals(1, stickers().size());
    }

    @Test
    public void flipMirrorsThePhotoLeftToRight() {
        assertEquals(Color.RED, bitmapOf(photo).getPixel(0, 0));
        editor.findViewById(R.id.ivFlip).performClick();
        // The red half has moved to the right, so (0,0) is now white.
        assertEquals(Color.WHITE, bitmapOf(photo).getPixel(0, 0));
    }

    @Test
    public void flipDoesNothingWithoutAPhoto() {
        MainActivity empty = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("imageUri", Uri.parse("content://media/external/images/media/999"))).setup().get();
        empty.findViewById(R.id.ivFlip).performClick();
        // Flipping with no photo leaves the view empty and does not throw.
        assertNull(((ImageView) empty.findViewById(R.id.ivPhto)).getDrawable());
    }

    private int frameColour() {
        // Pixel (2,2) lies near the frame's corner, where different frames give different colours.
        return bitmapOf(editor.findViewById(R.id.ivFrame)).getPixel(2, 2);
    }

    @Test
    public void framesStripReplacesTheFrameAndLockedOnesNeedTheReward() {
        editor.findViewById(R.id.ivFrameSelect).performClick();
        RecyclerView strip = editor.findViewById(R.id.mRecycleview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip locks the same positions as the frame selection screen.
        assertEquals(SelectFrameActivityTest.LOCKED, SelectFrameActivityTest.lockedPositions(strip));
        int f2 = frameColour();
        // Position 4 is unlocked, so tapping it replaces the frame at once.
        tapItem(R.id.mRecycleview, 4);
        int f5 = frameColour();
        assertFalse(f2 == f5);

        tapItem(R.id.mRecycleview, 0);
        // Position 0 is locked and asks for an ad. With none available, the load fails, the
        // failure toast shows and the frame stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtwatchads).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(editor.getString(R.string.videoloadfailed), ShadowToast.getTextOfLatestToast());
        assertEquals(f5, frameColour());

        o.fillForTest(true, null, true);
        // The rewarded ad is loaded in advance, so this time tapping "watch ads" changes the frame
        // at once, with no idling.
        RewardedAdManager.getInstance().loadRewarded(editor);
        ShadowLooper.idleMainLooper();
        tapItem(R.id.mRecycleview, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtwatchads).performClick();
        assertFalse(f5 == frameColour());
    }

    @Test
    public void galleryReplacesThePhotoAndResetsTheBrightness() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SeekBar slider = editor.findViewById(R.id.seekBar1);
        // The slider is set first so that its reset can be seen.
        slider.setProgress(50);
        editor.findViewById(R.id.ivGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        Uri blue = Host.picture(Color.BLUE, "Camera");
        // The picker's result carries the chosen uris under "intent_path"; here there is one blue
        // picture.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_path", new ArrayList<>(Collections.singletonList(blue))));
        Host.idleUntil(() -> bitmapOf(photo).getPixel(0, 0) == Color.BLUE);
        assertEquals(Color.BLUE, bitmapOf(photo).getPixel(0, 0));
        // Loading a new photo puts the brightness slider back to 0.
        assertEquals(0, slider.getProgress());
    }

    @Test
    public void backClosesTheOpenPanelsInOrderThenLeaves() {
        // Back closes these panels in this order, one per press.
        int[] panels = {R.id.seekBar1, R.id.scrollEffects, R.id.ll_bottomview, R.id.mRecycleview};
        for (int id : panels) editor.findViewById(id).setVisibility(View.VISIBLE);
        for (int i = 0; i < panels.length; i++) {
            editor.onBackPressed();
            for (int j = 0; j < panels.length; j++) {
                // After press i, panels 0 to i are hidden and the rest are still showing.
                assertEquals(j <= i ? View.GONE : View.VISIBLE, editor.findViewById(panels[j]).getVisibility());
            }
            assertFalse(editor.isFinishing());
        }
        // With every panel closed, the next press leaves the screen.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWritesThePictureAndOpensTheSaveScreen() throws Exception {
        shadowOf(editor).clickMenuItem(R.id.save);
        // The picture is written off the main thread, so the test waits until the save screen has
        // been started.
        Host.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals("No", saved.getStringExtra("isfrom_gallery"));
        Uri uri = saved.getParcelableExtra("imageUri");
        try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            // The saved picture has the canvas's size of 675×900, not the photo's.
            assertEquals(675, picture.getWidth());
            assertEquals(900, picture.getHeight());
        }
        // The first broadcast asks the media scanner to scan the saved uri.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(uri, scan.getData());
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // The save screen opens and shows the saved uri.
        ImageView shown = Robolectric.buildActivity(SaveActivity.class, saved).setup().get().findViewById(R.id.ivImage);
        Host.idleUntil(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView creations = Robolectric.buildActivity(GalleryActivity.class).setup().get().findViewById(R.id.rv_gallery);
        // The gallery lists only this save. It went into StorageUtils.folderName, while setUp's
        // picture in "Camera" is left out.
        assertEquals(Collections.singletonList(uri), ((GalleryActivity.ImageAdapter) creations.getAdapter()).uris);
    }

    @Test
    public void aSaveThatCannotBeWrittenOpensNoSaveScreen() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        new File(pictures, StorageUtils.folderName).createNewFile(); // a file stands where the folder goes
        shadowOf(editor).clickMenuItem(R.id.save);
        // Waiting for either outcome keeps a wrong result from using up the whole wait.
        Host.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null || ShadowToast.showedToast("Image not saved."));
        assertNull(shadowOf(editor).getNextStartedActivity());
        // A failed save sends no scan broadcast and starts no activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertTrue(ShadowToast.showedToast("Image not saved."));
    }
}
