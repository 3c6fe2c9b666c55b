package com.uphyca.android.app.bandlauncher;

import android.view.View;

import java.util.HashMap;

public final class WidgetConfigureHorizontal extends LauncherConfigActivity {
    private final int spanCount;
    private final int activityLayoutId;
    private final int widgetLayoutId;
    private HashMap viewCache3;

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

    public WidgetConfigureHorizontal() {
        spanCount = 6;
        activityLayoutId = R.layout.activity_configure_horizontal;
        widgetLayoutId = R.layout.widget_horizontal;
    }

    @Override
    public View findViewCached(int resId) {
        if (viewCache3 == null) {
            viewCache3 = new HashMap();
        }
        View localView = (View) viewCache3.get(resId);
        if (localView == null) {
            localView = findViewById(resId);
            viewCache3.put(resId, localView);
        }
        return localView;
    }
}
