/*
 * Checks how the horizontal configure screen starts. With a widget id extra it builds five titled
 * tabs and six preview slots. Without one it finishes at once with a canceled result.
 */
package com.uphyca.android.app.bandlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigureScreenTest {

    @Test
    public void opensForWidgetWithFiveTabsAndSixSlots() {
        // The id 7 is arbitrary; as the second test shows, what matters is that EXTRA_APPWIDGET_ID
        // is present.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetConfigureHorizontal.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetConfigureHorizontal activity = Robolectric.buildActivity(WidgetConfigureHorizontal.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        // Tab order is fixed: the tab at index i must carry titles[i].
        String[] titles = {"App", "Shortcut", "Filter", "Color", "Font"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        int[] slots = {R.id.launcher1, R.id.launcher2, R.id.launcher3, R.id.launcher4, R.id.launcher5, R.id.launcher6};
        for (int slot : slots) {
            assertTrue(activity.findViewById(slot) != null);
        }
    }

    @Test
    public void finishesCanceledWithoutWidgetId() {
        // The intent has no extras, so the widget id is missing and setup() ends with the activity
        // finishing.
        Activity activity = Robolectric.buildActivity(WidgetConfigureHorizontal.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }
}
