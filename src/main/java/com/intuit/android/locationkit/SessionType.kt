package com.intuit.android.locationkit

/**
 * Enum representing possible session types.
 * Defines different types of location tracking sessions available in the library.
 */
enum class SessionType(val displayName: String) {
    /** Continuous location tracking that provides ongoing updates */
    LIVE("Live"),

    /** Temporary location tracking */
    EPHEMERAL("Ephemeral"),

    /** Single point location retrieval for a one-time location request */
    SINGLE_POINT("Single Point")
}
