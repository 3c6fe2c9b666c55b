/*
 * Plants Timber's debug tree at process start, so the Timber calls elsewhere, such as in
 * BillingActivity, produce log output.
 */
package com.uphyca.android.app.bandlauncher;

import android.app.Application;

public final class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        timber.log.Timber.plant((timber.log.Timber.Tree) new timber.log.Timber.DebugTree());
    }
}
