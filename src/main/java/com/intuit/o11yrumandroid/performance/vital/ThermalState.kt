package com.intuit.o11yrumandroid.performance.vital

/**
 * The device's thermal status (PowerManager.THERMAL_STATUS_*); ERROR_GET_STATE when it could not be read.
 */
enum class ThermalState {
    THERMAL_STATUS_NONE,
    THERMAL_STATUS_LIGHT,
    THERMAL_STATUS_MODERATE,
    THERMAL_STATUS_SEVERE,
    THERMAL_STATUS_CRITICAL,
    THERMAL_STATUS_EMERGENCY,
    THERMAL_STATUS_SHUTDOWN,
    THERMAL_STATUS_ERROR_GET_STATE
}
