/*
 * Holds the display and behavior flags for a missing-required-fields modal, each defaulting to off
 * or absent.
 */
package com.brivador.android.rtb.modules.geofence

data class MissingRequiredFieldsModalOptions(
    val hideCloseButton: Boolean = false,
    val endTimesheetAndSave: Boolean = false,
    val secondaryButton: ButtonOptions? = null,
    val forceClockOut: Boolean = false,
)
