package com.uphyca.android.app.bandlauncher;

import android.view.View;

import java.util.HashMap;

public final class WidgetConfigureVertical extends LauncherConfigActivity {
    private final int spanCount;
    private final int activityLayoutId;
    private final int widgetLayoutId;
    private HashMap viewCache4;

    @Override
    public int getWidgetLayoutId() {
        return widgetLayoutId;
    }

    @Override
    public int getLayoutResId() {
        return activityLayoutId;
    }

    @Override
    public int getFilterType() {
        return spanCount;
    }

    public WidgetConfigureVertical() {
        spanCount = 5;
        activityLayoutId = R.layout.activity_configure_vertical;
        widgetLayoutId = R.layout.widget_vertical;
    }

    @Override
    public View findViewCached(int resId) {
        if (viewCache4 == null) {
            viewCache4 = new HashMap();
        }
        View localView = (View) viewCache4.get(resId);
        if (localView == null) {
            localView = findViewById(resId);
            viewCache4.put(resId, localView);
        }
        return localView;
    }
}
