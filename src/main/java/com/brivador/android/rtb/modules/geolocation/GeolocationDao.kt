/*
 * Declares the geolocation data access contract on top of ApiMappedDao and binds it to the
 * geolocations table. It offers count, list, existence, distinct and delete queries. Most of them
 * filter by a user or device identifier together with a start and end Date range.
 */
package com.brivador.android.rtb.modules.geolocation

import com.brivador.android.rtb.modules.database.ApiMappedDao
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import java.util.Date

interface GeolocationDao : ApiMappedDao<BrivaDorGeolocation> {

    override val tableName: String get() = "geolocations"

    //
    // count helpers
    //
    fun getLocationsCount(userId: Int, startTimestamp: Date, endTimestamp: Date): Int

    fun getUnsynchronizedGeolocationsCount(): Int

    //
    // list helpers
    //
    fun getLocations(userId: Int, startTimestamp: Date, endTimestamp: Date): List<BrivaDorGeolocation>

    fun getAllUnsynchronized(): List<BrivaDorGeolocation>

    fun getLocationsForDeviceIdentifier(deviceId: String, startTimestamp: Date, endTimestamp: Date): List<BrivaDorGeolocation>

    /**
     * The return type is non-null, so callers have no null result to check when a device has no
     * stored locations.
     */
    fun getLastLocationFromDevice(deviceId: String): BrivaDorGeolocation

    //
    // exists helpers
    //
    fun hasLocationsForDeviceIdentifier(deviceId: String, startTimestamp: Date, endTimestamp: Date): Boolean

    //
    // distinct helpers
    //
    fun getDeviceIdentifiersForTimePeriod(startTime: Date, endTime: Date): List<String>

    //
    // delete helpers
    //
    fun deleteLocationsInDateRange(startTimestamp: Date? = null, endTimestamp: Date? = null): Int

}
