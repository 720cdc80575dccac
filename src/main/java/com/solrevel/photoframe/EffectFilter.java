/*
 * Turns an effect choice into a ready GPUImage filter. createFilter switches on the enum and
 * either passes the settings to the filter's constructor or builds the filter with its defaults
 * and then sets one property: a lookup bitmap decoded from resources, midtone shifts, or
 * tone-curve points. Every call builds a new filter and keeps no state between calls. The Context
 * is read only in the lookup case, to reach the resources.
 */
package com.solrevel.photoframe;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.photoeditor.wildlifeframes.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The editor's effects: each type maps to the GPUImage filter of that name, with settings that
 * visibly change a picture.
 */
public class EffectFilter {

    /**
     * values() walks these constants in this order, and the test walks them that way. Each name
     * with its underscores removed matches its filter's class name, except LOOKUP_AMATORKA, which
     * gets the lookup filter, and SEPIA, which gets the sepia-tone filter.
     */
    public enum EffectType {
        LOOKUP_AMATORKA, COLOR_BALANCE, CONTRAST, EMBOSS, EXPOSURE, FALSE_COLOR, GAMMA, HAZE,
        HIGHLIGHT_SHADOW, HUE, KUWAHARA, MONOCHROME, POSTERIZE, SATURATION, SEPIA, SHARPEN,
        TONE_CURVE, VIGNETTE
    }

    /**
     * Every constant has its own case, so the default branch throws only for a constant added
     * without one. A null type throws NullPointerException from the enum switch itself, before any
     * case is tried.
     */
    public static GPUImageFilter createFilter(Context context, EffectType type) {
        switch (type) {
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The table is decoded again on every call, so no two lookup filters share a
                // bitmap.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            case COLOR_BALANCE:
                GPUImageColorBalanceFilter balance = new GPUImageColorBalanceFilter();
                // The shifts are red, green, blue in that order: more red, a little more green,
                // less blue. Shadows and highlights keep the filter's defaults.
                balance.setMidtones(new float[]{0.3f, 0.1f, -0.2f});
                return balance;
            case CONTRAST:
                // At a contrast of 1.0 the picture is unchanged, so 2.0 doubles every channel's
                // distance from mid-grey.
                return new GPUImageContrastFilter(2.0f);
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter(0.8f);
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();
            case GAMMA:
                // The filter raises each channel to this power, so 2.0 darkens the midtones: 0.5
                // becomes 0.25, while 0 and 1 stay put.
                return new GPUImageGammaFilter(2.0f);
            case HAZE:
                // The arguments are distance 0.3 and slope 0.1, in the order the constructor takes
                // them.
                return new GPUImageHazeFilter(0.3f, 0.1f);
            case HIGHLIGHT_SHADOW:
                // The arguments are shadows 0.6 and highlights 0.4: shadows are lifted and
                // highlights pulled down from the defaults.
                return new GPUImageHighlightShadowFilter(0.6f, 0.4f);
            case HUE:
                // A 120-degree hue turn moves every colour a third of the way round the wheel.
                return new GPUImageHueFilter(120.0f);
            case KUWAHARA:
                // A radius of 4 px; the shader's work per pixel grows with the square of the
                // radius.
                return new GPUImageKuwaharaFilter(4);
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case POSTERIZE:
                // Six levels per channel leave at most 6 × 6 × 6 = 216 colours.
                return new GPUImagePosterizeFilter(6);
            case SATURATION:
                return new GPUImageSaturationFilter(2.0f);
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter(2.0f);
            case TONE_CURVE:
                GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
                // The ends stay fixed and the middle point lifts the midtones: an input of 0.5
                // comes out at 0.7.
                curve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.5f, 0.7f), new PointF(1f, 1f)});
                return curve;
            case VIGNETTE:
                // The centre is in texture coordinates, so (0.5, 0.5) is the middle of the
                // picture. The vignette colour is black; darkening starts 0.3 from the centre and
                // is complete at 0.75.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
            default:
                throw new IllegalArgumentException("Unknown effect " + type);
        }
    }
}
