/*
 * Exercises the horizontal configure screen for widget 5. It covers deleting a slot from its
 * popup, the filter, colour and font tabs that redraw the preview slot images, keeping state
 * across recreation, and the licences menu. Preview images are checked by rendering them through
 * Screens.image and scanning their pixels, which is why the class runs with native graphics.
 * Filter and colour results are cross-checked by the pure rules in RulesTest.
 */
package com.uphyca.android.app.bandlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.uphyca.android.app.bandlauncher.color.ColorSelectionFragment;
import com.uphyca.android.app.bandlauncher.filter2.FilterSelectionFragment;
import com.uphyca.android.app.bandlauncher.font.FontSelectionFragment;
import com.uphyca.android.app.bandlauncher.store.LaunchableItem;
import com.uphyca.android.app.bandlauncher.store.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigureTabsTest {

    /** Opens the horizontal screen for widget 5 with the apps of those labels chosen in order. */
    private static ActivityController<WidgetConfigureHorizontal> openWith(String... labels) {
        // The grid sorts by label, so callers must pass labels already in alphabetical order. Only
        // then is child i the ith label, and only then do the slots fill in the given order.
        for (String label : labels) {
            Screens.installApp(label);
        }
        ActivityController<WidgetConfigureHorizontal> controller = Screens.open(WidgetConfigureHorizontal.class, 5);
        android.support.v7.widget.RecyclerView grid = Screens.appGrid(controller.get());
        for (int i = 0; i < labels.length; i++) {
            grid.getChildAt(i).performClick();
            Screens.settle();
        }
        return controller;
    }

    /**
     * Scans every pixel and returns on the first exact ARGB match. A Color constant must therefore
     * appear with its full alpha of 255 to count.
     */
    private static boolean hasPixel(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void choose(ListView list, int position) {
        // The position is also passed as the row id. Row i is taken as child i, which holds while
        // the six-row list is unscrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.settle();
    }

    @Test
    public void deleteFromTheSlotPopupMovesTheLaterItemsUp() {
        WidgetConfigureHorizontal activity = openWith("Alpha", "Beta", "Gamma").get();
        // Slot 2 holds Beta, and a long click on it opens a popup whose whole content is the
        // Delete button.
        activity.findViewById(R.id.launcher2).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Button delete = (Button) popup.getContentView();
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        Screens.settle();
        // After Beta is deleted, Alpha and Gamma remain, with Gamma moved from index 2 to 1. Slot
        // 3 is then empty and the popup is dismissed.
        List<LaunchableItem> items = LauncherConfigActivity.getSelectedItems(activity);
        assertEquals(2, items.size());
        assertEquals("com.example.gamma.Main", items.get(1).getActivityInfo().name);
        assertEquals(View.GONE, activity.findViewById(R.id.launcher3).getVisibility());
        assertFalse(popup.isShowing());
    }

    @Test
    public void filterTabRedrawsTheIconsThroughTheChosenFilter() {
        WidgetConfigureHorizontal activity = openWith("Alpha").get();
        // With no filter chosen, the slot image keeps the icon's red.
        assertTrue(hasPixel(Screens.image(activity.getWindow().getDecorView(), R.id.launcher_image1), Color.RED));
        ListView list = Screens.page(activity, 2, FilterSelectionFragment.class).getView().findViewById(R.id.listView);
        assertEquals(6, list.getCount());
        // There are six filters, and row 0 is checked when nothing has been chosen.
        assertEquals(0, list.getCheckedItemPosition());
        choose(list, 1);
        // Row 1 turns the red icon into a gray of 85, which is (255 + 0 + 0) / 3.
        assertTrue(hasPixel(Screens.image(activity.getWindow().getDecorView(), R.id.launcher_image1), Color.rgb(85, 85, 85)));
    }

    @Test
    public void colorTabDrawsTheLabelsInTheColorAndSetsTheBackground() {
        // The wallpaper is set before the screen opens, and the list's sixth row is then the entry
        // named PickingColor1.
        Screens.blueWallpaper();
        WidgetConfigureHorizontal activity = openWith("Alpha").get();
        ColorSelectionFragment page = Screens.page(activity, 3, ColorSelectionFragment.class);
        ListView list = page.getView().findViewById(R.id.listView);
        assertEquals(6, list.getCount());
        assertEquals("PickingColor1", list.getItemAtPosition(5).toString());
        int navy = Color.parseColor("#17397d");
        // Each row's text is drawn in its own colour, and row 2's colour is #17397d.
        assertEquals(navy, ((TextView) list.getChildAt(2)).getCurrentTextColor());
        choose(list, 2);
        // Choosing row 2 redraws the slot label in that colour.
        assertTrue(hasPixel(Screens.image(activity.getWindow().getDecorView(), R.id.launcher_text1), navy));
        View container = activity.findViewById(R.id.container);
        // With the navy text the container base is widget_base_white. Choosing row 4 switches it
        // to widget_base_black, which matches how BackgroundSetting picks a base from the text
        // colour in RulesTest.
        assertEquals(ContextCompat.getColor(activity, R.color.widget_base_white), ((ColorDrawable) container.getBackground()).getColor());
        choose(list, 4);
        assertEquals(ContextCompat.getColor(activity, R.color.widget_base_black), ((ColorDrawable) container.getBackground()).getColor());

        CheckBox showBackground = page.getView().findViewById(R.id.showBackgroundCheckBox);
        showBackground.performClick();
        // Unchecking the box makes the background transparent (colour 0). Checking it again
        // restores the base of the colour still chosen, which is row 4's black base.
        assertEquals(0, ((ColorDrawable) container.getBackground()).getColor());
        showBackground.performClick();
        assertEquals(ContextCompat.getColor(activity, R.color.widget_base_black), ((ColorDrawable) container.getBackground()).getColor());
    }

    @Test
    public void fontTabDrawsEachRowInItsFontAndRedrawsTheLabels() {
        WidgetConfigureHorizontal activity = openWith("Alpha").get();
        FontSelectionFragment page = Screens.page(activity, 4, FontSelectionFragment.class);
        ListView list = page.getView().findViewById(R.id.listView);
        assertEquals(6, list.getCount());
        // Rows are drawn in their own typefaces, so rows 1 and 2 carry different Typeface objects.
        assertNotSame(((TextView) list.getChildAt(1)).getTypeface(), ((TextView) list.getChildAt(2)).getTypeface());
        Bitmap before = Screens.image(activity.getWindow().getDecorView(), R.id.launcher_text1);
        choose(list, 3);
        // Only object identity is compared. Choosing row 3 must produce a new label bitmap, not
        // necessarily different pixels.
        assertNotSame(before, Screens.image(activity.getWindow().getDecorView(), R.id.launcher_text1));

        // The show-text checkbox toggles only the slot's label image, between GONE and VISIBLE.
        page.getView().findViewById(R.id.showTextCheckBox).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.launcher_text1).getVisibility());
        page.getView().findViewById(R.id.showTextCheckBox).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.launcher_text1).getVisibility());
    }

    @Test
    public void recreationKeepsTheUnsavedSettingAndReloadsTheItemsFromTheStore() {
        // The item is written straight to the store for widget 5 and never tapped on screen. A
        // filled slot 1 after recreation can therefore only come from the store.
        new PrefsStore(RuntimeEnvironment.getApplication()).saveLauncherItems(5,
                Collections.singletonList(new LaunchableItem.ActivityItem(Screens.installApp("Alpha"), null)));
        ActivityController<WidgetConfigureHorizontal> controller = Screens.open(WidgetConfigureHorizontal.class, 5);
        // Hides the labels without saving, then recreates the activity.
        Screens.page(controller.get(), 4, FontSelectionFragment.class).getView().findViewById(R.id.showTextCheckBox).performClick();
        controller.recreate();
        Screens.settle();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.launcher1).getVisibility());
        // The unsaved hidden-label setting survives recreation.
        assertEquals(View.GONE, controller.get().findViewById(R.id.launcher_text1).getVisibility());
    }

    @Test
    public void licencesMenuOpensTheLicenceTextAndUpClosesIt() {
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 5).get();
        // The licences item starts LicensesActivity, and the test then feeds that intent to a new
        // controller by hand.
        shadowOf(activity).clickMenuItem(R.id.menu_licenses);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicensesActivity.class.getName(), started.getComponent().getClassName());
        LicensesActivity licences = org.robolectric.Robolectric.buildActivity(LicensesActivity.class, started).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) shadowOf(licences).getContentView();
        // The licence page is a WebView that loads the OFL text from the app's assets.
        assertEquals("file:///android_asset/licenses/OFL.txt", shadowOf(web).getLastLoadedUrl());
        // The Up item, android.R.id.home, finishes the licences screen.
        licences.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(licences.isFinishing());
    }
}
