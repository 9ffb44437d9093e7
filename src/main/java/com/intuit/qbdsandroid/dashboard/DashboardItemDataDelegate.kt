/*
 * Keeps an item's state in LiveData that starts as Loading; subclasses load data in the suspending
 * fetchData and write the protected mutable field, while observers read liveData.
 */
package com.intuit.qbdsandroid.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

@Deprecated("Use the Foundational Assets version instead.")
abstract class DashboardItemDataDelegate<T : DashboardItemData> {

    protected val dashboardItemLiveData =
        MutableLiveData<DashboardItemState<T>>(DashboardItemState.Loading)

    val liveData: LiveData<DashboardItemState<T>> get() = dashboardItemLiveData

    abstract suspend fun fetchData(application: Application)
}
