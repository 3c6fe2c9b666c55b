/*
 * Picks the resource for a widget's base color from a background color and a flag saying whether a
 * background is drawn. Two settings are equal exactly when their flags match, and the hash code
 * follows that flag.
 */
package com.uphyca.android.app.bandlauncher.color;

import android.graphics.Color;

import com.uphyca.android.app.bandlauncher.R;

public final class BackgroundSetting {
    private final boolean hasBackground;

    public final int getBaseColorRes(int backgroundColor) {
        int baseColorRes;
        if (this.hasBackground) {
            float[] hsv = new float[]{0.0F, 0.0F, 0.0F};
            Color.colorToHSV(backgroundColor, hsv);
            // The rule uses only saturation (S) and value (V) from the HSV array. For example,
            // V=0.9 and S=0.1 give 0.9−0.2=0.7, which is above 0.3 with S under 0.3, so the result
            // is black. V=0.5 and S=0.2 give 0.1, so the result is white.
            float s = hsv[1];
            // bright, low-saturation backgrounds take the black base
            baseColorRes = (hsv[2] - 2 * s > 0.3f && s < 0.3f ? R.color.widget_base_black : R.color.widget_base_white);
        } else {
            // Without a background, the transparent resource is returned whatever color was
            // passed.
            baseColorRes = android.R.color.transparent;
        }

        return baseColorRes;
    }


    public BackgroundSetting(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }


    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof BackgroundSetting)) {
                return false;
            }

            BackgroundSetting that = (BackgroundSetting) other;
            if (!(this.hasBackground == that.hasBackground)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        return this.hasBackground ? 1 : 0;
    }

    @Override
    public String toString() {
        return "BackgroundSetting(hasBackground=" + this.hasBackground + ")";
    }
}
