/*
 * Adds extras to the given Intent for a left slide-in animation and for hiding the toolbar and
 * dividers.
 */
package com.intuit.time.ui.timesheet.timeClock

import android.content.Intent
import com.intuit.time.R

private val LaunchToCustomerPicker: (Intent) -> Unit = {
    it
        .putExtra("fragmentTransitionAnimationIn", R.anim.anim_slide_in_left)
        .putExtra("fragmentNoToolbar", true)
        .putExtra("fragmentNoDividers", true)
}
