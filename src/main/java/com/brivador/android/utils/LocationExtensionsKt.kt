/*
 * Converts between Location and LatLng, and builds a BrivaDorGeolocation record from a location
 * fix, adding the logged-in user, device identifier and a confidence score.
 */
package com.brivador.android.utils

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import java.util.Date
import kotlin.math.roundToInt

fun Location.toLatLong(): LatLng {
    return LatLng(latitude, longitude)
}

fun LatLng.toLocation(): Location {
    // Only latitude and longitude are copied; every other field keeps its Location default.
    return Location("").apply {
        latitude = this@toLocation.latitude
        longitude = this@toLocation.longitude
    }
}

fun Location.toGeolocation(localId: Int = 0): BrivaDorGeolocation {
    val userId = UserService.getLoggedInUserId()
    val latitude = this.latitude
    val longitude = this.longitude
    val altitude = this.altitude
    val accuracy = this.accuracy
    val speed = this.speed
    // Bearing is rounded to the nearest whole degree.
    val bearing = this.bearing.roundToInt()
    // Age of the fix in whole seconds, e.g. a fix taken 4500 ms ago gives "4".
    val ageMs = ((System.currentTimeMillis() - this.time) / 1000).toString()
    val timeString = DateTimeHelper.getInstance().dateToISO8601String(null)
    val deviceIdentifier = BrivaDorDataHelper.getDeviceIdentifierBetter()
    // Carries the fix's own timestamp.
    val time = Date().apply { this.time = this@toGeolocation.time }
    val fromMockProvider = isFromMockProvider
    // A fix from a mock provider always gets confidence 0; otherwise confidence is derived from
    // its accuracy.
    val confidence = if (fromMockProvider) 0 else GeolocationService.calculateConfidence(this.accuracy)
    return BrivaDorGeolocation(localId, userId = userId, latitude = latitude,
            longitude = longitude, altitude = altitude, accuracy = accuracy,
            speed = speed, heading = bearing, confidence = confidence, fixAge = ageMs,
            fixTime = timeString, provider = "gps", deviceIdentifier = deviceIdentifier, mTime = time)
}
