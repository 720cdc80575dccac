/*
 * Carries fourteen display and selection settings as one immutable value: status bar and action
 * bar colors, the action bar title and home-as-up drawable, album grid span counts and thumbnail
 * size, maxCount, whether a count is shown, a selection circle stroke color, an automatic-close
 * flag and a photo grid span count. The constructor fixes all fourteen values. equals, hashCode
 * and toString each walk them in declaration order, so two instances built from equal arguments
 * compare equal and hash alike.
 */
package com.sangcomz.fishbun.ui.picker.viewdata;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class PickerViewData {

    private final int colorStatusBar;
    private final boolean isStatusBarLight;
    private final int colorActionBar;
    private final int colorActionBarTitle;
    /**
     * Never null: the constructor rejects a null title, and hashCode calls its hashCode with no
     * null check.
     */
    private final String titleActionBar;
    /**
     * May be null; equals, hashCode and toString each handle a null drawable.
     */
    private final Drawable drawableHomeAsUpIndicator;
    private final int albumPortraitSpanCount;
    private final int albumLandscapeSpanCount;
    private final int albumThumbnailSize;
    private final int maxCount;
    private final boolean isShowCount;
    private final int colorSelectCircleStroke;
    private final boolean isAutomaticClose;
    private final int photoSpanCount;

    /**
     * Copies each argument straight into its final field with no range checks, so span counts,
     * sizes and maxCount keep whatever the caller passes, zero or negative included.
     */
    public PickerViewData(int colorStatusBar, boolean isStatusBarLight, int colorActionBar, int colorActionBarTitle, String titleActionBar, Drawable drawableHomeAsUpIndicator, int albumPortraitSpanCount, int albumLandscapeSpanCount, int albumThumbnailSize, int maxCount, boolean isShowCount, int colorSelectCircleStroke, boolean isAutomaticClose, int photoSpanCount) {
        // Throws with the parameter name titleActionBar when the title is null, before any field
        // is assigned.
        Intrinsics.checkNotNullParameter(titleActionBar, "titleActionBar");
        this.colorStatusBar = colorStatusBar;
        this.isStatusBarLight = isStatusBarLight;
        this.colorActionBar = colorActionBar;
        this.colorActionBarTitle = colorActionBarTitle;
        this.titleActionBar = titleActionBar;
        this.drawableHomeAsUpIndicator = drawableHomeAsUpIndicator;
        this.albumPortraitSpanCount = albumPortraitSpanCount;
        this.albumLandscapeSpanCount = albumLandscapeSpanCount;
        this.albumThumbnailSize = albumThumbnailSize;
        this.maxCount = maxCount;
        this.isShowCount = isShowCount;
        this.colorSelectCircleStroke = colorSelectCircleStroke;
        this.isAutomaticClose = isAutomaticClose;
        this.photoSpanCount = photoSpanCount;
    }

    public final int getColorActionBar() {
        return this.colorActionBar;
    }

    public final int getColorActionBarTitle() {
        return this.colorActionBarTitle;
    }

    public final int getColorSelectCircleStroke() {
        return this.colorSelectCircleStroke;
    }

    public final int getColorStatusBar() {
        return this.colorStatusBar;
    }

    public final Drawable getDrawableHomeAsUpIndicator() {
        return this.drawableHomeAsUpIndicator;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once. Otherwise the other object must be a
        // PickerViewData (null fails the instanceof test) whose fields match one by one, and the
        // first mismatch returns false.
        if (this != other) {
            if (!(other instanceof PickerViewData))
                return false;
            if (this.colorStatusBar != ((PickerViewData)other).colorStatusBar)
                return false;
            if (this.isStatusBarLight != ((PickerViewData)other).isStatusBarLight)
                return false;
            if (this.colorActionBar != ((PickerViewData)other).colorActionBar)
                return false;
            if (this.colorActionBarTitle != ((PickerViewData)other).colorActionBarTitle)
                return false;
            // Title and drawable go through Intrinsics.areEqual, a null-safe equals: two nulls
            // match, and a non-null value decides with its own equals.
            if (!Intrinsics.areEqual(this.titleActionBar, ((PickerViewData)other).titleActionBar))
                return false;
            if (!Intrinsics.areEqual(this.drawableHomeAsUpIndicator, ((PickerViewData)other).drawableHomeAsUpIndicator))
                return false;
            if (this.albumPortraitSpanCount != ((PickerViewData)other).albumPortraitSpanCount)
                return false;
            if (this.albumLandscapeSpanCount != ((PickerViewData)other).albumLandscapeSpanCount)
                return false;
            if (this.albumThumbnailSize != ((PickerViewData)other).albumThumbnailSize)
                return false;
            if (this.maxCount != ((PickerViewData)other).maxCount)
                return false;
            if (this.isShowCount != ((PickerViewData)other).isShowCount)
                return false;
            if (this.colorSelectCircleStroke != ((PickerViewData)other).colorSelectCircleStroke)
                return false;
            if (this.isAutomaticClose != ((PickerViewData)other).isAutomaticClose)
                return false;
            if (this.photoSpanCount != ((PickerViewData)other).photoSpanCount)
                return false;
        }
        return true;
    }

    public final String getTitleActionBar() {
        return this.titleActionBar;
    }

    public final int getMaxCount() {
        return this.maxCount;
    }

    public final int getPhotoSpanCount() {
        return this.photoSpanCount;
    }

    public final boolean isAutomaticClose() {
        return this.isAutomaticClose;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as hash = hash * 31 + next. Booleans count as 1 or
        // 0 and a null drawable as 0, and int overflow simply wraps. The last field has weight 1
        // and each earlier field gains a factor of 31. So raising photoSpanCount by 1 adds 1,
        // while flipping isAutomaticClose from false to true adds 31.
        int hash = this.colorStatusBar * 31;
        hash = ((((hash + (this.isStatusBarLight ? 1 : 0)) * 31 + this.colorActionBar) * 31 + this.colorActionBarTitle) * 31 + this.titleActionBar.hashCode()) * 31;
        hash = (((((hash + (this.drawableHomeAsUpIndicator == null ? 0 : this.drawableHomeAsUpIndicator.hashCode())) * 31 + this.albumPortraitSpanCount) * 31 + this.albumLandscapeSpanCount) * 31 + this.albumThumbnailSize) * 31 + this.maxCount) * 31;
        hash = ((hash + (this.isShowCount ? 1 : 0)) * 31 + this.colorSelectCircleStroke) * 31;
        return (hash + (this.isAutomaticClose ? 1 : 0)) * 31 + this.photoSpanCount;
    }

    public final boolean isShowCount() {
        return this.isShowCount;
    }

    public final boolean isStatusBarLight() {
        return this.isStatusBarLight;
    }

    @Override
    public String toString() {
        // Lists every field as name=value in declaration order; the drawable appears through its
        // own toString, or as null.
        return "PickerViewData(colorStatusBar=" + this.colorStatusBar + ", isStatusBarLight=" + this.isStatusBarLight + ", colorActionBar=" + this.colorActionBar + ", colorActionBarTitle=" + this.colorActionBarTitle + ", titleActionBar=" + this.titleActionBar + ", drawableHomeAsUpIndicator=" + this.drawableHomeAsUpIndicator + ", albumPortraitSpanCount=" + this.albumPortraitSpanCount + ", albumLandscapeSpanCount=" + this.albumLandscapeSpanCount + ", albumThumbnailSize=" + this.albumThumbnailSize + ", maxCount=" + this.maxCount + ", isShowCount=" + this.isShowCount + ", colorSelectCircleStroke=" + this.colorSelectCircleStroke + ", isAutomaticClose=" + this.isAutomaticClose + ", photoSpanCount=" + this.photoSpanCount + ")";
    }
}
