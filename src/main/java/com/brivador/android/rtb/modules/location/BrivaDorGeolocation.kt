/*
 * A serializable geolocation record that implements ApiMappedEntity and holds one fix: its
 * coordinates, motion values, metadata and sync flag. It can be turned into an Android Location or
 * a Maps LatLng for use elsewhere.
 */
package com.brivador.android.rtb.modules.location

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.brivador.android.rtb.modules.database.ApiMappedEntity
import java.io.Serializable
import java.util.Date

class BrivaDorGeolocation(
    override var id: Int = 0,
    override var apiId: Long? = null,
    var userId: Int,
    var latitude: Double,
    var longitude: Double,
    var altitude: Double,
    var accuracy: Float,
    var speed: Float,
    var heading: Int = 0,
    var confidence: Int = 100,
    var fixAge: String,
    var fixTime: String,
    var address: String = "unknown",
    var provider: String,
    var deviceIdentifier: String,
    var mTime: Date,
    var rawApiJsonObject: String = "{}",
    var isSynchronized: Boolean = false
) : ApiMappedEntity, Serializable {
    /**
     * Names of the API type, endpoint and local tables that this record maps to.
     */
    companion object {
        const val API_TYPE = "geolocations"
        const val END_POINT_NAME = "geolocations"
        const val TABLE_NAME = "geolocations"
        const val BRIVADOR_TABLE_NAME = "gps_log"
    }

    val localId: Int
        get() = id

    val brivadorId: Long?
        get() = apiId

    /**
     * Builds a Location from the stored fix. The confidence, fixAge, fixTime and address fields
     * have no Location counterpart and are dropped.
     */
    fun toLocation(): Location {
        val location = Location(provider)
        location.latitude = latitude
        location.longitude = longitude
        location.accuracy = accuracy
        location.speed = speed
        // The heading is stored in whole degrees, so a bearing of 90 comes out as 90.0f.
        location.bearing = heading.toFloat()
        location.altitude = altitude
        location.provider = provider
        // The Date is converted to epoch milliseconds, which is the unit Location uses.
        location.time = mTime.time
        return location
    }

    fun toLatLng(): LatLng = LatLng(latitude, longitude)
}
