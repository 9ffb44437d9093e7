/*
 * Builds the timesheet map view model: create ignores the requested modelClass and always returns
 * a TimesheetMapViewModelV2 made from the stored context and timesheet, which may be null, cast
 * unchecked to T.
 */
package com.brivador.android.rtb.modules.location.map

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

class TimesheetMapViewModelFactory(val context: Context, var timesheet: BrivaDorTimesheet?):
    ViewModelProvider.NewInstanceFactory() {
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return TimesheetMapViewModelV2(context, timesheet) as T
    }
}
