package com.brivador.android.rtb.modules.filter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import com.brivador.android.rtb.modules.filter.FiltersFragment

/**
 * Rows of the filters screen: one per filter option, checked when it is the chosen one.
 */
class FiltersListAdapter(private val context: Context) : BaseAdapter() {

    private var filterItems: List<FiltersFragment.FilterItem> = emptyList()

    fun setFilterItems(filterItems: List<FiltersFragment.FilterItem>) {
        this.filterItems = filterItems
        notifyDataSetChanged()
    }

    override fun getCount(): Int = filterItems.size

    override fun getItem(position: Int): Any = filterItems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = (convertView as? CheckedTextView)
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false) as CheckedTextView
        val item = filterItems[position]
        row.text = item.label
        row.isChecked = item.showCheckMark
        return row
    }
}
