package com.intuit.uxfabric.utils

/**
 * The app shell's log levels; a lower value is more severe. Logger passes a message when its value
 * is at or below the configured level's.
 */
enum class LogLevel(val value: Int) {
    FATAL(0),
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4)
}
