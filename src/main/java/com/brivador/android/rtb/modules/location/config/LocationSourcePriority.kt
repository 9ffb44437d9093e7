/*
 * Two location-source priority levels, listed from high to low.
 */
package com.brivador.android.rtb.modules.location.config

enum class LocationSourcePriority {
    HIGH,
    LOW
}
