/*
 * Fills an Intent with the extras that open the timesheet entry modal: the timesheet id inside a
 * bundle, a slide-in animation, and flags that hide the toolbar and dividers.
 */
package com.intuit.time.ui.timesheet.timesheetList

import android.content.Intent
import android.os.Bundle

import com.intuit.time.R

private class TimesheetEntryModalConfig(
    private val timesheetId: String,
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        val bundle = Bundle()
        bundle.putString("timesheetId", timesheetId)
        intent.putExtra("modalBundle", bundle)
        intent.putExtra("fragmentTransitionAnimationIn", R.anim.anim_slide_in_left)
        intent.putExtra("fragmentNoToolbar", true)
        intent.putExtra("fragmentNoDividers", true)
    }
}
