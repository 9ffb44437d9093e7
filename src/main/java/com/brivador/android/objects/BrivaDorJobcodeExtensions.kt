/*
 * Decides whether the device is at a jobcode's jobsite before clock-in, and reports the answer
 * through a completion callback instead of a return value. The jobcode's locations become
 * geofences, and the first enabled one starts a single location fix. That fix comes either from
 * tracking that is already running or from tracking started here. Then a shared callback checks
 * the fix against the geofences. Every path that cannot decide (no locations, no enabled geofence,
 * tracking failure, timeout) answers true. An optional activity shows a progress dialog while it
 * waits.
 */
package com.brivador.android.objects

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.location.Location
import android.view.ContextThemeWrapper
import android.widget.ProgressBar
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationDelegateManager
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.location.config.LocationTrackerSource
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.toGeolocation
import com.brivador.android.hammerhead.R

/**
 * Evaluates if the user is at the jobsite for the jobcode by comparing the location against
 * all associated location objects. If no jobcode location is found or the device has not returned a
 * location in time, completion with value true.
 *
 *
 * @param activity current activity. This is currently used for showing an indeterminate progress dialog
 * @param completion completion block stating if user is on jobsite or not along with intention object used for tracking
 */
fun BrivaDorJobcode.isPhoneAtJobsite(activity: Activity?, completion: ((Boolean, intention: UserGeofenceIntention?) -> Unit)) {
    // If the context is not an Application, nothing more runs and completion is not invoked.
    val application = BrivaDorMobile.context as? Application ?: return

    val locations = JobcodeService.getLocations(this)
    // A null result is treated as being on site, so clock-in is not blocked.
    if (locations == null) {
        WLog.info("Could not find locations for jobcode with local id $localId. Returning true.")
        completion.invoke(true, null)
        return
    }

    // Each jobcode location becomes one Geofence that pairs that location's config with the
    // jobcode's own config.
    val geofences = locations.map {
        Geofence(
            locationGeofenceConfig = it.geofenceConfig, jobcodeGeofenceConfig = this.geofenceConfig,
            geofenceLocation = it
        )
    }

    // User locations start empty and get at most one entry, added by the first non-null fix.
    val intention = UserGeofenceIntention(userLocations = ArrayList(), interestedGeofences = geofences)
    val interestedGeofences = intention.interestedGeofences

    // Only the first enabled geofence starts a check, because the return below exits the function
    // after it. The distance test still looks at every geofence in the intention.
    for (geofence in interestedGeofences) {
        if (geofence.isEnabled()) {
            var progressDialog: Dialog? = null

            // The dialog is built here but created on the UI thread. So progressDialog can still
            // be null if a location arrives before that runnable runs, and then no dismissal is
            // scheduled.
            if (activity != null) {
                val alertDialogStyle = UIHelper.getAlertDialogStyle()
                val builder =
                        AlertDialog.Builder(ContextThemeWrapper(activity, alertDialogStyle))

                builder!!.setCancelable(false)
                builder!!.setTitle(activity.getString(R.string.geofence_clockin_gathering_location))
                var message = activity.getString(R.string.geofence_clockin_gathering_location_message)
                message = String.format(message, name)
                builder!!.setMessage(message)
                val progressBar = ProgressBar(this.context)
                progressBar.setPadding(0, 10, 0, 40)
                builder!!.setView(progressBar)
                builder!!.setCancelable(false)

                activity.runOnUiThread(Runnable {
                    progressDialog = builder!!.create()
                    WLog.info("checking to see if phone on jobsite for jobcode with local id $localId, showing location gathering dialog")
                    progressDialog?.show()
                })
            }

            // Only a non-null fix sets this flag, so later non-null updates are ignored. A null
            // (timeout) call answers true without setting it.
            var isFirstLocationUpdate = false

            // This callback is shared by both tracking paths below and gets null when no location
            // arrives in time.
            val locationUpdate = fun(location: Location?) {
                // This locks on the BrivaDorJobcode receiver, so concurrent callbacks read and set
                // the flag one at a time.
                synchronized(this) {
                    if (!isFirstLocationUpdate) {
                        if (progressDialog != null && progressDialog!!.isShowing && activity != null) {
                            activity.runOnUiThread(Runnable { progressDialog?.dismiss() })
                        }

                        if (location != null) {
                            //we received an update, stop updates
                            LocationDelegateManager.stopLocationTracking()
                            isFirstLocationUpdate = true

                            intention.userLocations.add(location.toGeolocation())

                            // true if any geofence lies within 32 kilometers of the received location
                            val isWithinGeofence = interestedGeofences.any {
                                it.geofenceLocation.toAndroidLocation().distanceTo(location) < 32000f
                            }

                            // For example, a fix 5 km from a geofence centre but outside every
                            // geofence answers false with the intention and posts the reset event.
                            // A fix 40 km from every location, or one inside a geofence, answers
                            // true with a null intention.
                            if (!intention.isUserInAGeofence() && isWithinGeofence) {
                                EventBusUtils.post(TrackTimeResetClockInFlowEvent())
                                WLog.info(
                                    "User was not within geofence and was within 32 kilometers for jobcode with local id $localId"
                                )
                                completion.invoke(false, intention)
                            } else {
                                WLog.info("User is in geofence or not within 32 kilometers for jobcode with local id $localId")
                                completion.invoke(true, null)
                            }
                        } else {
                            //user location did not become available within the configured timeout period
                            WLog.info("location request timed out, returning true to clock in for jobcode with local id $localId")
                            completion.invoke(true, null)
                        }
                    }
                }
            }

            // If tracking is already running, this only asks for the current location rather than
            // starting tracking again.
            if (LocationDelegateManager.isGatheringLocations()) {
                LocationDelegateManager.getCurrentLocation(LocationTrackerSource.LOCATION_NEARBY_CLOCK_IN, locationUpdate)
            } else {
                LocationDelegateManager.startLocationTracking(
                    application,
                    LocationConfigurationService.getNotOnJobSiteLocationConfig(application), // Start location tracking and use its first location update
                    { didStartLocationTracking ->
                        if (!didStartLocationTracking) { //We couldn't start the location tracking, clock in
                            // When tracking cannot start, the dialog is dismissed and clock-in is
                            // allowed with true.
                            if (activity != null) {
                                activity!!.runOnUiThread(Runnable { progressDialog?.dismiss() })
                            }

                            WLog.info("Could not start location tracking. Returning true for jobcode with local id $localId")
                            completion.invoke(true, null)
                        } else {
                            LocationDelegateManager.getCurrentLocation(LocationTrackerSource.LOCATION_NEARBY_CLOCK_IN, locationUpdate)
                        }
                    }
                )
            }

            // Exits the whole function so the fallback completion below is not also invoked.
            return@isPhoneAtJobsite
        }
    }

    // This is reached when the location list is empty or no geofence is enabled, and the answer is
    // true.
    WLog.info("No enabled geofence config for jobcode with local id $localId")
    completion.invoke(true, null)
}
