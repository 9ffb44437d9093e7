/*
 * Configures GeofenceMissingRequiredFieldsFragment by overriding only its title, message and
 * button text with string resource ids; the button shows the save-timesheet string.
 */
package com.brivador.android.rtb.modules.geofence

import com.brivador.android.hammerhead.R

class TrackTimeClockoutMissingRequiredFieldsFragment : GeofenceMissingRequiredFieldsFragment() {

    override val title = R.string.track_time_missing_custom_fields_title

    override val message = R.string.track_time_missing_required_fields_description

    override val buttonText = R.string.track_time_save_timesheet

}
