/*
 * Each click goes to throttle with this listener and one second; subclasses handle clicks in
 * onThrottleClick.
 */
package com.brivador.android.utils

import android.view.View
import kotlin.time.Duration.Companion.seconds

abstract class ThrottledClickListener: View.OnClickListener {
    override fun onClick(v: View) {
        throttle(this, 1.seconds) { onThrottleClick(v) }
    }

    abstract fun onThrottleClick(v: View)
}
