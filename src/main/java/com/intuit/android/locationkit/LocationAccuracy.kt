package com.intuit.android.locationkit

/**
 * Accuracy options for location requests. Choose the option which most closely depicts your
 * desired accuracy option.
 */
enum class LocationAccuracy(val value: Int) {
    BestAccuracy(0),
    NearestTenMetersAccuracy(10),
    HundredMetersAccuracy(100),
    KilometerAccuracy(1000),
    ThreeKilometersAccuracy(3000),
    /**
     * This is a marker rather than meters, so it does not sort with the distance values.
     */
    BestForNavigationAccuracy(-1)
}
