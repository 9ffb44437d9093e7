/*
 * Re-arms background work for a signed-in user whose TIME capability has loaded, whatever the
 * broadcast it receives. The repeating sync job is scheduled at once. Ten seconds later, on the
 * looper of the thread that ran onReceive, it resets geofence provisioning preferences if the beta
 * flag is on. It then either starts location tracking or re-provisions geofences and restores a
 * pending clock-in-on-arrival.
 */
package com.brivador.android.utils.receivers

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

import com.intuit.workforcecommons.capabilities.CapabilityType
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.rtb.modules.geofence.GeofenceManager
import com.brivador.android.rtb.modules.geofence.PendingArrival
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationDelegateManager
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.utils.TLog

class BrivaDorStartupBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        TLog.debug("onReceive: phone rebooted -> start alarms and listeners")
        // Both checks must pass or nothing is scheduled, so a signed-out user or an unloaded TIME
        // capability makes the broadcast a no-op.
        if (AuthClient.isUserSignedIn()) {
            if (CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
                // Scheduled immediately, before the delay, and with alertWhenSyncFinished false so
                // finishing the sync raises no alert.
                BrivaDorSyncJob(context).createRepeatingSyncJob(alertWhenSyncFinished = false)

                // The 10000 ms delay runs this block ten seconds after onReceive has already
                // returned.
                Handler().postDelayed({
                    if (GeolocationService.isGeofencingBetaEnabled()) { // Only run if feature flag is ON
                        GeofenceManager.getInstance().resetProvisionGeofencePreferences(context)
                    }
                    // These paths are exclusive: when locations should be on, only tracking
                    // starts; otherwise one point is grabbed to re-provision geofences and any
                    // pending arrival is handled.
                    if (LocationService.locationsShouldTurnOn()) {
                        LocationDelegateManager.startLocationTracking(BrivaDorMobile.getContext() as Application, LocationConfigurationService.getLocationConfig(context))
                    } else {
                        LocationHelper.grabPointToReprovisionGeofences()
                        if (PendingArrival.isClockingInOnArrival) {
                            // An expired pending arrival is cleared by passing null. An unexpired
                            // one is re-applied with its stored job, or left alone if that job is
                            // null.
                            if (PendingArrival.hasExpired()) {
                                PendingArrival.toggleClockinOnArrive(null)
                            } else {
                                val job: BrivaDorJobcode? = PendingArrival.job

                                if (job != null) {
                                    PendingArrival.toggleClockinOnArrive(job)
                                }
                            }
                        }
                    }
                }, 10000)
            }
        }
    }
}
