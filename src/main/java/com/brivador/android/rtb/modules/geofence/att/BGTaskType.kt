/*
 * Enumerates task types; it has only one constant, for automatic clock-out.
 */
package com.brivador.android.rtb.modules.geofence.att

enum class BGTaskType {
    AUTO_CLOCK_OUT
}
