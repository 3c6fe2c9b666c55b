/*
 * Builds and pushes the RemoteViews for home-screen widgets that each show up to six launch slots.
 * onUpdate asks the subclass for a layout through getLayoutId and calls Companion.updateAppWidget
 * once per widget id. That method loads the widget's setting and item list from PrefsStore and
 * hands them to populateViews. populateViews renders each slot's icon and optional label, binds
 * its click intent, hides unused slots, and binds the base view to a configure activity. The three
 * static id arrays are parallel and indexed by slot number. The other lifecycle callbacks only
 * delegate to super and log.
 */
package com.uphyca.android.app.bandlauncher;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.uphyca.android.app.bandlauncher.color.BackgroundSetting;
import com.uphyca.android.app.bandlauncher.store.LaunchableItem;
import com.uphyca.android.app.bandlauncher.store.WidgetSetting;
import com.uphyca.android.app.bandlauncher.store.PrefsStore;
import com.uphyca.android.app.bandlauncher.filter.BitmapFilter;
import com.uphyca.android.app.bandlauncher.filter.BitmapRenderer;
import com.uphyca.android.app.bandlauncher.filter.ColorFilter;
import com.uphyca.android.app.bandlauncher.filter.FontType;

import java.util.List;

/**
 * Abstract only because getLayoutId is left to subclasses, which pick the layout.
 */
public abstract class LauncherWidgetProvider extends AppWidgetProvider {

    /**
     * Slot i uses index i of this array and of the image and text arrays below. The six entries
     * match the loop bound 6 and the request-code multiplier 6 in populateViews, so a slot count
     * change must touch all of them.
     */
    private static final int[] launcherIds = {
            R.id.launcher1,
            R.id.launcher2,
            R.id.launcher3,
            R.id.launcher4,
            R.id.launcher5,
            R.id.launcher6
    };

    /**
     * Image view for each slot's icon bitmap, parallel to launcherIds.
     */
    private static final int[] launcherImageIds = {
            R.id.launcher_image1,
            R.id.launcher_image2,
            R.id.launcher_image3,
            R.id.launcher_image4,
            R.id.launcher_image5,
            R.id.launcher_image6
    };

    /**
     * Image view for each slot's label, which is drawn as a bitmap rather than set as text.
     */
    private static final int[] launcherTextIds = {
            R.id.launcher_text1,
            R.id.launcher_text2,
            R.id.launcher_text3,
            R.id.launcher_text4,
            R.id.launcher_text5,
            R.id.launcher_text6
    };

    /**
     * Single instance through which onUpdate reaches updateAppWidget; its public method needs no
     * provider instance.
     */
    public static final Companion Companion = new Companion();
    public static final class Companion {
        private Companion() {
        }

        private final int[] getLauncherIds() {
            return launcherIds;
        }

        private final int[] getLauncherImageIds() {
            return launcherImageIds;
        }

        private final int[] getLauncherTextIds() {
            return launcherTextIds;
        }

        /**
         * Creates a fresh PrefsStore on every call and reads only the entries for this
         * appWidgetId, so widgets never share settings or items.
         */
        public final void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int layoutId) {
            timber.log.Timber.d("updateAppWidget : " + appWidgetId);

            PrefsStore store = new PrefsStore(context);
            WidgetSetting setting = store.loadSetting(appWidgetId);
            List<LaunchableItem> launchables = store.loadLauncherItems(appWidgetId);
            populateViews(context, appWidgetManager, appWidgetId, layoutId, setting, launchables);
        }

        private void populateViews(Context context, AppWidgetManager appWidgetManager,
                                         int appWidgetId,
                                         int layoutId,
                                         WidgetSetting setting,
                                         List<? extends LaunchableItem> launchables)
        {
            timber.log.Timber.d(String.valueOf(launchables.size()));
            // With no items the method returns before appWidgetManager.updateAppWidget, so the
            // widget keeps its last views and gets no configure click either.
            if (launchables.isEmpty()) {
                return;
            }
            ColorFilter colorFilter = setting.getColorFilter();
            boolean showBackground = setting.isBackgroundEnabled();
            int color = setting.getColor();
            boolean showText = setting.isShowText();
            FontType fontType = setting.getFontType();

            Resources resources = context.getResources();
            float textSize = resources.getDimension(R.dimen.text_size);
            int iconSize = resources.getDimensionPixelSize(R.dimen.icon_size);

            PackageManager packageManager = context.getPackageManager();
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    layoutId);

            // The container's background resource comes from BackgroundSetting, which gets both
            // the on/off flag and the chosen color.
            views.setInt(R.id.container, "setBackgroundResource", new BackgroundSetting(showBackground).getBaseColorRes(color));

            int size = launchables.size();
            // Always visits all six slots so that slots past the list are hidden; for example,
            // with 4 items, slots 4 and 5 go GONE. Items beyond the sixth are ignored.
            for (int i = 0; i < 6; ++i) {
                int id = getLauncherIds()[i];
                int textId = getLauncherTextIds()[i];
                if (i < size) {
                    LaunchableItem launchable = launchables.get(i);
                    try {

                        // Icon source order: a shortcut with both icon package and resource loads
                        // the drawable from that package; a shortcut with only a resource decodes
                        // it as a file path; anything else, or a failed decode, falls back to the
                        // activity icon.
                        Drawable icon = null;
                        Bitmap bitmap = null;
                        if (launchable instanceof LaunchableItem.ShortcutItem) {

                            if (((LaunchableItem.ShortcutItem) launchable).getIconPackage() != null && ((LaunchableItem.ShortcutItem) launchable).getIconResource() != null) {
                                // Throws NameNotFoundException when the package is not installed,
                                // and NotFoundException when it has no such resource. That hides
                                // only this slot, via the catch below.
                                Resources iconResources = packageManager.getResourcesForApplication(((LaunchableItem.ShortcutItem) launchable).getIconPackage());
                                icon = ResourcesCompat.getDrawable(iconResources, iconResources.getIdentifier(((LaunchableItem.ShortcutItem) launchable).getIconResource(), null, null), null);
                            } else if (((LaunchableItem.ShortcutItem) launchable).getIconResource() != null) {
                                // decodeFile returns null when the file can't be read or decoded,
                                // which sends this slot to the activity-icon fallback below.
                                bitmap = BitmapFactory.decodeFile(((LaunchableItem.ShortcutItem) launchable).getIconResource());
                            }
                        }
                        if (bitmap == null) {
                            if (icon == null) {
                                icon = launchable.getActivityInfo().loadIcon(packageManager);
                            }
                            // Scales the drawable into a square bitmap of iconSize pixels, the
                            // same size passed for the label bitmap.
                            bitmap = BitmapRenderer.INSTANCE.drawableToBitmap(icon, iconSize);
                        }

                        int imageId = getLauncherImageIds()[i];

                        Bitmap filteredBitmap = null;
                        // A null bitmap is passed on as is, which leaves the image view empty.
                        if (bitmap != null) {
                            filteredBitmap = BitmapFilter.INSTANCE.apply(bitmap, colorFilter);
                        }
                        views.setImageViewBitmap(imageId, filteredBitmap);
                        // A shortcut's own title wins; a null title falls back to the activity
                        // label. The label is rendered with the widget's color and FontType into a
                        // bitmap of iconSize width.
                        if (showText) {
                            views.setViewVisibility(textId, View.VISIBLE);
                            String label = null;
                            if (launchable instanceof LaunchableItem.ShortcutItem) {
                                label = ((LaunchableItem.ShortcutItem) launchable).getTitle();
                            }
                            if (label == null) {
                                label = launchable.getActivityInfo().loadLabel(packageManager).toString();
                            }
                            Bitmap textBitmap = BitmapRenderer.INSTANCE.createTextBitmap(context, label, textSize, color, fontType, iconSize);
                            views.setImageViewBitmap(textId, textBitmap);
                        } else {
                            // The bitmap is cleared as well as hidden, so the update does not
                            // carry the unused label image.
                            views.setViewVisibility(textId, View.GONE);
                            views.setImageViewBitmap(textId, null);
                        }

                        // Each slot of each widget has its own request code, and
                        // FLAG_UPDATE_CURRENT replaces the extras of an earlier launch intent, so
                        // shortcuts whose intents differ only by extras each launch their own.
                        views.setOnClickPendingIntent(id, PendingIntent
                                .getActivity(context, appWidgetId * 6 + i,
                                        launchable.createLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT));
                        // Reached only if nothing above threw; a failure in this slot jumps to the
                        // catch and leaves the slot GONE while the other slots still render.
                        views.setViewVisibility(id, View.VISIBLE);
                    } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                        views.setViewVisibility(id, View.GONE);
                    }
                } else {
                    views.setViewVisibility(id, View.GONE);
                }
            }

            // Any layout other than widget_horizontal gets the vertical configure screen.
            Class configureClass = layoutId == R.layout.widget_horizontal ? WidgetConfigureHorizontal.class : WidgetConfigureVertical.class;
            Intent configurator = new Intent(context, configureClass);
            // The widget id extra tells the configure activity which widget's setting to edit.
            configurator.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            // Request code appWidgetId can equal a slot's. It stays distinct because its target
            // component differs.
            views.setOnClickPendingIntent(R.id.base, PendingIntent
                    .getActivity(context, appWidgetId, configurator, 0));
            // Sends the finished views for this single widget id.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * getLayoutId is read once, and every widget in the batch is rendered with that layout.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        timber.log.Timber.d("onUpdate : " + appWidgetIds.length);
        int layoutId = getLayoutId();
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            Companion.updateAppWidget(context, appWidgetManager, appWidgetId, layoutId);
        }
    }

    /**
     * The returned id is both inflated into RemoteViews and compared with
     * R.layout.widget_horizontal to choose the configure activity.
     */
    public abstract int getLayoutId();

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the broadcast to the callbacks below, so removing it stops
        // onUpdate and the others.
        super.onReceive(context, intent);
        timber.log.Timber.d("onReceive : " + intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        timber.log.Timber.d("onDeleted : " + appWidgetIds);

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        timber.log.Timber.d("onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        timber.log.Timber.d("onDisabled");
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        timber.log.Timber.d("onReceive : " + oldWidgetIds + " " + newWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        timber.log.Timber.d("onDeleted : " + appWidgetId + ", " + newOptions);
    }
}
