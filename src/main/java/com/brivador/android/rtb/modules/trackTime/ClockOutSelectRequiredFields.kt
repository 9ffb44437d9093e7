/*
 * Forwards the switch flag to the timesheet actions' required-field selection.
 */
package com.brivador.android.rtb.modules.trackTime

suspend fun clockOutSelectRequiredFields(model: TrackTimeViewModel, forSwitch: Boolean) {
    model.timesheetActions.selectRequiredFields(forSwitch)
}
