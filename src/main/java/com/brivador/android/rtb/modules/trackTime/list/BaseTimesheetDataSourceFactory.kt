/*
 * Base type for the timesheet list factories. Subclasses create the paging sources and expose the
 * current one. Filter changes and the no-argument refresh do nothing unless a subclass overrides
 * them.
 */
package com.brivador.android.rtb.modules.trackTime.list

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListItem

abstract class BaseTimesheetDataSourceFactory : DataSource.Factory<Int, TimesheetListItem>() {

    abstract val sourceLiveData: MutableLiveData<BaseTimesheetListDataSource>

    abstract override fun create(): DataSource<Int, TimesheetListItem>

    abstract fun getDataSource(): BaseTimesheetListDataSource?

    open fun changeFilterType(_filters: List<TimesheetFilterType>) { }

    open fun refreshAllTimesheets() { }
}
