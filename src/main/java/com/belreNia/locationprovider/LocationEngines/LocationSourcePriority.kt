/*
 * The two priority levels, High and Low, that each LocationSource carries.
 */
package com.belreNia.locationprovider.LocationEngines

enum class LocationSourcePriority{
    High,
    Low,
}
