/*
 * Holds created Typefaces in a static map keyed by FontType, relying on its equals and hashCode;
 * the static methods may be called from any thread.
 */
package com.uphyca.android.app.bandlauncher.filter;

import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TypefaceCache {

    private TypefaceCache() {

    }

    public static final TypefaceCache INSTANCE = new TypefaceCache();

    private static final Map<FontType, Typeface> cache = new ConcurrentHashMap<FontType, Typeface>();

    public static Typeface getTypeface(FontType type) {
        return cache.get(type);
    }

    /**
     * ConcurrentHashMap rejects null keys and values with a NullPointerException.
     */
    public static void putTypeface(FontType type, Typeface typeface) {
        cache.put(type, typeface);
    }
}
