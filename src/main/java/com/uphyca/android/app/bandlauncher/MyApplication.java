package com.uphyca.android.app.bandlauncher;

import android.app.Application;

public final class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        c.a.a_2.a((c.a.a_2.b_2) new c.a.a_2.a_3());
    }
}
