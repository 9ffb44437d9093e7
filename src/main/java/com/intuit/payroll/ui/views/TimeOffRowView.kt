package com.intuit.payroll.ui.views

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.intuit.payroll.ui.models.TimeOffRow

/**
 * One time-off balance row: the policy name at the start and its value at the end; the value is
 * read out by its description.
 */
class TimeOffRowView(context: Context, row: TimeOffRow) : LinearLayout(context) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply { text = row.name }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            text = row.value
            contentDescription = row.valueDescription
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
