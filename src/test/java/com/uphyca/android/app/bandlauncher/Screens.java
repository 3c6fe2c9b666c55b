/*
 * Drives the widget configuration screens under Robolectric and fakes the device around them. open
 * and page change what the screen shows and then call settle, which alternates real sleeps with
 * idling the main looper. The sleeps give other threads time to run, and the idling delivers what
 * they posted, so assertions made before settle may see stale views. installApp registers an app
 * with Robolectric's package manager so that a launcher query finds it and its icon resolves to a
 * red bitmap. blueWallpaper sets the bitmap that WallpaperShadow hands out, and appGrid and image
 * reach into the resulting views.
 */
package com.uphyca.android.app.bandlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import com.uphyca.android.app.bandlauncher.ui.AppSelectionFragment;

/** Test helpers: the home screen's side and the waiting for the app's background work. */
final class Screens {
    private Screens() {
    }

    /**
     * setup() takes the activity through create, start, resume and visible, and settle then lets
     * its loading finish; the controller is returned, so callers use get() for the activity
     * itself.
     */
    static <T extends LauncherConfigActivity> ActivityController<T> open(Class<T> type, int widgetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Lets the work on Rx's io threads finish and delivers its results on the main thread. */
    static void settle() {
        // Fifteen rounds of a 15 ms real sleep and a 20 ms looper idle come to about 225 ms of
        // wall time and 300 ms of looper time. idleFor also runs delayed messages that fall due
        // within each 20 ms step. Work that takes longer than this budget is not waited for.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of silently cutting the wait
                // short.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Installs a launcher activity with that label and a solid red icon; its package is the label
     * in lower case.
     */
    static ActivityInfo installApp(String label) {
        // Example: "Alpha" gives package com.example.alpha and activity com.example.alpha.Main.
        // Two labels that differ only in case would share one package.
        String pkg = "com.example." + label.toLowerCase();
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.exported = true;
        // Every installed app gets the same fixed icon id; addDrawableResolution below pairs it
        // with the package, so each app still resolves its own drawable.
        info.icon = 0x7f010001;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addOrUpdateActivity(info);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        packageManager.addDrawableResolution(pkg, info.icon, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
        try {
            // Must come after addOrUpdateActivity, because Robolectric rejects a filter for a
            // component it does not know with a checked exception, which is rethrown here as a
            // test failure.
            packageManager.addIntentFilterForActivity(new ComponentName(pkg, info.name), filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return info;
    }

    /** An activity of package com.example.gone, which is not installed. */
    static ActivityInfo notInstalledApp() {
        // Only the two names are set; applicationInfo, label and icon stay unset.
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.example.gone";
        info.name = "com.example.gone.Main";
        return info;
    }

    /** The App tab's grid, with that tab shown. */
    static RecyclerView appGrid(LauncherConfigActivity activity) {
        // Position 0 is the App tab; page switches to it and settles first, so the fragment's view
        // exists before the lookup.
        return page(activity, 0, AppSelectionFragment.class).getView().findViewById(R.id.recyclerView);
    }

    /** The bitmap that the image view of that id in root shows. */
    static Bitmap image(View root, int id) {
        // Throws ClassCastException if the view shows a drawable that is not a BitmapDrawable, and
        // NullPointerException if it shows none.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    /** A one-colour wallpaper in a blue that Palette offers as a swatch. */
    static void blueWallpaper() {
        // The field is static and WallpaperShadow.reset clears it between tests, so each test that
        // needs a wallpaper calls this itself.
        WallpaperShadow.wallpaper = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        WallpaperShadow.wallpaper.eraseColor(Color.rgb(30, 90, 200));
    }

    /**
     * setCurrentItem followed by settle lets the pager create and attach the page before the
     * fragment list is searched.
     */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F page(LauncherConfigActivity activity, int position, Class<F> type) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        settle();
        // Searches every fragment that the manager holds, not only the page at position, and
        // returns the first instance of type; if two pages shared a class, the match need not be
        // the shown one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (F) fragment;
            }
        }
        // Reached when no fragment of that class is attached, even after switching and settling.
        throw new AssertionError("no page " + type);
    }
}
