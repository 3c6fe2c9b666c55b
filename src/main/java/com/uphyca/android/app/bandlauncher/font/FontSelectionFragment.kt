/*
 * Lets the user pick a font, either one of the bundled asset fonts or .ttf/.otf files imported
 * from a folder on external storage, and toggle whether text is shown. Each row is drawn in its
 * own typeface, created once and kept in TypefaceCache. Selection, the checkbox and the import
 * button are reported to a host that implements FontSelectionListener. Importing runs through
 * loadFontsWithPermission, which asks for storage write permission on API 23 and above before
 * loadFonts scans the folder; onRequestPermissionsResult resumes once the permission is granted.
 * Found files are appended to the adapter and the import button is hidden.
 */
package com.uphyca.android.app.bandlauncher.font

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.uphyca.android.app.bandlauncher.R
import com.uphyca.android.app.bandlauncher.R2
import com.uphyca.android.app.bandlauncher.filter.FontType
import com.uphyca.android.app.bandlauncher.filter.TypefaceCache
import java.io.File
import java.io.FilenameFilter

class FontSelectionFragment : Fragment() {

    private var listener: FontSelectionListener? = null
    /**
     * Created in onActivityCreated and cleared in onDestroyView; loadFonts adds imported fonts
     * only while it is set.
     */
    private var adapter: ArrayAdapter<ColorTheme>? = null

    private fun loadFonts() {
        val fontDir = FACTORY.fontDir
        val directory = File(fontDir)
        // Creates the folder when it is missing. If that fails, listFiles returns null and the
        // access error toast is shown.
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val files = directory.listFiles(FACTORY.fontFilter)
        if (files == null) {
            Toast.makeText(this.context, this.getString(R.string.error_font_dir_access, FACTORY.fontDir), Toast.LENGTH_SHORT).show()
        } else if (files.isEmpty()) {
            Toast.makeText(this.context, this.getString(R.string.error_font_not_found, FACTORY.fontDir), Toast.LENGTH_SHORT).show()
        } else {
            // Hidden only when at least one font file was found; after either error toast it stays
            // visible.
            val importFontButton = view!!.findViewById<Button>(R2.Id.importFontBtn)
            importFontButton.visibility = View.GONE
            for (i in files.indices) {
                val font = files[i]
                // Each file becomes a row titled with its file name, such as MyFont.ttf. Its
                // ImportType holds the absolute path from which BitmapRenderer loads it.
                if (this.adapter != null) {
                    this.adapter!!.add(ColorTheme(font.name,
                            FontType.ImportType(font.absolutePath)))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_font_selection, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 is the one used in loadFontsWithPermission. Only one permission is
        // requested, so only index 0 is checked; an interrupted request returns empty arrays.
        if (requestCode == 1 && grantResults.isNotEmpty()) {
            val requestedPermission = permissions[0]
            if (requestedPermission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.context, this.getString(R.string.error_font_dir_access, FACTORY.fontDir), Toast.LENGTH_SHORT).show()
                } else {
                    loadFonts()
                }
            }
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (activity is FontSelectionListener) {
            listener = activity
        }
    }

    /**
     * The host calls this once FONT_IMPORT is owned, so the fonts are imported at once.
     */
    fun onFontImportPurchased() {
        loadFontsWithPermission()
    }

    fun loadFontsWithPermission() {
        // Runtime permissions start at API 23; below that, fonts load directly. Request code 1
        // ties the answer to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            val permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this.context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            } else {
                loadFonts()
            }
        } else {
            loadFonts()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val listView = view!!.findViewById<ListView>(R2.Id.listView)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.divider = null
        // Uses a mutable copy of the shared FONTS list, so loadFonts can append imported fonts
        // without changing FONTS, which listOf makes read-only.
        adapter = object : ArrayAdapter<ColorTheme>(context, android.R.layout.simple_list_item_single_choice, FACTORY.fonts.toMutableList()) {
            // Each row's text view gets the row's own typeface. It uses the cached one if present;
            // otherwise it creates one through FontType.createTypeface and caches it when
            // non-null, and falls back to Typeface.DEFAULT when that returns null.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val textView = super.getView(position, convertView, parent) as TextView
                val fontType = getItem(position).type
                var cachedTypeface = TypefaceCache.getTypeface(fontType)
                if (cachedTypeface == null) {
                    cachedTypeface = fontType.createTypeface(context)
                    if (cachedTypeface != null) {
                        TypefaceCache.putTypeface(fontType, cachedTypeface)
                    }
                }
                textView.typeface = cachedTypeface ?: Typeface.DEFAULT
                return textView
            }
        }
        listView.adapter = adapter
        // The import button only forwards to the host. Fonts are read only when the host calls
        // onFontImportPurchased or loadFontsWithPermission.
        val importFontButton = view!!.findViewById<Button>(R2.Id.importFontBtn)
        importFontButton.setOnClickListener { listener?.onImportClicked() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val listView = view!!.findViewById<ListView>(R2.Id.listView)
        val showTextCheckBox = view!!.findViewById<CheckBox>(R2.Id.showTextCheckBox)
        // Arguments apply only on first creation; with saved state, the checkbox and list keep
        // what they restored. The font is matched by FontType equality, and the first row, the
        // default ColorTheme, is checked when nothing matched.
        if (savedInstanceState == null) {
            val arguments = getArguments()
            if (arguments != null) {
                showTextCheckBox.isChecked = arguments.getBoolean("showText")
                val fontType = arguments.getParcelable<FontType>("type")
                val adapter = listView.adapter
                for (i in 0 until adapter.count) {
                    val item = adapter.getItem(i) as ColorTheme
                    if (item.type == fontType) {
                        listView.setItemChecked(i, true)
                        break
                    }
                }
            }
        }
        if (listView.checkedItemPosition == ListView.INVALID_POSITION) {
            listView.setItemChecked(0, true)
        }
        // Attached after the checkbox state is set from the arguments, so that initial value is
        // not reported back to the host as a change.
        showTextCheckBox.setOnCheckedChangeListener { buttonView, isChecked -> listener?.onShowTextChanged(isChecked) }
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val item = parent.adapter.getItem(position) as ColorTheme
                listener?.onFontSelected(item.type)
            }
        }
    }

    override fun onDestroyView() {
        // Both the field and the list let go of the adapter before the view is destroyed.
        adapter = null
        val listView = view!!.findViewById<ListView>(R2.Id.listView)
        listView!!.adapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    interface FontSelectionListener {
        fun onFontSelected(fontType: FontType)
        fun onShowTextChanged(isChecked: Boolean)
        fun onImportClicked()
    }

    /**
     * Accepts names ending in .ttf or .otf in any letter case and rejects hidden names starting
     * with a dot. For example, "Font.OTF" passes and "._Font.ttf" does not.
     */
    private object FontFileFilter : FilenameFilter {
        override fun accept(directory: File, name: String): Boolean {
            val fileName = name.toLowerCase()
            if (fileName.startsWith(".")) {
                return false
            }
            var isAcceptable = fileName.endsWith(".ttf")
            if (!isAcceptable) {
                isAcceptable = fileName.endsWith(".otf")
            }
            return isAcceptable
        }
    }

    /**
     * Gives callers access to the companion's folder, filter and font list, and every getter
     * returns the same shared object each time. newInstance stores showText and the FontType under
     * the keys onViewStateRestored reads back.
     */
    class Factory {

        val fontDir: String
            get() = FontSelectionFragment.getFontDir()

        val fontFilter: FilenameFilter
            get() = FontSelectionFragment.getFontFilter()

        val fonts: List<ColorTheme>
            get() = FontSelectionFragment.getFonts()

        fun newInstance(showText: Boolean, type: FontType): FontSelectionFragment {
            val fragment = FontSelectionFragment()
            val args = Bundle()
            args.putBoolean("showText", showText)
            args.putParcelable("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    companion object {
        /**
         * Evaluated once, when the companion is first used, from the external storage root at that
         * time.
         */
        private val FONT_DIR = Environment.getExternalStorageDirectory().absolutePath + "/BandApps/Font"
        private val FONT_FILTER = FontFileFilter
        /**
         * Built-in fonts loaded from the app's assets. The first entry is the default and is
         * checked when no other row matches.
         */
        private val FONTS = listOf(
                ColorTheme.getDefault(),
                ColorTheme("DancingScript", FontType.AssetType("DancingScript-Bold.ttf")),
                ColorTheme("Designosaur", FontType.AssetType("Designosaur-Regular.ttf")),
                ColorTheme("Gentium", FontType.AssetType("GenBkBasR.ttf")),
                ColorTheme("Cabin Sketch", FontType.AssetType("CabinSketch-Bold.ttf")),
                ColorTheme("NovaOval", FontType.AssetType("NovaOval.ttf"))
        )

        fun getFontDir(): String {
            return FONT_DIR
        }

        fun getFontFilter(): FilenameFilter {
            return FONT_FILTER
        }

        fun getFonts(): List<ColorTheme> {
            return FONTS
        }

        val FACTORY = Factory()
    }
}
