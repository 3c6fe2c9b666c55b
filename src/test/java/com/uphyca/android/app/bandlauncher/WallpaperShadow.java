/*
 * Replaces WallpaperManager.getDrawable under Robolectric: it wraps the static bitmap that
 * Screens.blueWallpaper sets in a new BitmapDrawable each call, or gives null when none is set.
 * Robolectric runs the @Resetter between tests, so a wallpaper never carries over into the next
 * test.
 */
package com.uphyca.android.app.bandlauncher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The home screen's wallpaper for the tests and the start (robolectric.properties). Robolectric's
 * own wallpaper shadow names a class that SDK 35 lacks, so it cannot load there.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    static Bitmap wallpaper;

    @Resetter
    public static void reset() {
        wallpaper = null;
    }

    @Implementation
    protected Drawable getDrawable() {
        return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }
}
