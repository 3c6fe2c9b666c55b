/*
 * Lets the user pick a widget text color and toggle a background, and reports both choices to a
 * host that implements Listener. newInstance packs the initial choice into the arguments.
 * onActivityCreated installs a single-choice adapter over colorItems. On a fresh start,
 * onViewStateRestored checks the requested color and then asynchronously appends wallpaper palette
 * swatches to the same list. Click and checkbox handlers forward to the listener, which is held
 * only between onAttach and onDetach.
 */
package com.uphyca.android.app.bandlauncher.color

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.graphics.Palette
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import app.collections.toMutableList
import com.uphyca.android.app.bandlauncher.R
import kotlinx.android.synthetic.main.fragment_color_selection.*

class ColorSelectionFragment : Fragment() {
    private var listener: Listener? = null
    // Per-instance copy of the shared presets, so swatches appended later never touch the
    // companion list.
    private val colorItems = colors.toMutableList()

    // Keeps this instance from appending the palette swatches more than once.
    private var paletteLoaded = false
    // Checks the first adapter row whose color equals the given value; with no match, the current
    // check is left as it is.
    private fun selectColor(color: Int, adapter: ListAdapter) {
        for (i in 0 until adapter.count) {
            val widgetColor = adapter.getItem(i) as WidgetColor
            if (widgetColor.color == color) {
                listView.setItemChecked(i, true)
                break
            }
        }
    }


    interface Listener {
        fun onColorSelected(color: Int, transparent: Boolean)
        fun onBackgroundToggled(showBackground: Boolean)
    }

    companion object {
        private val colors = listOf(WidgetColor.black(),
                WidgetColor("WINE RED", Color.parseColor("#7d1b17"), false),
                WidgetColor("NAVY", Color.parseColor("#17397d"), false),
                WidgetColor("MOSS GREEN", Color.parseColor("#0f5310"), false),
                WidgetColor.white())
        /**
         * The two argument keys are read back in onViewStateRestored, which falls back to true and
         * black when they are absent.
         */
        fun newInstance(showBackground: Boolean, color: Int): ColorSelectionFragment {
            val fragment = ColorSelectionFragment()
            val args = Bundle()
            args.putBoolean("showBackground", showBackground)
            args.putInt("color", color)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_color_selection, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Listener is accepted but gets no callbacks.
        if (context is Listener) {
            this.listener = context
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.divider = null
        // Each row is a stock single-choice text item tinted in its own color; the adapter wraps
        // colorItems directly, so appended swatches appear after notifyDataSetChanged.
        listView.adapter = object : ArrayAdapter<WidgetColor>(context, android.R.layout.simple_list_item_single_choice, colorItems) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = (super.getView(position, convertView, parent) as TextView).apply {
                    setTextColor(getItem(position).color)
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Only a first creation applies the arguments; after recreation, the state the framework
        // restores is left in place.
        if (savedInstanceState == null) {
            showBackgroundCheckBox.isChecked = arguments?.getBoolean("showBackground", true) ?: true
            val color = arguments?.getInt("color", Color.BLACK) ?: Color.BLACK
            selectColor(color, listView.adapter)
            if (!paletteLoaded) {
                paletteLoaded = true
                val wallpaperManager = context!!.getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager
                val drawable = wallpaperManager.drawable
                if (drawable is BitmapDrawable) {
                    val bitmap = drawable.bitmap
                    if (bitmap != null) {
                        // Offers the wallpaper's palette swatches as extra colors
                        Palette.from(bitmap).maximumColorCount(4).generate(object : Palette.PaletteAsyncListener {
                            // Arrives later, possibly after the view is gone; at most four
                            // swatches were requested.
                            override fun onGenerated(palette: Palette) {

                                palette.swatches.forEachIndexed { i, swatch ->
                                    colorItems += WidgetColor("PickingColor" + (i + 1), swatch.rgb, true)
                                    // The synthetic view lookup yields null once the view is
                                    // destroyed, so the adapter is only refreshed while the view
                                    // exists.
                                    if (listView != null) {
                                        val adapter = listView.adapter
                                        (adapter as ArrayAdapter<*>).notifyDataSetChanged()
                                        // If the requested color was not among the presets,
                                        // nothing is checked yet, so the search is retried as each
                                        // swatch arrives.
                                        if (listView.checkedItemPosition == ListView.INVALID_POSITION) {
                                            selectColor(color, adapter)
                                        }
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }
        // Listeners are set after the restore step, so the programmatic isChecked assignment above
        // does not fire onBackgroundToggled.
        showBackgroundCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                listener?.onBackgroundToggled(isChecked)
            }
        })
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>, view: View?, i: Int, id: Long) {
                val selected = adapterView.adapter.getItem(i) as WidgetColor
                listener?.onColorSelected(selected.color, selected.isTransparent())
            }
        }
    }

    override fun onDestroyView() {
        listView.adapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        this.listener = null
        super.onDetach()
    }
}
