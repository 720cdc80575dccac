/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, for rules that need no
 * running screen: the brightness entries of a colour matrix, fitting and flipping bitmaps, the
 * sticker names, and which filter each effect gets.
 */
package com.solrevel.photoframe;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

    /**
     * The matrix starts as the identity, so any other entry must come from applyBrightness.
     */
    private static float[] brightened(float value) {
        ColorMatrix matrix = new ColorMatrix();
        BrightnessFilter.applyBrightness(matrix, value);
        return matrix.getArray();
    }

    @Test
    public void brightnessIsClampedToAHundredEitherWayAndZeroChangesNothing() {
        // In the 4×5 row-major array, indices 4, 9, 14 and 19 are the offsets added to red, green,
        // blue and alpha. Here 250 is clamped to 100, −250 to −100, 40 passes through, and alpha's
        // offset stays 0.
        assertEquals(100f, brightened(250f)[4], 0f);
        assertEquals(-100f, brightened(-250f)[14], 0f);
        assertEquals(40f, brightened(40f)[9], 0f);
        assertEquals(0f, brightened(40f)[19], 0f);
        assertArrayEquals(new ColorMatrix().getArray(), brightened(0f), 0f);
    }

    @Test
    public void scaleToFitKeepsTheShapeWithinBothBounds() {
        Bitmap wide = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        // The scale is min(1080 / 1000, 1540 / 500) = min(1.08, 3.08) = 1.08, so the bitmap
        // becomes 1080×540. Fitting can enlarge as well as shrink.
        Bitmap fitted = MainActivity.scaleToFit(wide, 1080f, 1540f);
        assertEquals(1080, fitted.getWidth());
        assertEquals(540, fitted.getHeight());
        // The scale is min(720 / 300, 300 / 400) = min(2.4, 0.75) = 0.75, so the bitmap becomes
        // 225×300.
        Bitmap tall = MainActivity.scaleToFit(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888), 720f, 300f);
        assertEquals(225, tall.getWidth());
        assertEquals(300, tall.getHeight());
        assertNull(MainActivity.scaleToFit(null, 10f, 10f));
    }

    @Test
    public void flipMirrorsTopToBottomOrLeftToRightAndNothingElse() {
        Bitmap corner = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        corner.setPixel(0, 0, Color.RED);
        // In a 4×2 bitmap, mode 1 moves pixel (0,0) to (0,1), top to bottom, and mode 2 moves it
        // to (3,0), left to right. Any other mode gives null.
        assertEquals(Color.RED, MainActivity.flipBitmap(corner, 1).getPixel(0, 1));
        assertEquals(Color.RED, MainActivity.flipBitmap(corner, 2).getPixel(3, 0));
        assertNull(MainActivity.flipBitmap(corner, 3));
    }

    @Test
    public void stickerNamesRunFromOneToAHundredAndThirty() {
        List<String> names = StorageUtils.getStickerNames();
        assertEquals(130, names.size());
        assertEquals("sticker1", names.get(0));
        assertEquals("sticker130", names.get(129));
    }

    @Test
    @Config(qualifiers = "xhdpi") // the lookup table stays 512 px at any density
    public void eachEffectGetsTheGpuImageFilterOfItsNameAndAmatorkaItsLookupTable() {
        for (EffectFilter.EffectType type : EffectFilter.EffectType.values()) {
            GPUImageFilter filter = EffectFilter.createFilter(RuntimeEnvironment.getApplication(), type);
            // The enum name is turned into the expected class name. For example, TONE_CURVE
            // becomes TONECURVE and so gpuimagetonecurvefilter. LOOKUP_AMATORKA becomes LOOKUP and
            // SEPIA becomes SEPIATONE, the two names that differ.
            String name = type.name().replace("_", "").replace("LOOKUPAMATORKA", "LOOKUP").replace("SEPIA", "SEPIATONE");
            assertEquals("gpuimage" + name.toLowerCase() + "filter", filter.getClass().getSimpleName().toLowerCase());
        }
        GPUImageLookupFilter amatorka = (GPUImageLookupFilter) EffectFilter.createFilter(RuntimeEnvironment.getApplication(), EffectFilter.EffectType.LOOKUP_AMATORKA);
        // The lookup filter carries the table bitmap decoded from resources.
        assertEquals(512, amatorka.getBitmap().getWidth());
    }
}
