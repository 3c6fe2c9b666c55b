/*
 * Persists widget settings, each widget's launcher items and a shared shortcut list in one private
 * SharedPreferences file, keying values by widget id and slot number. The font choice is folded
 * into a single string. Launcher items fill up to six slots per widget, and shortcuts form a
 * separate list with its own count key. Intents are stored as intent-scheme URIs and resolved
 * through the package manager on load, so items whose activity no longer resolves drop out.
 */
package com.uphyca.android.app.bandlauncher.store

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.uphyca.android.app.bandlauncher.filter.ColorFilter
import com.uphyca.android.app.bandlauncher.filter.FontType
import java.net.URISyntaxException

class PrefsStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("com.uphyca.android.app.bandapps.WidgetProvider", Context.MODE_PRIVATE)
    private val packageManager = context.applicationContext.packageManager

    fun loadSetting(id: Int): WidgetSetting {
        val font = prefs.getString(fontKey(id), null)
        // The match ignores case: null, "None" or "Default" give the default type, a value with a
        // slash such as "/dir/a.ttf" is an imported file path, and anything else, such as "a.ttf",
        // is an asset name.
        val fontType = when {
            font == null -> FontType.DefaultType()
            font.equals("None", true) -> FontType.DefaultType()
            font.equals("Default", true) -> FontType.DefaultType()
            font.contains("/") -> FontType.ImportType(font)
            else -> FontType.AssetType(font)
        }
        // The defaults for an unsaved id are a filter from index -1, background on and black.
        // showText is false only for "None"; a null font compares unequal to it, so it yields
        // true.
        return WidgetSetting(
                ColorFilter.companion.fromValue(prefs.getInt(filterIndexKey(id), -1)),
                prefs.getBoolean(backgroundKey(id), true),
                prefs.getInt(colorKey(id), Color.BLACK),
                !font.equals("None", true),
                fontType
        )
    }

    fun saveSetting(id: Int, setting: WidgetSetting) {
        // Hidden text is stored as "None", so the chosen font type is not kept and loads back as
        // the default type.
        val font = if (setting.showText) {
            when (setting.type) {
                is FontType.ImportType -> (setting.type as FontType.ImportType).filePath
                is FontType.DefaultType -> "Default"
                else -> (setting.type as FontType.AssetType).fileName
            }
        } else {
            "None"
        }
        prefs.edit()
                .putInt(filterIndexKey(id), setting.filter.value)
                .putBoolean(backgroundKey(id), setting.showBackground)
                .putInt(colorKey(id), setting.color)
                .putString(fontKey(id), font)
                .apply()
    }

    fun loadLauncherItems(id: Int): List<LaunchableItem> {
        val items = mutableListOf<LaunchableItem>()

        // Slots 0 to 5 are read in order. Empty slots, unresolvable intents and shortcuts without
        // a title are skipped, so the list is compacted and an item's index may differ from its
        // slot.
        for (n in 0 until 6) {
            val intentStr = prefs.getString("prefix_intent_" + n + "_" + id, null)
            if (intentStr != null) {
                val intent = Intent.parseUri(intentStr, Intent.URI_INTENT_SCHEME)
                val activityInfo = intent.resolveActivityInfo(packageManager, 0)
                if (activityInfo != null) {
                    // The shortcut flag defaults to false, so a slot without it loads as a plain
                    // activity.
                    if (prefs.getBoolean("prefix_is_shortcut_" + n + "_" + id, false)) {
                        val title = prefs.getString("prefix_title_" + n + "_" + id, null)

                        if (title != null) {
                            val iconPackage = prefs.getString("prefix_icon_pkg_" + n + "_" + id, null)
                            val iconResource = prefs.getString("prefix_icon_res_" + n + "_" + id, null)

                            items.add(LaunchableItem.ShortcutItem(activityInfo, intent, title, iconPackage, iconResource))
                        }
                    } else {
                        items.add(LaunchableItem.ActivityItem(activityInfo, intent))
                    }
                }
            }
        }
        return items
    }

    fun saveLauncherItems(id: Int, items: List<LaunchableItem>) {
        val e = prefs.edit()
        val size = items.size

        // All six slots are written on every call. Items past the sixth are dropped, and slots
        // past the list's size are cleared so stale entries from a longer earlier list do not come
        // back.
        for (i in 0 until 6) {
            if (i < size) {
                val item = items[i]
                val intent = item.createLaunchIntent()

                if (item is LaunchableItem.ShortcutItem) {
                    e.putString("prefix_intent_" + i + "_" + id, intent.toUri(Intent.URI_INTENT_SCHEME))
                            .putString("prefix_title_" + i + "_" + id, item.title)
                            .putBoolean("prefix_is_shortcut_" + i + "_" + id, true)
                            .putString("prefix_icon_pkg_" + i + "_" + id, item.iconPackage)
                            .putString("prefix_icon_res_" + i + "_" + id, item.iconResource)
                } else {
                    // The shortcut-only keys are nulled for a plain activity, so a slot that once
                    // held a shortcut loads as an activity.
                    e.putString("prefix_intent_" + i + "_" + id, intent.toUri(Intent.URI_INTENT_SCHEME))
                            .putString("prefix_title_" + i + "_" + id, null)
                            .putBoolean("prefix_is_shortcut_" + i + "_" + id, false)
                            .putString("prefix_icon_pkg_" + i + "_" + id, null)
                            .putString("prefix_icon_res_" + i + "_" + id, null)
                }
            } else {
                e.putString("prefix_intent_" + i + "_" + id, null)
                        .putString("prefix_title_" + i + "_" + id, null)
                        .putBoolean("prefix_is_shortcut_" + i + "_" + id, false)
                        .putString("prefix_icon_pkg_" + i + "_" + id, null)
                        .putString("prefix_icon_res_" + i + "_" + id, null)
            }
        }

        e.apply()
    }

    @Throws(URISyntaxException::class)
    fun loadShortcuts(): List<LaunchableItem.ShortcutItem> {
        // Shortcut keys carry only the index and no widget id, so this list is shared across
        // widgets; the count key limits how many indices are read.
        val size = prefs.getInt("prefix_shortcut_count_", 0)
        val items = mutableListOf<LaunchableItem.ShortcutItem>()

        for (i in 0 until size) {
            val intentStr = prefs.getString("prefix_intent_" + i, null)
            if (intentStr != null) {
                val title = prefs.getString("prefix_title_" + i, null)
                val iconPackage = prefs.getString("prefix_icon_pkg_" + i, null)
                val iconResource = prefs.getString("prefix_icon_res_" + i, null)
                val intent = Intent.parseUri(intentStr, Intent.URI_INTENT_SCHEME)
                val activityInfo = intent.resolveActivityInfo(packageManager, 0)
                // A shortcut whose app is no longer installed is skipped, as in loadLauncherItems.
                if (activityInfo != null) {
                    items.add(LaunchableItem.ShortcutItem(activityInfo, intent, title, iconPackage, iconResource))
                }
            }
        }

        return items
    }

    fun saveShortcuts(items: List<LaunchableItem.ShortcutItem>) {
        val e = prefs.edit()
        // Only the count and indices 0 to size-1 are written. Higher indices left from a longer
        // earlier list stay in the file but are never read, because loadShortcuts stops at the
        // count.
        e.putInt("prefix_shortcut_count_", items.size)

        var i = 0
        for (item in items) {
            e.putString("prefix_intent_" + i, item.createLaunchIntent().toUri(Intent.URI_INTENT_SCHEME))
                    .putString("prefix_title_" + i, item.title as String)
                    .putString("prefix_icon_pkg_" + i, item.iconPackage)
                    .putString("prefix_icon_res_" + i, item.iconResource)
            i++
        }

        e.apply()
    }

    companion object {
        /**
         * Settings keys put the id before the field name: id 7 gives "prefix_7_color", unlike slot
         * keys such as "prefix_intent_2_7".
         */
        private fun filterIndexKey(id: Int): String {
            return "prefix_" + id + "_filterindex"
        }

        private fun colorKey(id: Int): String {
            return "prefix_" + id + "_color"
        }

        private fun backgroundKey(id: Int): String {
            return "prefix_" + id + "_background"
        }

        private fun fontKey(id: Int): String {
            return "prefix_" + id + "_font"
        }
    }
}
