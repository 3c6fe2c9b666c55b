/*
 * Edits one widget instance. It reads the widget id from the launching intent, presets a cancelled
 * result, loads the stored setting and selected items, and renders a six-slot preview whose icon
 * and title bitmaps are made on an IO thread and shown on the main thread. Five pager tabs (apps,
 * shortcuts, filter, color, font) report choices through listener callbacks that change the
 * setting or the selection, clear the affected bitmap cache and redraw. Saving writes both to the
 * store, updates the widget and returns an OK result, unless an enabled color filter needs the
 * unowned color-import feature, which is requested instead.
 */
package com.uphyca.android.app.bandlauncher;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import kotlin.NoWhenBranchMatchedException;

import com.uphyca.android.app.bandlauncher.filter.BitmapFilter;
import com.uphyca.android.app.bandlauncher.filter.BitmapRenderer;
import com.uphyca.android.app.bandlauncher.filter.ColorFilter;
import com.uphyca.android.app.bandlauncher.filter.FontType;
import com.uphyca.android.app.bandlauncher.store.LaunchableItem;
import com.uphyca.android.app.bandlauncher.store.PrefsStore;
import com.uphyca.android.app.bandlauncher.store.WidgetSetting;
import com.uphyca.android.app.bandlauncher.color.BackgroundSetting;
import com.uphyca.android.app.bandlauncher.color.ColorSelectionFragment;
import com.uphyca.android.app.bandlauncher.ui.AppSelectionFragment;
import com.uphyca.android.app.bandlauncher.filter2.FilterSelectionFragment;
import com.uphyca.android.app.bandlauncher.font.FontSelectionFragment;
import com.uphyca.android.app.bandlauncher.fragment.ShortcutSelectionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Configuration screen for a six-slot launcher widget. Subclasses supply the layouts and the
 * grid span count. The selection is capped at six items, one per preview slot.
 */
public abstract class LauncherConfigActivity extends BillingActivity implements AppSelectionFragment.Listener, ColorSelectionFragment.Listener, FilterSelectionFragment.FilterListener, FontSelectionFragment.FontSelectionListener, ShortcutSelectionFragment.ShortcutPickListener {

    /**
     * Working copy of the widget setting. It comes from the instance state on recreation and from
     * the store otherwise, and is written back only on save.
     */
    private WidgetSetting setting;
    private PrefsStore settingStore;
    /**
     * Slot views for the preview, indexed 0 to 5. Index i of each list shows selectedItems index
     * i.
     */
    private List<? extends View> containerViews;
    private List<? extends ImageView> iconViews;
    private List<? extends ImageView> titleViews;
    /**
     * Pixel size handed to the bitmap renderer for both icon and title bitmaps.
     */
    private int iconSize;
    /**
     * Text size in pixels for rendered titles.
     */
    private float textSize;
    private int appWidgetId;
    /**
     * Set by the color page and checked only on save, to decide whether the color-import feature
     * must be owned.
     */
    private boolean colorFilterEnabled;
    /**
     * Backing map for findViewCached, created on its first call.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Rendered bitmaps keyed by the item's ActivityInfo. The maps are synchronized because IO
     * threads write them while the main thread reads and clears them.
     */
    private final Map<ActivityInfo, Bitmap> iconCache = Collections.synchronizedMap(new LinkedHashMap<ActivityInfo, Bitmap>());
    private final Map<ActivityInfo, Bitmap> titleCache = Collections.synchronizedMap(new LinkedHashMap<ActivityInfo, Bitmap>());
    /**
     * Ordered selection; index i is drawn in slot i. The pickers stop adding at six, and
     * membership tests rely on LaunchableItem equality.
     */
    private final List<LaunchableItem> selectedItems = new ArrayList<>();

    /**
     * Static entry points let the long-press listener reach the live list and the private redraw
     * methods. Changes to the returned list show only after a redraw.
     */
    public static List<LaunchableItem> getSelectedItems(LauncherConfigActivity activity) {
        return activity.selectedItems;
    }

    public static void updateContainersOf(LauncherConfigActivity activity) {
        activity.updateContainers();
    }

    public static void loadIconsOf(LauncherConfigActivity activity) {
        activity.loadIcons();
    }

    public static void loadTitlesOf(LauncherConfigActivity activity) {
        activity.loadTitles();
    }

    /**
     * Layout used on save to render the widget itself.
     */
    public abstract int getWidgetLayoutId();

    /**
     * Content view; it must contain every view id that onCreate looks up, since the casts and
     * calls there assume they exist.
     */
    public abstract int getLayoutResId();

    /**
     * Column count passed to the app and shortcut pages.
     */
    public abstract int getSpanCount();

    @Override
    protected int getFeatureMessageRes(Feature feature) {
        switch (feature) {
            case FONT_IMPORT:
                return R.string.font_import_description;
            case COLOR_IMPORT:
                return R.string.color_import_description;
            case SHORTCUT_IMPORT:
                return R.string.shortcut_import_description;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    protected int getFeatureTitleRes(Feature feature) {
        switch (feature) {
            case FONT_IMPORT:
                return R.string.font_import_description_for_not_purchase;
            case COLOR_IMPORT:
                return R.string.color_import_description_for_not_purchase;
            case SHORTCUT_IMPORT:
                return R.string.shortcut_import_description_for_not_purchase;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    protected void onFeaturePurchased(Feature feature) {
        // Only fragments currently added are notified, and only the page matching the purchased
        // feature. A color-import purchase reaches no page here; it takes effect when save next
        // checks isFeatureOwned.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        Collection<Fragment> activeFragments = new ArrayList<>();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                activeFragments.add(fragment);
            }
        }
        // Notify the matching pages so they can unlock the purchased feature
        for (Fragment fragment : activeFragments) {
            if (fragment instanceof ShortcutSelectionFragment && feature == Feature.SHORTCUT_IMPORT) {
                ((ShortcutSelectionFragment) fragment).onShortcutImportPurchased();
                continue;
            }
            if (fragment instanceof FontSelectionFragment && feature == Feature.FONT_IMPORT) {
                ((FontSelectionFragment) fragment).onFontImportPurchased();
            }
        }
    }

    @Override
    public void onImportClicked() {
        // Font import and shortcut adding both go through the billing flow in requireFeature.
        requireFeature(Feature.FONT_IMPORT);
    }

    @Override
    public void onAddShortcutRequested() {
        requireFeature(Feature.SHORTCUT_IMPORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        // The result is preset to cancelled with the id attached, so leaving without saving
        // reports cancellation to the widget host. A missing id ends the activity before any views
        // are set up.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_CANCELED, resultValue);

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        settingStore = new PrefsStore(this);
        iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size);
        textSize = getResources().getDimension(R.dimen.text_size);

        // Slot order follows the ids 1 to 6 and must match the icon and title lists below.
        containerViews = Arrays.asList(
                (LinearLayout) findViewCached(R.id.launcher1),
                (LinearLayout) findViewCached(R.id.launcher2),
                (LinearLayout) findViewCached(R.id.launcher3),
                (LinearLayout) findViewCached(R.id.launcher4),
                (LinearLayout) findViewCached(R.id.launcher5),
                (LinearLayout) findViewCached(R.id.launcher6)
        );

        iconViews = Arrays.asList(
                (ImageView) findViewCached(R.id.launcher_image1),
                (ImageView) findViewCached(R.id.launcher_image2),
                (ImageView) findViewCached(R.id.launcher_image3),
                (ImageView) findViewCached(R.id.launcher_image4),
                (ImageView) findViewCached(R.id.launcher_image5),
                (ImageView) findViewCached(R.id.launcher_image6)
        );

        titleViews = Arrays.asList(
                (ImageView) findViewCached(R.id.launcher_text1),
                (ImageView) findViewCached(R.id.launcher_text2),
                (ImageView) findViewCached(R.id.launcher_text3),
                (ImageView) findViewCached(R.id.launcher_text4),
                (ImageView) findViewCached(R.id.launcher_text5),
                (ImageView) findViewCached(R.id.launcher_text6)
        );

        ViewPager pager = (ViewPager) findViewCached(R.id.pager);
        // Pages 2 to 4 read setting when they are created, so they open with its current values.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return AppSelectionFragment.Companion.newInstance(getSpanCount());
                    case 1:
                        return ShortcutSelectionFragment.Companion.newInstance(getSpanCount());
                    case 2:
                        return FilterSelectionFragment.Companion.getFACTORY().newInstance(setting.getColorFilter());
                    case 3:
                        return ColorSelectionFragment.Companion.newInstance(setting.isBackgroundEnabled(), setting.getColor());
                    case 4:
                        return FontSelectionFragment.Companion.getFACTORY().newInstance(setting.isShowText(), setting.getFontType());
                }
                throw new IllegalStateException();
            }

            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "App";
                    case 1:
                        return "Shortcut";
                    case 2:
                        return "Filter";
                    case 3:
                        return "Color";
                    case 4:
                        return "Font";
                }
                throw new IllegalStateException();
            }
        });
        TabLayout tabLayout = (TabLayout) findViewCached(R.id.tabLayout);
        tabLayout.setupWithViewPager((ViewPager) findViewCached(R.id.pager));

        // On recreation the edited but unsaved setting comes from the instance state. The selected
        // items are reloaded from the store in both cases.
        if (savedInstanceState == null) {
            setting = settingStore.loadSetting(appWidgetId);
        } else {
            setting = savedInstanceState.getParcelable("setting");
        }

        // Items load off the main thread. When they arrive the progress bar is hidden, the list
        // filled and all six slots drawn.
        Single
                .fromCallable(new Callable<List<LaunchableItem>>() {
                    @Override
                    public List<LaunchableItem> call() {
                        return settingStore.loadLauncherItems(appWidgetId);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<? extends LaunchableItem>>() {
                    @Override
                    public void accept(List<? extends LaunchableItem> collection) {
                        findViewCached(R.id.previewProgressBar).setVisibility(View.GONE);
                        selectedItems.addAll(collection);
                        updateContainers();
                        loadIcons();
                        loadTitles();
                    }
                });

        // Background and title visibility depend only on setting, so they are applied at once
        // without waiting for the items.
        updateBackground();
        updateTitleVisibility();

        // Each slot gets a long-press delete popup bound to its index.
        for (int i = 0; i < 6; i++) {
            containerViews.get(i).setOnLongClickListener(new DeleteButtonLongClickListener(i, this));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_licenses:
                startActivity(new Intent(this, LicensesActivity.class));
                return true;
            case R.id.menu_save:

                // An enabled color filter without the owned feature starts the purchase flow and
                // leaves the activity open with nothing saved.
                if (colorFilterEnabled && !isFeatureOwned(Feature.COLOR_IMPORT)) {
                    requireFeature(Feature.COLOR_IMPORT);
                } else {

                    // Both setting and items are written before the widget is updated and the OK
                    // result is set.
                    settingStore.saveSetting(appWidgetId, setting);
                    settingStore.saveLauncherItems(appWidgetId, selectedItems);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                    LauncherWidgetProvider.Companion.updateAppWidget(this, appWidgetManager, appWidgetId, getWidgetLayoutId());

                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    setResult(RESULT_OK, resultValue);
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean isAppSelected(ResolveInfo resolveInfo) {
        // A probe item is built from the activity info with a null second argument; a match
        // depends on LaunchableItem equality treating it as equal to the selected item.
        LaunchableItem.ActivityItem activityItem = new LaunchableItem.ActivityItem(resolveInfo.activityInfo, null);
        return selectedItems.contains(activityItem);
    }

    @Override
    public void onAppClick(ResolveInfo resolveInfo) {
        LaunchableItem.ActivityItem activityItem = new LaunchableItem.ActivityItem(resolveInfo.activityInfo, null);

        // Clicking toggles. Removal shifts later items, so all slots are redrawn. Adding appends
        // at the end, so only the new slot is loaded: with three items selected the new one lands
        // at index 3 and only slot 3 gets an icon and title.
        if (selectedItems.contains(activityItem)) {
            selectedItems.remove(activityItem);
            updateContainers();
            loadIcons();
            loadTitles();
        } else if (selectedItems.size() < 6) {
            int position = selectedItems.size();
            selectedItems.add(activityItem);
            updateContainers();
            loadIcon(position);
            loadTitle(position);
        } else {
            // A seventh item is refused with a toast.
            Toast.makeText(this, "cannot add", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShortcutSelected(LaunchableItem.ShortcutItem info) {
        // Same toggle and six-item cap as onAppClick, applied to shortcut items.
        if (selectedItems.contains(info)) {
            selectedItems.remove(info);
            updateContainers();
            loadIcons();
            loadTitles();
        } else if (selectedItems.size() < 6) {
            int position = selectedItems.size();
            selectedItems.add(info);
            updateContainers();
            loadIcon(position);
            loadTitle(position);
        } else {
            Toast.makeText(this, "cannot add", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isShortcutSelected(LaunchableItem.ShortcutItem info) {
        return selectedItems.contains(info);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putParcelable("setting", setting);
        }
    }

    /**
     * Fills one title slot. A cached bitmap is shown at once; otherwise the text is rendered on an
     * IO thread with the current color, font and icon size, cached, then shown on the main thread.
     * An index past the end of the selection clears the slot, which is how loadTitles empties
     * unused slots.
     */
    private void loadTitle(final int position) {
        if (position < selectedItems.size()) {
            final LaunchableItem item = selectedItems.get(position);
            final ActivityInfo activityInfo = item.getActivityInfo();
            final Bitmap bitmap = titleCache.get(activityInfo);
            if (bitmap != null) {
                titleViews.get(position).setImageBitmap(bitmap);
            } else {
                Single.fromCallable(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        // A shortcut's own title wins. The activity label is used when the item is
                        // not a shortcut or its title is null.
                        String text = null;
                        if (item instanceof LaunchableItem.ShortcutItem) {
                            text = ((LaunchableItem.ShortcutItem) item).getTitle();
                        }
                        if (text == null) {
                            text = activityInfo.loadLabel(getPackageManager()).toString();
                        }
                        Bitmap bitmap = BitmapRenderer.INSTANCE.createTextBitmap(LauncherConfigActivity.this, text, textSize, setting.getColor(), setting.getFontType(), iconSize);
                        titleCache.put(activityInfo, bitmap);
                        return bitmap;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) {
                                // The captured index decides the slot, so the bitmap goes to that
                                // slot even if the selection changed while it rendered.
                                titleViews.get(position).setImageBitmap(bitmap);
                            }
                        });

            }
        } else {
            titleViews.get(position).setImageBitmap(null);
        }
    }

    /**
     * Fills one icon slot the same way loadTitle fills a title: a cached bitmap at once, otherwise
     * a build on an IO thread that picks a source, scales it, applies the current color filter and
     * caches it. An index past the end of the selection clears the slot.
     */
    private void loadIcon(final int position) {
        if (position < selectedItems.size()) {
            final LaunchableItem item = selectedItems.get(position);
            final ActivityInfo activityInfo = item.getActivityInfo();
            final Bitmap bitmap = iconCache.get(activityInfo);
            if (bitmap != null) {
                iconViews.get(position).setImageBitmap(bitmap);
            } else {
                Single.fromCallable(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() throws PackageManager.NameNotFoundException {
                        android.graphics.drawable.Drawable iconDrawable = null;
                        Bitmap bitmap = null;
                        // Icon sources in order: a named resource in another package (needs both
                        // package and name), a file path (name only), then the activity icon. A
                        // removed package or resource falls through to the activity icon.
                        if (item instanceof LaunchableItem.ShortcutItem && ((LaunchableItem.ShortcutItem) item).getIconPackage() != null && ((LaunchableItem.ShortcutItem) item).getIconResource() != null) {
                            try {
                                Resources resources = getPackageManager().getResourcesForApplication(((LaunchableItem.ShortcutItem) item).getIconPackage());
                                iconDrawable = ResourcesCompat.getDrawable(resources, resources.getIdentifier(((LaunchableItem.ShortcutItem) item).getIconResource(), null /* defType */, null /* defPackage */), null /* theme */);
                            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                                // iconDrawable stays null, so the activity icon is used below.
                            }
                        } else if (item instanceof LaunchableItem.ShortcutItem && ((LaunchableItem.ShortcutItem) item).getIconResource() != null) {
                            bitmap = BitmapFactory.decodeFile(((LaunchableItem.ShortcutItem) item).getIconResource());
                        }
                        // A bitmap decoded from a file skips this step. Otherwise the shortcut's
                        // resource drawable, or the activity icon when there is none or the file
                        // gave nothing, is scaled to iconSize.
                        if (bitmap == null) {
                            iconDrawable = (iconDrawable != null) ? iconDrawable : activityInfo.loadIcon(getPackageManager());
                            bitmap = BitmapRenderer.INSTANCE.drawableToBitmap(iconDrawable, iconSize);
                        }
                        // Read once, before filtering, so the check below can see by reference
                        // whether onColorFilterSelected replaced it meanwhile.
                        ColorFilter colorFilter = setting.getColorFilter();
                        if (bitmap != null) {
                            bitmap = BitmapFilter.INSTANCE.apply(bitmap, colorFilter);
                        }
                        // A null result is not cached, so the next load tries again. Nor is an
                        // icon whose filter was replaced, and the cache cleared, while it loaded.
                        synchronized (iconCache) {
                            if (bitmap != null && colorFilter == setting.getColorFilter()) {
                                iconCache.put(activityInfo, bitmap);
                            }
                        }
                        return bitmap;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) {
                                iconViews.get(position).setImageBitmap(bitmap);
                            }
                        });

            }
        } else {
            iconViews.get(position).setImageBitmap(null);
        }
    }

    /**
     * Slots below the selection size are shown and the rest hidden. With two items, slots 0 and 1
     * are visible and slots 2 to 5 are gone.
     */
    private void updateContainers() {
        for (int i = 0; i < 6; i++) {
            containerViews.get(i).setVisibility(i < selectedItems.size() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs over all six indices, not just the selected ones, so slots past the selection are
     * cleared too.
     */
    private void loadIcons() {
        for (int i = 0; i < 6; i++) {
            loadIcon(i);
        }
    }

    private void loadTitles() {
        for (int i = 0; i < 6; i++) {
            loadTitle(i);
        }
    }

    /**
     * Color changes title bitmaps and the background, so the title cache is dropped and both are
     * redrawn. Icons are kept because they depend on the filter, not the color.
     */
    @Override
    public void onColorSelected(int selectedColor, boolean colorFilterEnabled) {
        this.colorFilterEnabled = colorFilterEnabled;
        setting.setColor(selectedColor);
        titleCache.clear();
        loadTitles();
        updateBackground();
    }

    @Override
    public void onBackgroundToggled(boolean value) {
        setting.setBackgroundEnabled(value);
        updateBackground();
    }

    @Override
    public void onFontSelected(FontType selectedFont) {
        // Font affects titles only, so just the title cache is dropped and titles are re-rendered.
        setting.setFontType(selectedFont);
        titleCache.clear();
        loadTitles();
    }

    @Override
    public void onShowTextChanged(boolean value) {
        // Only visibility changes; the title bitmaps stay as they are.
        setting.setShowText(value);
        updateTitleVisibility();
    }

    private void updateTitleVisibility() {
        for (int i = 0; i < 6; i++) {
            titleViews.get(i).setVisibility(setting.isShowText() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onColorFilterSelected(ColorFilter colorFilter) {
        // Clearing before reloading makes every slot miss the cache and rebuild its icon with the
        // new filter.
        setting.setColorFilter(colorFilter);
        iconCache.clear();
        loadIcons();
    }

    private void updateBackground() {
        LinearLayout container = (LinearLayout) findViewCached(R.id.container);
        // BackgroundSetting chooses the base color resource from the chosen color and whether the
        // background is enabled.
        container.setBackgroundResource(new BackgroundSetting(setting.isBackgroundEnabled()).getBaseColorRes(setting.getColor()));
    }

    @Override
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
