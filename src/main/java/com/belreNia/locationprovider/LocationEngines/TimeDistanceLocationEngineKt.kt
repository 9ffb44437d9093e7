/*
 * Converts whole minutes to milliseconds as a Long, so 5 becomes 300000.
 */
package com.belreNia.locationprovider.LocationEngines

fun minutes(minutes: Int): Long {
    return minutes * 60 * 1000L
}
