/*
 * Shows a single-choice list of the named colour filters and reports each tap to the host as a
 * ColorFilter. Factory.newInstance stores the current filter in the arguments under "filter". On
 * first creation, onViewStateRestored checks the matching row and falls back to the first row,
 * "None", when nothing is checked. The adapter is set in onActivityCreated, which runs before
 * onViewStateRestored, so the row lookup sees every item. The host receives callbacks only if it
 * implements FilterListener.
 */
package com.uphyca.android.app.bandlauncher.filter2

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.uphyca.android.app.bandlauncher.R
import com.uphyca.android.app.bandlauncher.R2
import com.uphyca.android.app.bandlauncher.filter.ColorFilter

class FilterSelectionFragment : Fragment() {

    private var listener: FilterListener? = null

    companion object {
        val FACTORY = Factory()
        /**
         * The order here is the list order; index 0 is the default selection.
         */
        private val FILTERS = listOf(
                NamedColorFilter("None", ColorFilter.NONE),
                NamedColorFilter("Monotone", ColorFilter.MONOTONE),
                NamedColorFilter("Sepia", ColorFilter.SEPIA),
                NamedColorFilter("High Contrast", ColorFilter.HIGH_CONTRAST),
                NamedColorFilter("Darken", ColorFilter.DARKEN),
                NamedColorFilter("Lighten", ColorFilter.LIGHTEN)
        )

        fun getFilters(): List<NamedColorFilter> {
            return FILTERS
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filter_selection, container, false)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // A host that does not implement FilterListener leaves the listener unset, so taps are
        // then ignored.
        if (activity is FilterListener) {
            listener = activity
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val listView = view!!.findViewById<ListView>(R2.Id.listView)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.divider = null
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, FACTORY.filters)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val listView = view!!.findViewById<ListView>(R2.Id.listView)
        // With saved state, the list keeps the choice it restored itself; the arguments only set
        // the first selection. Matching uses equality on ColorFilter, and with no match nothing is
        // checked here.
        if (savedInstanceState == null) {
            val arguments = getArguments()
            if (arguments != null) {
                val filter = arguments.getSerializable("filter") as ColorFilter
                val adapter = listView.adapter
                for (i in 0 until adapter.count) {
                    val item = adapter.getItem(i) as NamedColorFilter
                    if (item.colorFilter == filter) {
                        listView.setItemChecked(i, true)
                        break
                    }
                }
            }
        }
        if (listView.checkedItemPosition == ListView.INVALID_POSITION) {
            listView.setItemChecked(0, true)
        }
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val item = parent.adapter.getItem(position) as NamedColorFilter
                listener?.onColorFilterSelected(item.colorFilter)
            }
        }
    }

    override fun onDestroyView() {
        // The adapter is dropped before super.onDestroyView, while the view still exists.
        val listView = view!!.findViewById<ListView>(R2.Id.listView)
        listView!!.adapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared here so a detached fragment holds no reference to the host.
        listener = null
        super.onDetach()
    }

    interface FilterListener {
        fun onColorFilterSelected(colorFilter: ColorFilter)
    }

    class Factory {

        /**
         * Returns the shared FILTERS list on each access.
         */
        val filters: List<NamedColorFilter>
            get() = getFilters()

        /**
         * The key must stay "filter", the key onViewStateRestored reads back.
         */
        fun newInstance(colorFilter: ColorFilter): FilterSelectionFragment {
            val fragment = FilterSelectionFragment()
            val args = Bundle()
            args.putSerializable("filter", colorFilter)
            fragment.arguments = args
            return fragment
        }
    }
}
