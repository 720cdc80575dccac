/*
 * Tests the frame picker grid in SelectFrameActivity: its size and layout, which frames show a
 * lock, and what tapping a frame does. An unlocked frame opens MainActivity directly with the
 * frame drawable and the photo Uri. A locked frame opens a dialog whose watch-ads button runs the
 * ad flow, and only a completed flow may start the editor. The helpers build the activity, bind
 * every grid position, tap a laid-out cell and press the dialog's watch button.
 */
package com.solrevel.photoframe;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.o;
import com.photoeditor.wildlifeframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectFrameActivityTest {
    /**
     * The expected locked positions, ascending. lockedPositions must return exactly this list in
     * this order for the grid test to pass.
     */
    static final List<Integer> LOCKED = Arrays.asList(0, 2, 3, 5, 7, 8, 10, 11, 13, 14, 17, 19, 20, 21, 23, 24, 27, 28,
            29, 31, 33, 34, 37, 38, 41, 43, 44, 46, 47, 49, 50, 51, 53, 56, 57, 58, 59);
    /**
     * No file is created for this Uri; tests check only that it reaches the editor intent
     * unchanged.
     */
    private static final Uri PHOTO = Uri.parse("file:///sdcard/cropped.png");

    @Before
    public void setUp() throws Exception {
        Host.resetAds();
    }

    private static SelectFrameActivity frames() {
        SelectFrameActivity activity = Robolectric.buildActivity(SelectFrameActivity.class,
                new Intent().putExtra("imageUri", PHOTO)).setup().get();
        // Idling the main looper runs the posted work from setup, such as grid layout and ad
        // loading, before a test touches the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Binds every position and lists those whose lock overlay shows. */
    static List<Integer> lockedPositions(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<Integer> locked = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // A fresh holder of view type 0 is created and bound for each position, so positions
            // that are not laid out on screen are checked too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, position);
            if (holder.itemView.findViewById(R.id.rl_lock).getVisibility() == View.VISIBLE) locked.add(position);
        }
        return locked;
    }

    private static void tap(SelectFrameActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.mRecycleview);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // this helper only works for cells visible after setup, such as 0, 1 and 2.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardview_frame).performClick();
    }

    private static void watchAd() {
        // Uses whichever dialog was shown last, so it must follow a tap on a locked frame.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtwatchads).performClick();
        // The ad result is delivered through posted callbacks, so they are run before the caller
        // checks for a started activity.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gridShowsSixtyFramesInTwoColumnsWithTheListedOnesLocked() {
        SelectFrameActivity activity = frames();
        RecyclerView list = activity.findViewById(R.id.mRecycleview);
        assertEquals(60, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(LOCKED, lockedPositions(list));
        assertEquals("Select Frame", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The ad container is expected to hold exactly one child view after setup.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_adview)).getChildCount());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockedFrameOpensTheEditor() {
        SelectFrameActivity activity = frames();
        tap(activity, 1);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // Position 1 maps to f2, and the reward test maps position 2 to f3, so the drawable for a
        // position is the one numbered position plus one.
        assertEquals(R.drawable.f2, editor.getIntExtra("Drawable", 0));
        assertEquals(PHOTO, editor.getParcelableExtra("imageUri"));
    }

    @Test
    public void lockedFrameStaysLockedWithoutAnAd() {
        SelectFrameActivity activity = frames();
        tap(activity, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtcancel).performClick();
        // Cancelling must dismiss the dialog without starting anything.
        assertFalse(dialog.isShowing());

        tap(activity, 0);
        watchAd();
        // With no ad filled, the latest toast is the load failure, while the loading message must
        // still have been shown before it.
        assertEquals(activity.getString(R.string.videoloadfailed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.msg_loading)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockedFrameOpensOnlyOnceTheRewardWasEarnedAndTheAdClosed() {
        // With the third argument false, watching the ad at locked position 0 must not open the
        // editor.
        o.fillForTest(true, null, false);
        SelectFrameActivity activity = frames();
        tap(activity, 0);
        watchAd();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the third argument true, the same steps on locked position 2 do open the editor
        // with f3.
        o.fillForTest(true, null, true);
        tap(activity, 2);
        watchAd();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(R.drawable.f3, editor.getIntExtra("Drawable", 0));
    }
}
