package com.intuit.coreui.dashboard

import android.content.Context
import androidx.activity.result.ActivityResult

/**
 * Use the Foundational Assets version instead.
 */
@Deprecated("Use the Foundational Assets version instead.")
abstract class DashboardItem<T : DashboardItemData> {

    /**
     * Supplies the item's state as LiveData; it shares the data type T with viewDelegate.
     */
    abstract val dataDelegate: DashboardItemDataDelegate<T>

    abstract val viewDelegate: DashboardItemViewDelegate<T>

    /**
     * Runs when an activity was launched from a dashboard item and is returning a result
     */
    open fun onLaunchActivityInteractionResult(context: Context, requestCode: Int, result: ActivityResult) {
        /**
         * Implement in this function what you would normally do in an onActivityResult
         */
    }
}
