/*
 * Three states: clockin, switch and clockout.
 */
package com.brivador.android.rtb.modules.geofence

enum class GeofenceModalState {
    clockin, switch, clockout
}
