/*
 * Describes a named theme holding a FontType, immutable once built, with one shared default named
 * "Default" backed by FontType.DefaultType. The static getDefault and the Companion's getDefault,
 * which just forwards to it, both return that same object. Equality and hashing cover name and
 * type, while the text form is the name alone.
 */
package com.uphyca.android.app.bandlauncher.font;

import kotlin.jvm.internal.Intrinsics;

import com.uphyca.android.app.bandlauncher.filter.FontType;

public final class ColorTheme {

    public static final Companion Companion = new Companion();

    /**
     * Created once when the class initializes, so every getDefault call returns this single
     * instance.
     */
    private static final ColorTheme DEFAULT = new ColorTheme("Default", new FontType.DefaultType());

    public static ColorTheme getDefault() {
        return DEFAULT;
    }

    private final String name;
    private final FontType type;

    public ColorTheme(String name, FontType type) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.name = name;
        this.type = type;
    }

    public final FontType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ColorTheme) {
                ColorTheme other = (ColorTheme) o;
                if (Intrinsics.areEqual((Object) name, (Object) other.name) && Intrinsics.areEqual(type, other.type)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name = this.name;
        // Hash is 31 * name hash + type hash. The null branches cannot fire because the
        // constructor rejects nulls.
        int i = (name != null ? name.hashCode() : 0) * 31;
        FontType type = this.type;
        return i + (type != null ? type.hashCode() : 0);
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class Companion {
        private Companion() {

        }

        public final ColorTheme getDefault() {
            return ColorTheme.getDefault();
        }
    }

}
