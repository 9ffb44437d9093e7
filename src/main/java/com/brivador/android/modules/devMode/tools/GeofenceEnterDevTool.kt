/*
 * Simulates a geofence entry for testing. On tap, a background coroutine finds a jobcode with an
 * active geofence and takes its first location. It saves a draft timesheet starting now at that
 * location, then opens the tab bar activity with a geofence bottom-sheet modal for that draft and
 * posts a geofence notification. If the config or location is missing or the config is disabled, a
 * toast appears instead.
 */
package com.brivador.android.modules.devMode.tools

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.rtb.modules.geofence.GeofenceBottomSheetModal
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet
import com.brivador.android.utils.TSToast
import com.brivador.android.utils.toISO861Format
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GeofenceEnterDevTool : DevTool {
    override var title = "Simulate Geofence Enter"
    override var subtitle = ""
    override var dismissedWhenTapped = true
    override var isToolForBoth = false
    override var showArrow = false
    override var isLoggedInTool = true
    /**
     * This is evaluated once, when the tool object is built, so it reflects the sign-in state at
     * that moment.
     */
    override var showInList = AuthClient.isUserSignedIn()

    override fun onClick() {
        CoroutineScope(Dispatchers.IO).launch {
            // When no jobcode has an active geofence, the coroutine ends quietly, with no toast.
            val jobcode = JobcodeDao.findJobcodeWithActiveGeofence() ?: return@launch
            val location = JobcodeService.getLocations(jobcode)?.firstOrNull()
            val geofenceConfig = jobcode.geofenceConfig

            // The enabled flag is read with !!, so a null value throws instead of reaching the
            // toast branch.
            if (geofenceConfig != null && location != null && geofenceConfig.enabled!!) {
                val draftTimesheet = BrivaDorDraftTimesheet(BrivaDorMobile.context)
                draftTimesheet.startTime = Date().toISO861Format()
                draftTimesheet.locationId = location.localId
                // The draft is saved first, because the modal and the notification both refer to
                // it by localId.
                draftTimesheet.save()

                showGeofenceModal(draftTimesheet)

                NotificationHelper.postNotificationForGeofenceEvent(
                    BrivaDorMobile.context,
                    "Geofence enter event",
                    "Geofence event from dev tool",
                    draftTimesheet.localId,
                    0,
                    true
                )
            } else {
                // The coroutine runs on IO, so the toast is switched to the main thread.
                withContext(Dispatchers.Main) {
                    TSToast.makeText(BrivaDorMobile.context, "You must have a job with a geofence", Toast.LENGTH_LONG)
                }
            }
        }
    }
}

/**
 * This does nothing when BrivaDorMobile.activity is null. Otherwise it launches
 * TSMTabBarController and passes the modal's class name together with a bundle that carries the
 * draft's id.
 */
internal fun showGeofenceModal(draftTimesheet: BrivaDorDraftTimesheet) {
    BrivaDorMobile.activity?.apply {
        val intent = Intent(this, TSMTabBarController::class.java)
        val extras = Bundle()
        extras.putInt("draftTimesheetId", draftTimesheet.localId)
        intent.putExtra("nextModal", GeofenceBottomSheetModal::class.java.name)
        intent.putExtra("modalBundle", extras)
        startActivity(intent)
    }
}
