/*
 * A dev-mode tool that, when tapped, calls simulateEnterBroadcast and then, on an IO coroutine,
 * looks up the active timesheet's jobcode and that jobcode's first location. If the jobcode has no
 * geofence config, no location or a disabled config, it builds a toast on the main thread.
 * Otherwise it saves a new draft timesheet that ends now at that location, passes it to
 * showGeofenceModal, and posts a geofence-event notification that uses the draft's localId.
 */
package com.brivador.android.modules.devMode.tools

import android.widget.Toast
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.rtb.modules.geofence.simulateEnterBroadcast
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.utils.TSToast
import com.brivador.android.utils.toISO861Format
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GeofenceExitDevTool :
    DevTool {

    override var title: String = "Simulate Geofence Exit"
    override var subtitle: String = ""
    /**
     * This is read once, when the tool is constructed, so list visibility reflects sign-in state
     * at that moment and not later sign-ins or sign-outs.
     */
    override var showInList: Boolean = AuthClient.isUserSignedIn()
    override var showArrow: Boolean = false
    override var isLoggedInTool: Boolean = true
    override var isToolForBoth: Boolean = false
    override var dismissedWhenTapped: Boolean = true

    override fun onClick() {
        simulateEnterBroadcast()
        // The database and service lookups run off the main thread, and only the toast switches
        // back to Dispatchers.Main.
        CoroutineScope(Dispatchers.IO).launch {
            val timesheet = TimesheetDao.getActiveTimesheet()
            // With no active timesheet the lookup uses id 0, and if findById returns null the
            // coroutine ends quietly with no toast and no notification.
            val jobcode = JobcodeDao.findById(timesheet?.jobcodeId ?: 0) ?: return@launch
            // Only the jobcode's first location is used, and a null or empty list sends control to
            // the toast branch.
            val location = JobcodeService.getLocations(jobcode)?.firstOrNull()
            val geofenceConfig = jobcode.geofenceConfig

            if (geofenceConfig == null || location == null || !geofenceConfig.enabled!!) {
                withContext(Dispatchers.Main) {
                    TSToast.makeText(
                        BrivaDorMobile.context,
                        "You must be clocked in to a job with a geofence",
                        Toast.LENGTH_LONG
                    )
                }
            } else {

                // The draft's endTime is stamped with the current time in ISO format and saved
                // before its localId goes to the notification.
                val clockedInTimesheet = BrivaDorDraftTimesheet(BrivaDorMobile.context).apply {
                    endTime = Date().toISO861Format()
                    this.locationId = location.localId
                    save()
                }

                showGeofenceModal(clockedInTimesheet)

                NotificationHelper.postNotificationForGeofenceEvent(
                    BrivaDorMobile.context,
                    "Geofence exit event",
                    "Geofence event from dev tool",
                    clockedInTimesheet.localId,
                    0,
                    false
                )
            }
        }
    }
}
