/*
 * Lists the recolor modes BitmapFilter understands, each with a fixed integer code;
 * Companion.fromValue maps a code back to its constant.
 */
package com.uphyca.android.app.bandlauncher.filter;

/**
 * 色の加工
 */
public enum ColorFilter {

    NONE(0),

    MONOTONE(1),

    SEPIA(2),

    HIGH_CONTRAST(3),

    DARKEN(4),

    LIGHTEN(5),

    BLACK(6),

    WINE_RED(7),

    NAVY(8),

    MOSS_GREEN(9)
    ;

    ColorFilter(int value) {
        this.value = value;
    }

    private final int value;

    public final int getValue() {
        return value;
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {}

        /**
         * Linear search over all constants; an unknown code falls back to NONE rather than
         * failing.
         */
        public ColorFilter fromValue(int value) {
            for (ColorFilter elem : ColorFilter.values()) {
                if (elem.getValue() == value) {
                    return elem;
                }
            }
            return ColorFilter.NONE;
        }
    }
}
