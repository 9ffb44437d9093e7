/*
 * Flag kinds, each paired with the text stored in the flags type column.
 */
package com.brivador.android.rtb.modules.flags

enum class FlagType(val value: String) {
    LEFT_GEOFENCE("left_geofence"),

    MOCK_LOCATION("mocked_location"),

    LOCATION_NOT_SHARED("location_not_shared"),

    LOW_BATTERY("low_battery")
}
