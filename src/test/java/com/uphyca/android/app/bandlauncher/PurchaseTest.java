/*
 * Covers the paid features as seen from the configure screen for widget 2: asking for an unowned
 * feature, a store that fails or refuses, and what a delivered purchase unlocks. Purchases are
 * simulated by calling onPurchasesUpdated directly with a response code and a single Purchase of
 * one SKU. A font import purchase leads to a storage permission request and then to reading a font
 * folder on disk. A shortcut import purchase leads to two activity results that create a stored
 * shortcut. Font tests start from an emptied folder, so the listed fonts are exactly the ones each
 * test writes.
 */
package com.uphyca.android.app.bandlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.uphyca.android.app.bandlauncher.color.ColorSelectionFragment;
import com.uphyca.android.app.bandlauncher.filter.BitmapRenderer;
import com.uphyca.android.app.bandlauncher.filter.FontType;
import com.uphyca.android.app.bandlauncher.font.FontSelectionFragment;
import com.uphyca.android.app.bandlauncher.fragment.ShortcutSelectionFragment;
import com.uphyca.android.app.bandlauncher.store.LaunchableItem;
import com.uphyca.android.app.bandlauncher.store.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {
    /**
     * The application context, used for the store, the assets and rendering the expected label.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Delivers one purchase of the given SKU with the given response code. It then settles, so the
     * resulting toast and follow-up requests are in place before assertions run.
     */
    private static void buy(LauncherConfigActivity activity, int responseCode, String sku) {
        activity.onPurchasesUpdated(responseCode, Collections.singletonList(new Purchase(sku)));
        Screens.settle();
    }

    /** How many shortcuts the Shortcut tab of a newly opened configure screen lists. */
    private static int shortcutsListedOnReopen() {
        // A second activity instance is opened, so its count reflects what was persisted rather
        // than what the first screen holds in memory.
        WidgetConfigureHorizontal reopened = Screens.open(WidgetConfigureHorizontal.class, 2).get();
        RecyclerView grid = Screens.page(reopened, 1, ShortcutSelectionFragment.class).getView().findViewById(R.id.recyclerView);
        return grid.getAdapter().getItemCount();
    }

    private static File emptyFontDir() {
        // The directory path comes from the fragment; this helper only manages the directory's
        // contents.
        File dir = new File(FontSelectionFragment.Companion.getFontDir());
        // The unreadable-folder test leaves a plain file at this path, and that file must go
        // before mkdirs can create the directory.
        if (dir.isFile()) {
            dir.delete();
        }
        dir.mkdirs();
        // Leftover fonts are removed so the list later counts only the files this test writes.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        return dir;
    }

    @Test
    public void askingForAFeatureThatIsNotOwnedOffersItAndTheStoreDoesNotSellIt() {
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 2).get();
        // Tapping import without owning the feature shows an offer dialog instead of importing.
        Screens.page(activity, 4, FontSelectionFragment.class).getView().findViewById(R.id.importFontBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.font_import_description_for_not_purchase),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("No thanks", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Accepting the offer starts a purchase that fails here. The failure is shown with its
        // code 3, and the import button stays visible because nothing was unlocked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("Error purchasing: 3", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.importFontBtn).getVisibility());
    }

    @Test
    public void savingWithAWallpaperColorAsksForTheColorImport() {
        Screens.blueWallpaper();
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 2).get();
        ListView colors = Screens.page(activity, 3, ColorSelectionFragment.class).getView().findViewById(R.id.listView);
        // Row 5 is the wallpaper-picked colour, which requires the colour import feature.
        colors.performItemClick(colors.getChildAt(5), 5, 5);
        // Saving with that colour asks to buy the feature instead of saving, so the activity does
        // not finish.
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.color_import_description_for_not_purchase),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aStoreThatCannotBeSetUpShowsBillingDisable() {
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 2).get();
        // Makes billing unusable before a paid button is tapped, so the add-shortcut button only
        // shows billing_disable.
        BillingActivity.failBilling(activity);
        Screens.page(activity, 1, ShortcutSelectionFragment.class).getView().findViewById(R.id.addShortcutBtn).performClick();
        assertEquals(activity.getString(R.string.billing_disable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFontImportPurchaseAsksForStorageAndAddsTheFontsOfTheFolder() throws Exception {
        File dir = emptyFontDir();
        // The same asset font is written under three names, and only Extra.TTF ends up listed. An
        // upper-case extension is therefore accepted, while a hidden file and a non-font file are
        // left out.
        for (String name : new String[]{"Extra.TTF", ".hidden.ttf", "readme.txt"}) {
            try (InputStream in = context.getAssets().open("NovaOval.ttf")) {
                Files.copy(in, new File(dir, name).toPath());
            }
        }
        Screens.installApp("Alpha");
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 2).get();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        FontSelectionFragment page = Screens.page(activity, 4, FontSelectionFragment.class);
        // Response code 0 grants the feature: a toast confirms it and storage permission is
        // requested.
        buy(activity, 0, "font_import_feature");
        assertEquals(activity.getString(R.string.font_import_description), ShadowToast.getTextOfLatestToast());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // An empty permission result reaches the fragment first; the font list is only checked
        // after the granted result that follows.
        page.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is routed through the activity with the request code it used, after which the
        // folder is read.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.settle();

        ListView list = page.getView().findViewById(R.id.listView);
        // The list holds six built-in fonts plus the one imported file, and the import button
        // disappears once the feature is owned.
        assertEquals(7, list.getCount());
        assertEquals("Extra.TTF", list.getItemAtPosition(6).toString());
        assertEquals(View.GONE, page.getView().findViewById(R.id.importFontBtn).getVisibility());
        list.performItemClick(list.getChildAt(6), 6, 6);
        Screens.settle();
        FontType imported = new FontType.ImportType(new File(dir, "Extra.TTF").getAbsolutePath());
        // The expected label uses the same text, size, black colour, imported font and icon width
        // as the screen. sameAs therefore passes only if the slot really uses the imported file.
        Bitmap expected = BitmapRenderer.INSTANCE.createTextBitmap(context, "Alpha", context.getResources().getDimension(R.dimen.text_size),
                Color.BLACK, imported, context.getResources().getDimensionPixelSize(R.dimen.icon_size));
        assertTrue(expected.sameAs(Screens.image(activity.getWindow().getDecorView(), R.id.launcher_text1)));
    }

    @Test
    public void anEmptyOrUnreadableFontFolderIsReported() {
        File dir = emptyFontDir();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 2).get();
        View importButton = Screens.page(activity, 4, FontSelectionFragment.class).getView().findViewById(R.id.importFontBtn);
        // Code 7 also unlocks the feature. With permission granted and the folder empty, the error
        // names the folder path.
        buy(activity, 7, "font_import_feature");
        assertEquals(activity.getString(R.string.error_font_not_found, dir.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        // Replaces the folder with a plain file of the same path so it can no longer be listed.
        dir.delete();
        new File(dir.getPath()).getParentFile().mkdirs();
        try {
            new FileOutputStream(dir).close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The feature is already owned, so the button goes straight to reading the folder and
        // reports an access error instead of offering a purchase.
        importButton.performClick();
        assertEquals(activity.getString(R.string.error_font_dir_access, dir.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortcutImportPurchaseAddsTheCreatedShortcut() throws Exception {
        ActivityInfo beta = Screens.installApp("Beta");
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 2).get();
        ShortcutSelectionFragment page = Screens.page(activity, 1, ShortcutSelectionFragment.class);
        // Code 7 unlocks the shortcut import and at once starts a picker.
        buy(activity, 7, "shortcut_import_feature");
        assertEquals(activity.getString(R.string.shortcut_import_description), ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is ACTION_PICK_ACTIVITY wrapping an ACTION_CREATE_SHORTCUT intent, so it
        // lists the activities that create shortcuts.
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returning a creator's component makes the screen start that component for a result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example.maker", "com.example.maker.Make"));
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.maker.Make", create.intent.getComponent().getClassName());
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        // The creator's result carries the standard shortcut extras: name, launch intent and icon
        // bitmap.
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Beta page")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent("com.example.PAGE").setClassName(beta.packageName, beta.name))
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
        Screens.settle();

        List<LaunchableItem.ShortcutItem> stored = new PrefsStore(context).loadShortcuts();
        assertEquals("Beta page", stored.get(0).getTitle());
        // The icon is saved as an image file whose path is kept as the icon resource, and decoding
        // that file gives back the blue.
        assertEquals(Color.BLUE, android.graphics.BitmapFactory.decodeFile(stored.get(0).getIconResource()).getPixel(5, 5));
        RecyclerView grid = page.getView().findViewById(R.id.recyclerView);
        assertEquals("Beta page", ((TextView) grid.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // A stored shortcut can be placed in a slot just like an app.
        grid.getChildAt(0).performClick();
        Screens.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.launcher1).getVisibility());

        assertEquals(1, shortcutsListedOnReopen());

        // Long-clicking a shortcut opens a one-button popup. Pressing that button deletes the
        // shortcut from the grid and from the store, as the reopened count of 0 shows.
        grid.getChildAt(0).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((Button) popup.getContentView()).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, shortcutsListedOnReopen());
    }

    @Test
    public void storedShortcutsSkipRemovedAppsAndFallBackToTheAppIcon() {
        ActivityInfo beta = Screens.installApp("Beta");
        // notInstalledApp gives an activity whose package is not installed.
        ActivityInfo gone = Screens.notInstalledApp();
        new PrefsStore(context).saveShortcuts(Arrays.asList(
                new LaunchableItem.ShortcutItem(gone, new Intent("com.example.PAGE").setClassName(gone.packageName, gone.name), "Gone page", null, null),
                new LaunchableItem.ShortcutItem(beta, new Intent("com.example.PAGE").setClassName(beta.packageName, beta.name), "Beta page",
                        "com.example.removed", "com.example.removed:drawable/icon")));
        WidgetConfigureHorizontal activity = Screens.open(WidgetConfigureHorizontal.class, 2).get();
        RecyclerView grid = Screens.page(activity, 1, ShortcutSelectionFragment.class).getView().findViewById(R.id.recyclerView);
        // The shortcut of the missing app is dropped when loading, leaving only Beta's.
        assertEquals(1, grid.getAdapter().getItemCount());
        // Beta's icon resource points into a removed package, so the cell falls back to the app
        // icon, which is red as in the other tests. The slot image uses the same fallback.
        assertEquals(Color.RED, Screens.image(grid.getChildAt(0), R.id.imageView).getPixel(10, 10));
        grid.getChildAt(0).performClick();
        Screens.settle();
        assertEquals(Color.RED, Screens.image(activity.getWindow().getDecorView(), R.id.launcher_image1).getPixel(10, 10));
    }
}
