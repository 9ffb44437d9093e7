/*
 * Receives the location-validation outcome; a passed check launches the clock-in timesheet request
 * on the IO dispatcher within the view model's scope.
 */
package com.brivador.android.rtb.modules.trackTime

import androidx.lifecycle.viewModelScope

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClockInToTimesheetCallback(
    private val model: TrackTimeViewModel,
    private val action: TrackTimeViewModel.TrackTimeAction,
    private val selectedTimesheet: BrivaDorTimesheet?,
    private val screenName: ScreenTrackingName?
) : Function1<Boolean, Unit> {
    override fun invoke(passedValidChangeLocation: Boolean) {
        // A failed check does nothing here, so no request is sent.
        if(passedValidChangeLocation) {
            model.viewModelScope.launch(Dispatchers.IO) {
                clockInTimesheetRequest(action, selectedTimesheet, model, screenName)
            }
        }
    }

}
