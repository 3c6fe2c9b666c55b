/*
 * Wraps a resolved activity and an optional stored intent as a launchable item, either a plain
 * activity or a shortcut that carries a title and icon references.
 */
package com.uphyca.android.app.bandlauncher.store

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo

sealed class LaunchableItem(val activityInfo: ActivityInfo, private val intent: Intent?) {
    private val componentName = ComponentName(activityInfo.packageName, activityInfo.name)
    class ActivityItem(activityInfo: ActivityInfo, intent: Intent? = null) : LaunchableItem(activityInfo, intent)
    class ShortcutItem(activityInfo: ActivityInfo, intent: Intent, val title: String?, val iconPackage: String?, val iconResource: String?) : LaunchableItem(activityInfo, intent)

    /**
     * Reuses the stored intent if there is one, else builds a MAIN/LAUNCHER intent; the component
     * and flags are then set on that same object.
     */
    fun createLaunchIntent(): Intent {
        return (intent ?: Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }).apply {
            component = componentName
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime kinds must match exactly, and then only the components are compared; intents
        // and titles are ignored.
        if (javaClass != other?.javaClass) return false
        if (componentName != (other as LaunchableItem).componentName) return false
        return true
    }

    override fun hashCode(): Int {
        return componentName.hashCode()
    }
}
