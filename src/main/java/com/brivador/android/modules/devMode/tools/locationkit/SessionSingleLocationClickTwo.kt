package com.brivador.android.modules.devMode.tools.locationkit

/**
 * Named lambda that forwards a location's coordinates to the single location map.
 */
class SessionSingleLocationClickTwo(
    private val onShowSingleLocationMap: (Double, Double) -> Unit
) : (LocationPointDetails) -> Unit {
    /**
     * Same as SessionSingleLocationClickOne, keeping the latitude-then-longitude argument order.
     */
    override fun invoke(locationDetails: LocationPointDetails) {
        onShowSingleLocationMap(
            locationDetails.latitude,
            locationDetails.longitude
        )
    }
}
