/*
 * Widget provider that only tells LauncherWidgetProvider to use the horizontal layout.
 * componentName names this class inside the app package, and the Companion holder has no members.
 */
package com.uphyca.android.app.bandlauncher;

import android.content.ComponentName;

public final class WidgetProviderHorizontal extends LauncherWidgetProvider {

    @Override
    public int getLayoutId() {
        return R.layout.widget_horizontal;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private static final ComponentName componentName = new ComponentName("com.uphyca.android.app.bandlauncher", "com.uphyca.android.app.bandlauncher.WidgetProviderHorizontal");

    public static final WidgetProviderHorizontal.Companion Companion = new WidgetProviderHorizontal.Companion();
}
