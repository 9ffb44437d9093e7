/*
 * Always builds TrackTimeViewModel with the supplied TimesheetActions, whatever class is
 * requested, so callers must ask for TrackTimeViewModel.
 */
package com.brivador.android.rtb.modules.trackTime

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TrackTimeViewModelFactory(
    val timesheetActions: TimesheetActions,
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TrackTimeViewModel(timesheetActions) as T
    }
}
