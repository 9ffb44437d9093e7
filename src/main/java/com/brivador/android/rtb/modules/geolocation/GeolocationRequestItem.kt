/*
 * Turns a locally stored geolocation into the JSON body item sent to the server. fromDbRecord
 * copies the fields and swaps the local user id for the server-side id. fromDbToJson serializes
 * that result, so both methods fail the same way when the user has no server id.
 */
package com.brivador.android.rtb.modules.geolocation

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import java.util.Date

data class GeolocationRequestItem(
    @Json(name = "user_id")
    val userId: Int,
    @IsoDate
    val created: Date,
    val accuracy: Float,
    val altitude: Double,
    val latitude: Double,
    val longitude: Double,
    @Json(name = "device_identifier")
    val deviceIdentifier: String
) {
    companion object {

        fun fromDbRecord(geolocation: BrivaDorGeolocation): GeolocationRequestItem {
            // If the local user has no server id, the whole conversion throws
            // IllegalStateException, and no item is built.
            val userId = TimeDatabase.userDao.getApiIdForLocalId(geolocation.userId)
                    ?: throw IllegalStateException("No User BrivaDor ID found for Local ID ${geolocation.userId}!")

            return GeolocationRequestItem(
                userId = userId.toInt(),
                created = geolocation.mTime,
                accuracy = geolocation.accuracy,
                altitude = geolocation.altitude,
                latitude = geolocation.latitude,
                longitude = geolocation.longitude,
                deviceIdentifier = geolocation.deviceIdentifier
            )
        }

        fun fromDbToJson(geolocation: BrivaDorGeolocation): String {
            return MoshiUtil.toJson(fromDbRecord(geolocation))
        }
    }
}
