/*
 * Widget provider that only tells LauncherWidgetProvider to use the vertical layout. componentName
 * names this class inside the app package, and the Companion holder is empty.
 */
package com.uphyca.android.app.bandlauncher;

import android.content.ComponentName;

public final class WidgetProviderVertical extends LauncherWidgetProvider {
    private static final ComponentName componentName = new ComponentName("com.uphyca.android.app.bandlauncher", "com.uphyca.android.app.bandlauncher.WidgetProviderVertical");

    @Override
    public int getLayoutId() {
        return R.layout.widget_vertical;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final WidgetProviderVertical.Companion Companion = new WidgetProviderVertical.Companion();
}
