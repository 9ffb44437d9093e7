/*
 * Holds file-private display labels matching the display names in SessionType.
 */
package com.intuit.android.locationkit

private const val LIVE_DISPLAY = "Live"
private const val EPHEMERAL_DISPLAY = "Ephemeral"
private const val SINGLE_POINT_DISPLAY = "Single Point"
