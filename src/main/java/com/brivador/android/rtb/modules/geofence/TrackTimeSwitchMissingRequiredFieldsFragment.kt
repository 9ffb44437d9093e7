/*
 * Overrides the title, message and button text of GeofenceMissingRequiredFieldsFragment with
 * string resource ids, using the switch-specific description and save-timesheet strings.
 */
package com.brivador.android.rtb.modules.geofence

import com.brivador.android.hammerhead.R

class TrackTimeSwitchMissingRequiredFieldsFragment : GeofenceMissingRequiredFieldsFragment() {

    override val title = R.string.track_time_missing_custom_fields_title

    override val message = R.string.track_time_missing_required_fields_switch_description

    override val buttonText = R.string.track_time_switch_save_timesheet
}
