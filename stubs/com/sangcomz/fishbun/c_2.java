/*
 * Stand-in for FishBun's settings builder (not served by any registry): the setters the app calls,
 * and q(), which opens the picker screen for request code 27. A setting this picker has no use for
 * is still taken.
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.ui.picker.PickerActivity;

public class c_2 {
    public static final int REQUEST_CODE = 27;
    private final Activity activity;
    private final Intent intent;

    c_2(Activity activity, com.sangcomz.fishbun.l.a.b.a imageAdapter) {
        this.activity = activity;
        this.intent = new Intent(activity, PickerActivity.class);
        PickerActivity.imageAdapter = imageAdapter;
    }

    private c_2 put(String key, Object value) {
        if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else intent.putExtra(key, (String) value);
        return this;
    }

    /** Closes by itself once the most pictures are picked. */
    public c_2 l(boolean automaticClose) {
        return put(PickerActivity.AUTOMATIC_CLOSE, automaticClose);
    }

    public c_2 m(int maxCount) {
        return put(PickerActivity.MAX_COUNT, maxCount);
    }

    /** The fewest pictures: finishing with none picked is refused in any case. */
    public c_2 n(int minCount) {
        return this;
    }

    public c_2 o(int photoSpanCount) {
        return put(PickerActivity.PHOTO_SPAN_COUNT, photoSpanCount);
    }

    public c_2 d(int colorActionBar, int colorStatusBar, boolean statusBarLight) {
        put(PickerActivity.COLOR_ACTION_BAR, colorActionBar);
        put(PickerActivity.COLOR_STATUS_BAR, colorStatusBar);
        return put(PickerActivity.STATUS_BAR_LIGHT, statusBarLight);
    }

    public c_2 f(int colorActionBarTitle) {
        return put(PickerActivity.COLOR_TITLE, colorActionBarTitle);
    }

    public c_2 g(int albumPortraitSpanCount, int albumLandscapeSpanCount) {
        put(PickerActivity.ALBUM_PORTRAIT_SPAN, albumPortraitSpanCount);
        return put(PickerActivity.ALBUM_LANDSCAPE_SPAN, albumLandscapeSpanCount);
    }

    /** The camera button: this picker has none. */
    public c_2 i(boolean camera) {
        return this;
    }

    /** Shows the picked count in the title. */
    public c_2 j(boolean showCount) {
        return put(PickerActivity.SHOW_COUNT, showCount);
    }

    /** The detail view: this picker has none. */
    public c_2 p(boolean detailView) {
        return this;
    }

    /** The album of all pictures' name: this picker lists all pictures in one album. */
    public c_2 h(String allViewTitle) {
        return this;
    }

    public c_2 e(String actionBarTitle) {
        return put(PickerActivity.TITLE, actionBarTitle);
    }

    public c_2 r(String limitReachedText) {
        return put(PickerActivity.TEXT_LIMIT, limitReachedText);
    }

    public c_2 s(String nothingSelectedText) {
        return put(PickerActivity.TEXT_NOTHING, nothingSelectedText);
    }

    public void q() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
