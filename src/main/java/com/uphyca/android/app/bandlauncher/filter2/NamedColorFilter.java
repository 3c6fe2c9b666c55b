/*
 * Pairs a label with a ColorFilter as an immutable value. Both parts must be non-null at
 * construction, equality and hashing cover both parts, and the text form is the label alone.
 */
package com.uphyca.android.app.bandlauncher.filter2;

import kotlin.jvm.internal.Intrinsics;

import com.uphyca.android.app.bandlauncher.filter.ColorFilter;

public final class NamedColorFilter {
    private final String name;
    private final ColorFilter colorFilter;

    /**
     * Kotlin's parameter checks throw before any field is set, so a null name or filter never
     * yields an instance.
     */
    public NamedColorFilter(String name, ColorFilter colorFilter) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(colorFilter, "colorFilter");
        this.name = name;
        this.colorFilter = colorFilter;
    }

    public final ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NamedColorFilter) {
                NamedColorFilter other = (NamedColorFilter) o;
                // Two instances are equal only when both name and filter match, so an entry with
                // the same name but a different filter is unequal even though it prints the same.
                if (Intrinsics.areEqual((Object) name, (Object) other.name) && Intrinsics.areEqual(colorFilter, other.colorFilter)) {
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
        int i = (name != null ? name.hashCode() : 0) * 31;
        ColorFilter colorFilter = this.colorFilter;
        return i + (colorFilter != null ? colorFilter.hashCode() : 0);
    }

    @Override
    public String toString() {
        return name;
    }
}
