/*
 * Ties one data delegate and one view delegate to the same item data type T.
 */
package com.intuit.qbdsandroid.dashboard

import android.content.Context
import androidx.activity.result.ActivityResult

@Deprecated("Use the Foundational Assets version instead.")
abstract class DashboardItem<T : DashboardItemData> {
    abstract val dataDelegate: DashboardItemDataDelegate<T>

    abstract val viewDelegate: DashboardItemViewDelegate<T>

    /**
     * Does nothing by default; subclasses override it to handle an activity result for a request
     * code.
     */
    open fun onLaunchActivityInteractionResult(
        context: Context,
        requestCode: Int,
        result: ActivityResult
    ) {
    }
}
