/*
 * Declares the single track() call that an analytics event object implements.
 */
package com.intuit.workforcekmm.time.common

interface AnalyticTrackingEvent {
    fun track()
}
