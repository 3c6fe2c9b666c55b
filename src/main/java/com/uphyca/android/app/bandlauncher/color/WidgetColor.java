/*
 * Holds a named widget color: a name, an ARGB int and a transparency flag. Two colors are equal
 * only when all three fields match, and the hash code combines the same three fields. Shared BLACK
 * and WHITE instances, both non-transparent, are reachable through static methods and through a
 * Companion that forwards to them. toString yields only the name.
 */
package com.uphyca.android.app.bandlauncher.color;

import android.graphics.Color;

public final class WidgetColor {
    /**
     * The Companion is built before BLACK and WHITE are assigned. This is fine because its
     * constructor reads neither field.
     */
    public static final Companion Companion = new Companion(null);
    private final String name;
    private final int color;
    private final boolean transparent;

    public final int getColor() {
        return this.color;
    }

    public final boolean isTransparent() {
        return this.transparent;
    }

    public WidgetColor(String name, int color, boolean transparent) {

        this.name = name;
        this.color = color;
        this.transparent = transparent;
    }

    // bit 4 of flags means "use the default (false) for transparent"
    public WidgetColor(String name, int color, boolean transparent, int flags, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Name and color always pass through unchanged. When flags is 4, or any value with that
        // bit set, transparent becomes false whatever was passed. When flags is 0, the argument is
        // kept.
        this(name, color, (flags & 4) != 0 ? false : transparent);
    }

    public static final WidgetColor black() {
        return BLACK;
    }

    public static final WidgetColor white() {
        return WHITE;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof WidgetColor)) {
                return false;
            }

            WidgetColor that = (WidgetColor) other;
            // The name is compared null-safely by content. Color and transparent are compared by
            // value.
            if (!(this.name == null ? that.name == null : this.name.equals(that.name))
                    || this.color != that.color || this.transparent != that.transparent) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // For example, a null name, color 0 and transparent true give (0*31+0)*31 + 1 = 1.
        int result = ((this.name != null ? this.name.hashCode() : 0) * 31 + this.color) * 31;
        return (this.transparent ? 1 : 0) + result;
    }

    /**
     * Returns the name alone, which is null if it was built with a null name.
     */
    public final String toString() {
        return this.name;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final WidgetColor getBlack() {
            return black();
        }

        public final WidgetColor getWhite() {
            return white();
        }

    }

    /**
     * black() and white() return these same two instances on every call, so callers share one
     * object per color.
     */
    private static final WidgetColor BLACK = new WidgetColor("BLACK", Color.BLACK, false);
    private static final WidgetColor WHITE = new WidgetColor("WHITE", Color.WHITE, false);
}
