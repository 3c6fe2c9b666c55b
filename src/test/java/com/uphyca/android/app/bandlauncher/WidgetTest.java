/*
 * Checks the home-screen widget end to end under Robolectric. Each test installs fake apps through
 * Screens and creates a widget with ShadowAppWidgetManager, which runs the provider's update. It
 * then reads back pixels, visibilities and the intents that clicks start. The configure test goes
 * the other way: its choices are saved through PrefsStore, the widget is redrawn, and reopening
 * restores them. tap pairs a click with the application shadow's record of started activities.
 */
package com.uphyca.android.app.bandlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.uphyca.android.app.bandlauncher.filter.BitmapRenderer;
import com.uphyca.android.app.bandlauncher.filter.ColorFilter;
import com.uphyca.android.app.bandlauncher.filter.FontType;
import com.uphyca.android.app.bandlauncher.filter2.FilterSelectionFragment;
import com.uphyca.android.app.bandlauncher.store.LaunchableItem;
import com.uphyca.android.app.bandlauncher.store.PrefsStore;
import com.uphyca.android.app.bandlauncher.store.WidgetSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * NATIVE graphics gives bitmaps real pixels, which the getPixel and sameAs checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /**
     * Gives null if the click started nothing; getNextStartedActivity removes the intent it
     * returns, so each tap reads only the start caused by its own click.
     */
    private Intent tap(View widget, int id) {
        widget.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void saveStoresTheSettingAndItemsRedrawsTheWidgetAndFinishesOk() {
        // Alpha is the only installed launcher app, so child 0 of the App grid is the one that
        // gets stored below.
        Screens.installApp("Alpha");
        int id = widgets.createWidget(WidgetProviderHorizontal.class, R.layout.widget_horizontal);
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, id).get();
        android.support.v7.widget.RecyclerView grid = Screens.appGrid(activity);
        grid.getChildAt(0).performClick();
        ListView filters = Screens.page(activity, 2, FilterSelectionFragment.class).getView().findViewById(R.id.listView);
        // Clicks row 1; the checks below expect that row to be saved as ColorFilter.MONOTONE and
        // to come back checked after reopening.
        filters.performItemClick(filters.getChildAt(1), 1, 1);
        Screens.settle();
        // Saving goes through the menu item, and the settle after it lets the store write, the
        // redraw and the finish complete before they are read back.
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        Screens.settle();

        PrefsStore store = new PrefsStore(context);
        assertEquals(ColorFilter.MONOTONE, store.loadSetting(id).getColorFilter());
        assertEquals("com.example.alpha.Main", store.loadLauncherItems(id).get(0).getActivityInfo().name);
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.launcher1).getVisibility());
        // A red icon under MONOTONE is expected to become grey 85, which matches averaging the
        // channels: (255 + 0 + 0) / 3 = 85.
        assertEquals(Color.rgb(85, 85, 85), Screens.image(widget, R.id.launcher_image1).getPixel(10, 10));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Opening the same id again builds a new activity, which must restore slot 1 and the
        // filter choice from the store.
        WidgetConfigureHorizontal reopened = Screens.open(WidgetConfigureHorizontal.class, id).get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.launcher1).getVisibility());
        filters = Screens.page(reopened, 2, FilterSelectionFragment.class).getView().findViewById(R.id.listView);
        assertEquals(1, filters.getCheckedItemPosition());
    }

    @Test
    public void updateDrawsTheStoredItemsAndShortcutsInTheStoredStyle() throws Exception {
        ActivityInfo alpha = Screens.installApp("Alpha");
        ActivityInfo beta = Screens.installApp("Beta");
        // The shortcut's icon is read from a file path, so a 48 by 48 blue PNG is written to the
        // files directory first.
        File iconFile = new File(context.getFilesDir(), "icon.png");
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(iconFile)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The shortcut carries its own action, so tapping slot 2 must start this intent and not
        // Beta's launcher activity.
        Intent shortcutIntent = new Intent("com.example.OPEN").setClassName(beta.packageName, beta.name);
        PrefsStore store = new PrefsStore(context);
        int white = Color.WHITE;
        // Saved under id 1 before any widget exists; this only lines up because the first
        // createWidget returns 1, which is checked at once.
        store.saveSetting(1, new WidgetSetting(ColorFilter.NONE, true, white, true, new FontType.DefaultType()));
        store.saveLauncherItems(1, Arrays.asList(new LaunchableItem.ActivityItem(alpha, null),
                new LaunchableItem.ShortcutItem(beta, shortcutIntent, "My page", null, iconFile.getAbsolutePath())));

        int id = widgets.createWidget(WidgetProviderVertical.class, R.layout.widget_vertical);
        assertEquals(1, id);
        View widget = widgets.getViewFor(id);
        // Slot 1 shows Alpha's activity icon, red from installApp; slot 2 shows the shortcut's
        // file icon, blue.
        assertEquals(Color.RED, Screens.image(widget, R.id.launcher_image1).getPixel(10, 10));
        assertEquals(Color.BLUE, Screens.image(widget, R.id.launcher_image2).getPixel(10, 10));
        float textSize = context.getResources().getDimension(R.dimen.text_size);
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
        // The label is compared as a whole bitmap, drawn with the same text, size, colour, font
        // and icon size.
        assertTrue(Screens.image(widget, R.id.launcher_text2).sameAs(BitmapRenderer.INSTANCE.createTextBitmap(context, "My page", textSize, white, new FontType.DefaultType(), iconSize)));
        // Only two items are stored, so the third slot is hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.launcher3).getVisibility());
        assertEquals(ContextCompat.getColor(context, R.color.widget_base_black), ((ColorDrawable) widget.findViewById(R.id.container).getBackground()).getColor());

        assertEquals(new ComponentName(alpha.packageName, alpha.name), tap(widget, R.id.launcher1).getComponent());
        assertEquals("com.example.OPEN", tap(widget, R.id.launcher2).getAction());
        // Tapping the widget's base must open the vertical configure screen for this same widget
        // id.
        Intent configure = tap(widget, R.id.base);
        assertEquals(WidgetConfigureVertical.class.getName(), configure.getComponent().getClassName());
        assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // With both flags turned off, the labels are expected to be hidden and the container
        // colour to be 0, which is fully transparent.
        store.saveSetting(id, new WidgetSetting(ColorFilter.NONE, false, white, false, new FontType.DefaultType()));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Calls onUpdate directly to redraw from the changed setting, then reads the view anew
        // from getViewFor.
        new WidgetProviderVertical().onUpdate(context, manager, new int[]{id});
        widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.launcher_text1).getVisibility());
        assertEquals(0, ((ColorDrawable) widget.findViewById(R.id.container).getBackground()).getColor());
    }

    /**
     * Builds a shortcut whose intent carries its page number; a null iconResource leaves both icon
     * fields null, otherwise the app's package is paired with that resource name.
     */
    private static LaunchableItem page(ActivityInfo app, int page, String iconResource) {
        Intent intent = new Intent("com.example.PAGE").setClassName(app.packageName, app.name).putExtra("page", page);
        return new LaunchableItem.ShortcutItem(app, intent, "Page " + page, iconResource == null ? null : app.packageName, iconResource);
    }

    @Test
    public void eachSlotLaunchesItsOwnShortcutAndAMissingIconHidesOnlyItsSlot() {
        ActivityInfo beta = Screens.installApp("Beta");
        PrefsStore store = new PrefsStore(context);
        // Page 2 names a drawable that Beta lacks, since installApp resolves only its fixed icon
        // id.
        store.saveLauncherItems(1, Arrays.asList(page(beta, 1, null), page(beta, 2, beta.packageName + ":drawable/missing"), page(beta, 3, null)));
        int id = widgets.createWidget(WidgetProviderVertical.class, R.layout.widget_vertical);
        View widget = widgets.getViewFor(id);
        // Only slot 2 is hidden, while slots 1 and 3 still start their own pages, so one missing
        // icon neither shifts nor hides its neighbours.
        assertEquals(View.GONE, widget.findViewById(R.id.launcher2).getVisibility());
        assertEquals(1, tap(widget, R.id.launcher1).getIntExtra("page", 0));
        assertEquals(3, tap(widget, R.id.launcher3).getIntExtra("page", 0));

        // Replacing the items with a single one and updating must rebind slot 1's click to page 4
        // instead of keeping page 1's intent.
        store.saveLauncherItems(id, Arrays.asList(page(beta, 4, null)));
        new WidgetProviderVertical().onUpdate(context, AppWidgetManager.getInstance(context), new int[]{id});
        assertEquals(4, tap(widgets.getViewFor(id), R.id.launcher1).getIntExtra("page", 0));
    }
}
