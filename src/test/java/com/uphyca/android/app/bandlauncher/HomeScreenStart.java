/*
 * Drives the configure screen the way a home screen would. Robolectric's shadow AppWidgetManager
 * registers a horizontal widget, and an ACTION_APPWIDGET_CONFIGURE intent carries the id it
 * returns. After setup and a settle, the test joins every TabLayout title into one console line.
 * It then draws the decor view into a bitmap at its laid-out size and saves that bitmap. Native
 * graphics mode is needed so the drawing yields real pixels.
 */
package com.uphyca.android.app.bandlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn -B test -Pstart, see README.md): plays the home screen's part. It places a
 * horizontal widget, opens its configure screen with the widget id, prints the tab titles and
 * writes a PNG of the screen to target/configure-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenStart {

    @Test
    public void start() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The returned id is the one the configure intent must carry; without an id the screen
        // finishes canceled.
        int widgetId = shadowOf(manager).createWidget(WidgetProviderHorizontal.class, R.layout.widget_horizontal);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(RuntimeEnvironment.getApplication(), WidgetConfigureHorizontal.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity activity = Robolectric.buildActivity(WidgetConfigureHorizontal.class, configure).setup().get();
        Screens.settle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder("Configure screen of widget " + widgetId + ", tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(' ').append(tabs.getTabAt(i).getText());
        }
        System.out.println(titles);

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out by setup(), since a width or height of 0 would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        File png = new File("target/configure-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }
}
