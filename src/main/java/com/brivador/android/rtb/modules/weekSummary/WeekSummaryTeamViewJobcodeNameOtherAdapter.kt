package com.brivador.android.rtb.modules.weekSummary

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Adapter used to hide the first item from the dropdown.
 *
 */
class WeekSummaryTeamViewJobcodeNameOtherAdapter(context: Context, textViewResourceId: Int, var objects: Array<String>) : ArrayAdapter<String>(context, textViewResourceId, objects) {
    // Hide the header from the dropdown
    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view: View

        // Position 0 is the header; a zero-height, gone view keeps it out of the dropdown while
        // the adapter still counts it as an item.
        if (position == 0) {
            val textView = TextView(context)
            textView.height = 0
            textView.visibility = View.GONE

            view = textView
        } else {
            // Null convertView stops a recycled hidden header from being reused for a visible row.
            view = super.getDropDownView(position, null, parent)
        }
        // Hide the vertical scroll bar
        parent.isVerticalScrollBarEnabled = false
        return view
    }
}
