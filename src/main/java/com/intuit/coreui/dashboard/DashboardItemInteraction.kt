package com.intuit.coreui.dashboard

import android.content.Intent

/**
 * Callbacks a host gives to dashboard items. A launchActivity call without a requestCode passes
 * -1.
 */
@Deprecated("Use the Foundational Assets version instead.")
interface DashboardItemInteraction {
    /**
     * Initiates an activity from the dashboard item
     *
     * Use this function instead of launching activities manually
     *
     * optional:
     * @param requestCode request code for the launched activity; -1 when none is given.
     */
    fun launchActivity(intent: Intent, requestCode: Int = -1)

    /**
     * Reports whether the item is currently handling a touch event
     */
    fun onTouchEventBeingHandled(isActive: Boolean)

    /**
     * Reports that the given dashboard item was updated
     */
    fun onDashboardItemUpdated(delegate: DashboardItemViewDelegate<out DashboardItemData>)
}
