package com.brivador.android.rtb.modules.geofence

import android.app.PendingIntent
import android.content.Intent
import android.os.Handler

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

// region Internal testing
/**
 * Intent extra key carrying the location ID of a simulated geofence enter event.
 */
const val EXTRA_TESTING_ENTER_LOCATION_ID = "ENTER_TESTING"
/**
 * Simulate entering a geofenced region by calling the broadcast receiver with mocked intent information
 *
 * [locationId] ID of the geofence location to report as entered
 *
 */
fun simulateEnterBroadcast(locationId: Int = 1) {
    // Send the mocked broadcast after a short delay
    Handler().postDelayed({
        val mockIntent = Intent(BrivaDorMobile.context, GeofenceBroadcastReceiver::class.java)
        // This literal must stay equal to EXTRA_TESTING_ENTER_LOCATION_ID; change both together.
        mockIntent.putExtra("ENTER_TESTING", locationId)
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent and
        // replace its extras with the latest locationId.
        PendingIntent.getBroadcast(BrivaDorMobile.context, 0, mockIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE).send()
    }, 500)
}
// endregion
