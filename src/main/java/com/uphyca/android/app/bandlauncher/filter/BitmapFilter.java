/*
 * Recolors a bitmap by one ColorFilter: apply copies all pixels into an int array, maps each
 * through a helper chosen by the filter, and builds a new ARGB_8888 bitmap from the results. Each
 * helper depends on a single pixel only, so the order of the loop does not matter. Most helpers
 * edit the color in HSV space.
 */
package com.uphyca.android.app.bandlauncher.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapFilter {

    private BitmapFilter() {

    }

    public static final BitmapFilter INSTANCE = new BitmapFilter();

    /**
     * Only caps saturation at 0.4 and leaves hue and value alone: a saturation of 0.9 drops to
     * 0.4, while grays stay as they are.
     */
    private int lighten(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float s = hsv[1];
        if (s > 0.4) {
            s = 0.4f;
        }
        hsv[1] = s;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Darkens first, then mixes the darkened RGB with fixed weights, clamping each channel to 255;
     * white keeps value 1 since its saturation is 0, and the sums 344, 306 and 238 give (255, 255,
     * 238).
     */
    private int sepia(int alpha, int c) {
        float[] hsv = new float[3];
        Color.colorToHSV(c, hsv);

        float s = hsv[1];
        if(s > 0.4f) {
            s = 0.4f;
        }
        float v = hsv[2];
        // Value drops by the saturation capped at 0.4, floored at 0: saturation 0.8 and value 0.9
        // give value 0.5, while the saturation itself is left unchanged.
        if(v > s) {
            hsv[2] = v - s;
        } else {
            hsv[2] = 0.0f;
        }

        int darkened = Color.HSVToColor(hsv);

        int tmp, r, g, b, sr, sg, sb;

        r = Color.red(darkened);
        g = Color.green(darkened);
        b = Color.blue(darkened);

        tmp = (int) (r * 0.393 + g * 0.769 + b * 0.189);
        if (tmp > 255) tmp = 255;
        sr = tmp;

        tmp = (int) (r * 0.349 + g * 0.686 + b * 0.168);
        if (tmp > 255) tmp = 255;
        sg = tmp;

        tmp = (int) (g * 0.534 + r * 0.272 + b * 0.131);
        if (tmp > 255) tmp = 255;
        sb = tmp;

        return Color.argb(alpha, sr, sg, sb);
    }

    /**
     * Plain integer mean of the channels, truncated: (10, 20, 31) gives 61 / 3 = 20.
     */
    private int monotone(int alpha, int r, int g, int b) {
        int average = (r + g + b) / 3;
        return Color.argb(alpha, average, average, average);
    }

    /**
     * Same value reduction as the first step of sepia, returned directly with the source alpha.
     */
    private int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        float s = hsv[1];
        if (s > 0.4f) {
            s = 0.4f;
        }
        float v = hsv[2];
        if(v > s) {
            hsv[2] = v - s;
        } else {
            hsv[2] = 0.0f;
        }

        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Replaces any pixel with saturation above 0.2 by fixedColor, alpha included; near-grays pass
     * through unchanged.
     */
    private int selectByChroma(int color, int fixedColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if(hsv[1] > 0.2) {
            return fixedColor;
        }
        else {
            return color;
        }
    }

    /**
     * Averages to gray, then spreads brightness: a value below 0.4 is cut to 30%, one above 0.7 is
     * multiplied by 2.5, one above 0.6 by 1.8, and any other value is kept, then the result is
     * clamped to 0..1; an average of 170 gives 0.667, times 1.8 is 1.2, clamped to 1, so white.
     */
    private int highContrast(int alpha, int r, int g, int b) {
        int c = (r + g + b) / 3;
        int gray = Color.rgb(c, c, c);

        float[] hsv = new float[3];
        Color.colorToHSV(gray, hsv);

        float v = hsv[2];

        if(v < 0.4) {
            v *= 0.3;
        }
        else if(v > 0.7) {
            v *= 2.5;
        }
        else if(v > 0.6) {
            v *= 1.8;
        }

        if(v < 0) {
            v = 0;
        }

        if(v > 1) {
            v = 1;
        }

        hsv[2] = v;

        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Takes only the hue of tintC and keeps the source saturation and value; pixels with
     * saturation above 0.4 also lose 0.4 of value, floored at 0.
     */
    private int tint(int c, int tintC) {
        int alpha = Color.alpha(c);
        float[] srcHsv = new float[3];
        Color.colorToHSV(c, srcHsv);

        float[] tintHsv = new float[3];
        Color.colorToHSV(tintC, tintHsv);

        srcHsv[0] = tintHsv[0];
        if(srcHsv[1] > 0.4) {
            srcHsv[2] -= 0.4;
            if(srcHsv[2] < 0) {
                srcHsv[2] = 0.0f;
            }
        }
        return Color.HSVToColor(alpha, srcHsv);
    }

    /**
     * Returns null for a null bitmap and the same bitmap object for NONE; every other filter
     * yields a new bitmap of the same size.
     */
    public Bitmap apply(Bitmap b, ColorFilter colorFilter) {

        if(b == null) {
            return null;
        }

        if(colorFilter == ColorFilter.NONE) {
            return b;
        }

        int w = b.getWidth();
        int h = b.getHeight();
        int[] srcDots = new int[w * h];
        int[] dstDots = new int[srcDots.length];
        b.getPixels(srcDots, 0, w, 0, 0, w, h);

        int r, g, b2;
        int alpha, c;

        final int length = w * h;
        for (int i = 0; i < length; i++) {
            c = srcDots[i];
            r = Color.red(c);
            g = Color.green(c);
            b2 = Color.blue(c);
            alpha = Color.alpha(c);

            switch(colorFilter) {
                case HIGH_CONTRAST:
                    dstDots[i] = highContrast(alpha, r, g, b2);
                    break;
                case WINE_RED:
                    dstDots[i] = tint(c, Color.parseColor("#7d1b17"));
                    break;
                case NAVY:
                    dstDots[i] = tint(c, Color.parseColor("#17397d"));
                    break;
                case MOSS_GREEN:
                    dstDots[i] = tint(c, Color.parseColor("#0f5310"));
                    break;
                case BLACK:
                    dstDots[i] = selectByChroma(c, Color.BLACK);
                    break;
                case DARKEN:
                    dstDots[i] = darken(c);
                    break;
                case LIGHTEN:
                    dstDots[i] = lighten(c);
                    break;
                case MONOTONE:
                    dstDots[i] = monotone(alpha, r, g, b2);
                    break;
                case SEPIA:
                    dstDots[i] = sepia(alpha, c);
                    break;


                case NONE:
                default:
                    dstDots[i] = c;
            }
        }

        return Bitmap.createBitmap(dstDots, w, h, Bitmap.Config.ARGB_8888);
    }
}
