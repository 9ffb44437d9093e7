package com.intuit.workforcecommons

import android.os.SystemClock
import android.view.View

/**
 * Provides debounce logic to click listeners to prevent double-clicks on the same UI element.
 */
abstract class DebounceClickListener : View.OnClickListener {

    private var lastTimeClicked: Long = 0
    private var timeout = 1_000 //millis

    abstract fun onDebounceClick(it: View)

    override fun onClick(v: View) {
        // Clicks within timeout ms of the last accepted click are ignored. Only accepted clicks
        // restart the window.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < timeout) return

        lastTimeClicked = SystemClock.elapsedRealtime()

        onDebounceClick(v)
    }
}
