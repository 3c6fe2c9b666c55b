/*
 * Checks the rules behind the preview in isolation. These cover colour filters on bitmaps, the
 * widget base colour picked from the text colour, and how label bitmaps are cut to the icon width.
 * They also cover the store's round trip of settings and items, item equality, and how store
 * answers that carry no purchase are reported. Most checks render a bitmap and compare pixels or
 * widths, which needs native graphics mode.
 */
package com.uphyca.android.app.bandlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.billingclient.api.Purchase;
import com.uphyca.android.app.bandlauncher.color.BackgroundSetting;
import com.uphyca.android.app.bandlauncher.filter.BitmapFilter;
import com.uphyca.android.app.bandlauncher.filter.BitmapRenderer;
import com.uphyca.android.app.bandlauncher.filter.ColorFilter;
import com.uphyca.android.app.bandlauncher.filter.FontType;
import com.uphyca.android.app.bandlauncher.store.LaunchableItem;
import com.uphyca.android.app.bandlauncher.store.PrefsStore;
import com.uphyca.android.app.bandlauncher.store.WidgetSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    /**
     * Application context used by the store and the label renderer.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Filters a 1x1 bitmap of one colour and returns its only pixel, so each filter is checked as
     * a plain colour mapping.
     */
    private static int filtered(int color, ColorFilter filter) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return BitmapFilter.INSTANCE.apply(bitmap, filter).getPixel(0, 0);
    }

    @Test
    public void filtersFollowTheirColourRules() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // NONE returns the very same bitmap, and a null bitmap stays null.
        assertSame(bitmap, BitmapFilter.INSTANCE.apply(bitmap, ColorFilter.NONE));
        assertNull(BitmapFilter.INSTANCE.apply(null, ColorFilter.SEPIA));
        // MONOTONE maps (10, 10, 11) to 10 on every channel, which fits integer averaging: 31 / 3
        // = 10.
        assertEquals(Color.rgb(10, 10, 10), filtered(Color.rgb(10, 10, 11), ColorFilter.MONOTONE));
        assertEquals(Color.rgb(255, 255, 238), filtered(Color.WHITE, ColorFilter.SEPIA));
        // DARKEN keeps 60% of each channel, and 255 × 0.6 = 153. LIGHTEN moves each channel 60%
        // toward 255, so red's 0 becomes 153.
        assertEquals(Color.rgb(153, 0, 0), filtered(Color.RED, ColorFilter.DARKEN));
        assertEquals(Color.rgb(255, 153, 153), filtered(Color.RED, ColorFilter.LIGHTEN));
        // HIGH_CONTRAST turns a gray of 166 into white but leaves 128 unchanged.
        assertEquals(Color.WHITE, filtered(Color.rgb(166, 166, 166), ColorFilter.HIGH_CONTRAST));
        assertEquals(Color.rgb(128, 128, 128), filtered(Color.rgb(128, 128, 128), ColorFilter.HIGH_CONTRAST));
        // An unknown stored value falls back to NONE.
        assertEquals(ColorFilter.NONE, ColorFilter.companion.fromValue(-1));
    }

    @Test
    public void backgroundBaseFollowsTheTextColour() {
        BackgroundSetting background = new BackgroundSetting(true);
        // White text gets the black base, while red and the dark gray (51, 51, 51) get the white
        // base. With the background disabled the base is transparent whatever the colour.
        assertEquals(R.color.widget_base_black, background.getBaseColorRes(Color.WHITE));
        assertEquals(R.color.widget_base_white, background.getBaseColorRes(Color.RED));
        assertEquals(R.color.widget_base_white, background.getBaseColorRes(Color.rgb(51, 51, 51)));
        assertEquals(android.R.color.transparent, new BackgroundSetting(false).getBaseColorRes(Color.WHITE));
    }

    /** The label bitmap for text in black, in the default font. */
    private Bitmap label(String text, float textSize, int width) {
        return BitmapRenderer.INSTANCE.createTextBitmap(context, text, textSize, Color.BLACK, new FontType.DefaultType(), width);
    }

    @Test
    public void labelsWiderThanTheIconAreCut() {
        Bitmap shortLabel = label("Hi", 12f, 48);
        Bitmap longLabel = label("A very long application name", 12f, 48);
        // A short label keeps its natural width under the 48-pixel limit, while a long one is cut
        // to exactly 48.
        assertTrue(shortLabel.getWidth() < 48);
        assertEquals(48, longLabel.getWidth());
        // An asset font that cannot be found falls back to the default font, which gives an
        // identical bitmap.
        Bitmap missingFont = BitmapRenderer.INSTANCE.createTextBitmap(context, "Hi", 12f, Color.BLACK, new FontType.AssetType("missing.ttf"), 48);
        assertTrue(shortLabel.sameAs(missingFont));

        // The cut holds down to a 3-pixel limit.
        assertEquals(3, label("A very long application name", 12f, 3).getWidth());
        // new String(new char[25]) is 25 NUL characters, each replaced by "mill". That gives a
        // 100-character label of narrow glyphs, which at 2f must still be cut to 20.
        String narrow = new String(new char[25]).replace("\0", "mill");
        assertEquals(20, label(narrow, 2f, 20).getWidth());
        String halfNarrow = new String(new char[50]).replace("\0", "mi");
        // A limit of 0 returns the uncut label, so its width minus 1 is the largest limit that
        // still forces a cut. The cut bitmap must be exactly that wide, with no rounding off by
        // one.
        int justTooWide = label(halfNarrow, 5f, 0).getWidth() - 1;
        assertEquals(justTooWide, label(halfNarrow, 5f, justTooWide).getWidth());
    }

    @Test
    public void settingsRoundTripThroughTheStore() {
        PrefsStore store = new PrefsStore(context);
        // A widget id with nothing saved loads defaults: no filter, background and labels on,
        // black text and the default font.
        WidgetSetting defaults = store.loadSetting(1);
        assertEquals(ColorFilter.NONE, defaults.getColorFilter());
        assertTrue(defaults.isBackgroundEnabled() && defaults.isShowText());
        assertEquals(Color.BLACK, defaults.getColor());
        assertEquals(new FontType.DefaultType(), defaults.getFontType());

        FontType imported = new FontType.ImportType("/sdcard/BandApps/Font/A.ttf");
        // The positional arguments are filter, background enabled, colour, show text and font.
        store.saveSetting(1, new WidgetSetting(ColorFilter.SEPIA, false, Color.BLUE, true, imported));
        WidgetSetting loaded = store.loadSetting(1);
        assertEquals(ColorFilter.SEPIA, loaded.getColorFilter());
        assertFalse(loaded.isBackgroundEnabled());
        assertEquals(Color.BLUE, loaded.getColor());
        // An imported font round-trips by its file path.
        assertEquals(imported, loaded.getFontType());

        store.saveSetting(2, new WidgetSetting(ColorFilter.NONE, true, Color.BLACK, true, new FontType.AssetType("NovaOval.ttf")));
        assertEquals(new FontType.AssetType("NovaOval.ttf"), store.loadSetting(2).getFontType());
        // With labels hidden, the saved asset font loads back as the default font.
        store.saveSetting(2, new WidgetSetting(ColorFilter.NONE, true, Color.BLACK, false, new FontType.AssetType("NovaOval.ttf")));
        assertFalse(store.loadSetting(2).isShowText());
        assertEquals(new FontType.DefaultType(), store.loadSetting(2).getFontType());
    }

    @Test
    public void storedItemsSkipRemovedAppsAndClearLaterSlots() {
        ActivityInfo alpha = Screens.installApp("Alpha");
        ActivityInfo gone = Screens.notInstalledApp();
        PrefsStore store = new PrefsStore(context);
        // Three items are saved for widget 3, and then a shorter list of two is saved over them.
        store.saveLauncherItems(3, Arrays.asList(new LaunchableItem.ActivityItem(alpha, null),
                new LaunchableItem.ActivityItem(alpha, null), new LaunchableItem.ActivityItem(alpha, null)));
        store.saveLauncherItems(3, Arrays.asList(new LaunchableItem.ActivityItem(gone, null), new LaunchableItem.ActivityItem(alpha, null)));
        // The uninstalled app is skipped and the third slot of the earlier save does not reappear,
        // which leaves only Alpha.
        List<LaunchableItem> items = store.loadLauncherItems(3);
        assertEquals(1, items.size());
        assertEquals(alpha.name, items.get(0).getActivityInfo().name);
    }

    @Test
    public void itemsAreEqualByActivityAndKind() {
        ActivityInfo alpha = Screens.installApp("Alpha");
        LaunchableItem first = new LaunchableItem.ShortcutItem(alpha, new Intent("one"), "One", null, null);
        LaunchableItem second = new LaunchableItem.ShortcutItem(alpha, new Intent("two"), "Two", null, null);
        // Two shortcuts of one activity are equal though their intents and titles differ, and a
        // shortcut is not equal to an app item of the same activity.
        assertEquals(first, second);
        assertNotEquals(first, new LaunchableItem.ActivityItem(alpha, null));
    }

    @Test
    public void storeAnswersOtherThanAPurchaseAreReported() {
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 2).get();
        // A non-zero code with no purchases is shown with its number.
        activity.onPurchasesUpdated(2, null);
        assertEquals("Network connection needed: 2", ShadowToast.getTextOfLatestToast());
        // Code 0 with no purchase list reports that nothing was found.
        activity.onPurchasesUpdated(0, null);
        assertEquals("Item not found", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // Code 1 and a purchase of an unknown SKU both pass without any toast.
        activity.onPurchasesUpdated(1, null);
        activity.onPurchasesUpdated(0, Collections.singletonList(new Purchase("unknown_sku")));
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
