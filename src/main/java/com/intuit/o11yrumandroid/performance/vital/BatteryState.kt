package com.intuit.o11yrumandroid.performance.vital

/**
 * Whether the device is charging (or full) or running on its battery.
 */
enum class BatteryState {
    CHARGING,
    ONBATTERY
}
