/*
 * Builds the current totals report request body from a clocked-in flag, a page number and an
 * optional location. The remaining fields keep their defaults: ordered by day seconds, descending,
 * fifty per page.
 */
package com.brivador.android.rtb.modules.whosworking

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json

/**
 * Class representing the parameters of the current totals report request body
 */
data class CurrentTotalsBody(
    @Json(name = "order_by") val orderBy: String = "day_seconds",
    @Json(name = "on_the_clock") val onTheClock: String,
    @Json(name = "order_desc") val orderDesc: Boolean = true,
    @Json(name = "per_page") val perPage: String = "50",
    @Json(name = "page") var page: Int = 1,
    @Json(name = "proximity_point") val proximityPoint: String? = null,
){
    companion object {
        fun create(
            clockedIn: Boolean,
            page: Int,
            nearbyLocation: LatLng?
        ): CurrentTotalsBody {
            // Maps clockedIn to "yes" or "no", and a location of 40.5, -74.2 to the string "40.5,
            // -74.2". A null location leaves proximityPoint null.
            return CurrentTotalsBody(
                onTheClock = if(clockedIn) "yes" else "no",
                page = page,
                proximityPoint = nearbyLocation?.let { "${it.latitude}, ${it.longitude}" }
            )
        }
    }
}
