/*
 * Builds a ReadOnlyTimesheetViewModel for the given id whatever class is requested; a null id
 * throws IllegalArgumentException when create runs.
 */
package com.brivador.android.rtb.modules.timesheetCrud

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReadOnlyTimesheetViewModelFactory(val timesheetId: Int?) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ReadOnlyTimesheetViewModel(requireNotNull(timesheetId) { "timesheetId is required" }) as T
    }
}
