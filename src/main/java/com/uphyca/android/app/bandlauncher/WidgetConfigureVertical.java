/*
 * Configuration screen for the vertical widget. It gives LauncherConfigActivity a five-column
 * span, the vertical activity layout and the vertical widget layout, and keeps its own view lookup
 * cache.
 */
package com.uphyca.android.app.bandlauncher;

import android.view.View;

import java.util.HashMap;

public final class WidgetConfigureVertical extends LauncherConfigActivity {
    private final int spanCount;
    private final int activityLayoutId;
    private final int widgetLayoutId;
    private HashMap viewCache;

    @Override
    public int getWidgetLayoutId() {
        return widgetLayoutId;
    }

    @Override
    public int getLayoutResId() {
        return activityLayoutId;
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Fixed values set once at construction; the getters above only return them.
     */
    public WidgetConfigureVertical() {
        spanCount = 5;
        activityLayoutId = R.layout.activity_configure_vertical;
        widgetLayoutId = R.layout.widget_vertical;
    }

    /**
     * Caches views by boxed resource id in this class's own map. A null lookup is stored, but it
     * is looked up again on the next call.
     */
    @Override
    public View findViewCached(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View localView = (View) viewCache.get(resId);
        if (localView == null) {
            localView = findViewById(resId);
            viewCache.put(resId, localView);
        }
        return localView;
    }
}
