/*
 * Creates paged timesheet data sources and keeps the newest one. Each create call builds a
 * TimesheetListDataSource from the current filters and admin flag, records it and posts it to
 * sourceLiveData. Filter changes and refreshes copy the current settings onto that source and
 * invalidate it, so the paging library asks for a fresh one.
 */
package com.brivador.android.rtb.modules.trackTime.list

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListItem

class TimesheetDataSourceFactory(
    private var filters: List<TimesheetFilterType>,
    private var isUserAdmin: Boolean
    ) : BaseTimesheetDataSourceFactory() {

    override val sourceLiveData =
        MutableLiveData<BaseTimesheetListDataSource>()

    /**
     * Volatile so that a source recorded by create on a paging thread is seen by invalidate
     * callers on other threads.
     */
    @Volatile
    private var latestSource: BaseTimesheetListDataSource? = null

    override fun create(): DataSource<Int, TimesheetListItem> {
        val source =
            TimesheetListDataSource(
                filters,
                isUserAdmin
            )
        latestSource = source
        sourceLiveData.postValue(source)
        return source
    }

    /**
     * Does nothing if create has not run yet, because latestSource is still null.
     */
    private fun invalidate() {
        latestSource?.filters = filters
        latestSource?.isUserAdmin = isUserAdmin
        latestSource?.invalidate()
    }

    override fun changeFilterType(_filters: List<TimesheetFilterType>) {
        filters = _filters
        invalidate()
    }

    /**
     * Reads the LiveData value, which postValue updates asynchronously, so right after create this
     * can still return the previous source or null.
     */
    override fun getDataSource(): BaseTimesheetListDataSource? =
        sourceLiveData.value

    @Synchronized
    override fun refreshAllTimesheets() {
        invalidate()
    }
}
