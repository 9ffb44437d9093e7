/*
 * Configures the shared missing-required-fields modal for the case where location permissions are
 * not in a good state. It hides the close button, ends and saves the timesheet with a forced
 * clock-out, and offers a settings shortcut. A static flag records whether it is on screen.
 */
package com.brivador.android.rtb.modules.geofence

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.utils.TLog

class LocationPermissionBlockingExperienceMissingRequiredFieldsFragment :
    GeofenceMissingRequiredFieldsFragment() {
    override val title = R.string.location_turned_off_missing_required_fields_title
    override val message = R.string.location_turned_off_missing_required_fields_message
    override val buttonText = R.string.track_time_save_timesheet
    override val options: MissingRequiredFieldsModalOptions = MissingRequiredFieldsModalOptions(
        hideCloseButton = true,
        endTimesheetAndSave = true,
        secondaryButton = ButtonOptions(text = R.string.alert_open_settings) {
            BrivaDorMobile.openSettings()
        },
        forceClockOut = true,
    )

    override fun onDestroy() {
        super.onDestroy()

        isShowing = false

        // Tells local listeners to reload timesheets once the modal is gone.
        LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(Intent("reload_timesheets"))
    }

    override fun onResume() {
        super.onResume()

        isShowing = true

        // Checked on every resume, such as on return from settings, so the modal closes itself
        // once permissions recover.
        if (LocationSettingService.areLocationPermissionsInGoodState(
                BrivaDorMobile.getContext(),
                false,
            )
        ) {
            TLog.info("Location permissions are now happy. Closing blocking modal...")
            activity?.finish()
        }
    }

    companion object {
        @JvmStatic
        var isShowing = false
    }
}
