package com.brivador.android.rtb.modules.filter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.helpers.DateTimeHelper
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * Rows of the date range picker: one per week or pay period ("startDate"/"endDate" as
 * yyyy-MM-dd), the selected one checked; the range that includes today is marked current.
 */
class DateRangeListAdapter(private val context: Context) : BaseAdapter() {

    private var dateItems = JSONArray()

    fun setDateItems(dateItems: JSONArray) {
        this.dateItems = dateItems
        notifyDataSetChanged()
    }

    override fun getCount(): Int = dateItems.length()

    override fun getItem(position: Int): Any = dateItems.getJSONObject(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = (convertView as? CheckedTextView)
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false) as CheckedTextView
        val item = dateItems.getJSONObject(position)
        row.text = rangeText(item)
        row.isChecked = item.optBoolean("isSelected", false)
        return row
    }

    private fun rangeText(item: JSONObject): String {
        val dateTimeHelper = DateTimeHelper.getInstance()
        val startDate = dateTimeHelper.dateFromString(item.getString("startDate"), "yyyy-MM-dd")
        val endDate = dateTimeHelper.dateFromString(item.getString("endDate"), "yyyy-MM-dd")
        val showYear = !DateTimeHelper.isDateInCurrentYear(startDate) || !DateTimeHelper.isDateInCurrentYear(endDate)
        val text = dateTimeHelper.getPrettyShortDateString(startDate, showYear) +
            context.getString(R.string.en_dash_string) +
            dateTimeHelper.getPrettyShortDateString(endDate, showYear)
        return if (DateTimeHelper.isDateToday(endDate) || DateTimeHelper.isAfterDate(Date(), endDate)) {
            text + " " + context.getString(R.string.current)
        } else {
            text
        }
    }
}
