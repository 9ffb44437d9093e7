/*
 * Keeps one dashboard item's state in LiveData, starting at Loading until a subclass's suspending
 * fetchData updates the protected holder.
 */
package com.intuit.coreui.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Use the Foundational Assets version instead.
 */
@Deprecated("Use the Foundational Assets version instead.")
abstract class DashboardItemDataDelegate<T : DashboardItemData> {
    protected val dashboardItemLiveData: MutableLiveData<DashboardItemState<T>> =
        MutableLiveData<DashboardItemState<T>>(DashboardItemState.Loading)

    abstract suspend fun fetchData(application: Application)

    /**
     * Returns the same holder typed read-only, so observers cannot set values.
     */
    fun getLiveData(): LiveData<DashboardItemState<T>> {
        return dashboardItemLiveData
    }
}
