/*
 * Callbacks from an item view delegate back to its host: item updates, touch-handling status and
 * activity launches.
 */
package com.intuit.qbdsandroid.dashboard

import android.content.Intent

@Deprecated("Use the Foundational Assets version instead.")
interface DashboardItemInteraction {
    fun onDashboardItemUpdated(delegate: DashboardItemViewDelegate<*>)

    fun onTouchEventBeingHandled(isActive: Boolean)

    fun launchActivity(intent: Intent, requestCode: Int = -1)
}
