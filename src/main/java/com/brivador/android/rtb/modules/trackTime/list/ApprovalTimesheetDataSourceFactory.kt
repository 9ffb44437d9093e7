/*
 * Supplies paging data sources for the approval timesheet list. Each time the pager asks, it
 * creates a new ApprovalTimesheetListDataSource and publishes it through sourceLiveData. Each new
 * source carries over the previous source's user id and timesheets. As a result,
 * refreshAllTimesheets only has to update and invalidate the latest source, and the pager's next
 * call to create picks up the new data.
 */
package com.brivador.android.rtb.modules.trackTime.list

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListItem

class ApprovalTimesheetDataSourceFactory : BaseTimesheetDataSourceFactory() {

    override val sourceLiveData = MutableLiveData<BaseTimesheetListDataSource>()

    /**
     * Volatile so that create, on the pager's thread, sees the source updated by the synchronized
     * refresh.
     */
    @Volatile
    private var latestSource: BaseTimesheetListDataSource? = null

    override fun create(): DataSource<Int, TimesheetListItem> {
        // The first source has no predecessor, so it starts with user id -1 and an empty list.
        val dataSource = ApprovalTimesheetListDataSource(latestSource?.userId ?: -1, latestSource?.timesheets ?: listOf())
        latestSource = dataSource
        // postValue works from background threads, but the value lands later, so getDataSource may
        // briefly return the previous source.
        sourceLiveData.postValue(dataSource)

        return dataSource
    }

    override fun getDataSource(): BaseTimesheetListDataSource? {
        return sourceLiveData.value
    }

    @Synchronized
    fun refreshAllTimesheets(userId: Int, timesheets: List<BrivaDorTimesheet>) {
        // Does nothing if create has not run yet.
        latestSource?.run {
            this.userId = userId
            this.timesheets = timesheets
            invalidate()
        }
    }
}
