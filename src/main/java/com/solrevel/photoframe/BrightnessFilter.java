/*
 * Builds a ColorFilter that brightens or darkens by adding one offset to the red, green and blue
 * channels. createBrightnessFilter starts from an identity ColorMatrix and passes it to
 * applyBrightness, which uses clamp to keep the offset within plus or minus 100.
 */
package com.solrevel.photoframe;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class BrightnessFilter {

    public static ColorFilter createBrightnessFilter(int brightness) {
        ColorMatrix colorMatrix = new ColorMatrix();
        applyBrightness(colorMatrix, brightness);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    public static void applyBrightness(ColorMatrix colorMatrix, float f) {
        // For example, 150 clamps to 100 and -250 clamps to -100.
        float clampedValue = clamp(f, 100.0f);
        // Zero leaves the matrix unchanged.
        if (clampedValue == 0.0f) {
            return;
        }
        ColorMatrix cm = new ColorMatrix(new float[]{
                1.0f, 0.0f, 0.0f, 0.0f, clampedValue,
                0.0f, 1.0f, 0.0f, 0.0f, clampedValue,
                0.0f, 0.0f, 1.0f, 0.0f, clampedValue,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });
        // postConcat applies the offset after whatever the matrix already does.
        colorMatrix.postConcat(cm);
    }

    protected static float clamp(float value, float range) {
        return Math.min(range, Math.max(-range, value));
    }
}
