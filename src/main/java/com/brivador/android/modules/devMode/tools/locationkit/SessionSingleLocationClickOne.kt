package com.brivador.android.modules.devMode.tools.locationkit

/**
 * Named lambda that forwards a location's coordinates to the single location map.
 */
class SessionSingleLocationClickOne(
    private val onShowSingleLocationMap: (Double, Double) -> Unit
) : (LocationPointDetails) -> Unit {
    /**
     * Passes latitude first, then longitude, so the map callback must take them in that order.
     */
    override fun invoke(locationDetails: LocationPointDetails) {
        onShowSingleLocationMap(
            locationDetails.latitude,
            locationDetails.longitude
        )
    }
}
