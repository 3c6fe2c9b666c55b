// Stand-in for the synthetic view properties that the kotlin-android-extensions compiler plugin
// makes for layout fragment_color_selection; its maker has switched that plugin off. Each property
// is the view of that id in the fragment's view, and null while the fragment has no view.
package kotlinx.android.synthetic.main.fragment_color_selection

import android.support.v4.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import com.uphyca.android.app.bandlauncher.R

/**
 * Looks the view up on every access; the plugin's generated code caches views per fragment.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> Fragment.viewById(id: Int): T = view?.findViewById<T>(id) as T

val Fragment.listView: ListView get() = viewById(R.id.listView)

val Fragment.showBackgroundCheckBox: CheckBox get() = viewById(R.id.showBackgroundCheckBox)
