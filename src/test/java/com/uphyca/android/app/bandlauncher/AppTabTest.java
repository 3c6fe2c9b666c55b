/*
 * Checks the App tab's grid on both configure screens. Installed apps are listed sorted by label,
 * tapping an app puts it in the next preview slot and tints its cell, and tapping it again takes
 * it out. Grid width and the slot limit differ between the horizontal and vertical screens. Each
 * click is followed by Screens.settle() before any preview view is read.
 */
package com.uphyca.android.app.bandlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTabTest {

    /**
     * Reads the label of the cell at a child index. Child index equals adapter position only while
     * the grid is unscrolled, which holds in the first test.
     */
    private static String label(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void listsAppsByLabelAndTogglesTappedOnesInThePreview() {
        for (String label : new String[]{"Zeta", "Alpha", "Mu"}) {
            Screens.installApp(label);
        }
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 3).get();
        RecyclerView grid = Screens.appGrid(activity);
        // The horizontal screen lays the grid out in six columns.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // The apps are installed as Zeta, Alpha, Mu but listed alphabetically, so Mu sits at
        // position 1.
        assertEquals("Alpha", label(grid, 0));
        assertEquals("Mu", label(grid, 1));
        assertEquals("Zeta", label(grid, 2));

        grid.getChildAt(1).performClick();
        Screens.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.launcher1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.launcher2).getVisibility());
        // launcher_text1 is an ImageView as well, so a chosen label is shown as a drawable rather
        // than as text.
        assertNotNull(((ImageView) activity.findViewById(R.id.launcher_image1)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.launcher_text1)).getDrawable());
        int red60 = ContextCompat.getColor(activity, R.color.red60);
        // The selected cell is tinted red60, while unselected cells keep colour 0, which is fully
        // transparent.
        assertEquals(red60, ((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());

        // A second tap on the same cell deselects it, which empties slot 1 and clears the tint.
        grid.getChildAt(1).performClick();
        Screens.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.launcher1).getVisibility());
        assertEquals(0, ((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void verticalGridHasFiveColumnsAndASeventhAppIsRefused() {
        for (int i = 1; i <= 7; i++) {
            Screens.installApp("App" + i);
        }
        WidgetConfigureVertical activity = Screens.open(WidgetConfigureVertical.class, 4).get();
        RecyclerView grid = Screens.appGrid(activity);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 7; i++) {
            // Seven cells may not all be laid out at once. Each one is scrolled into view and
            // found through its view holder rather than by child index.
            grid.scrollToPosition(i);
            Screens.settle();
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Screens.settle();
        }
        // Six taps fill launcher1 to launcher6, and the seventh is refused with a toast while the
        // sixth slot stays filled.
        assertEquals("cannot add", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.launcher6).getVisibility());
    }
}
