/*
 * Turns a LocationTrackingSession into display-ready values. Dates are rendered through one shared
 * formatter in the device's default locale, the duration text comes from the session, and active
 * streams are reduced to 1 or 0. The newest cached location also becomes a latitude/longitude
 * pair. The coordinate pattern is exposed for the formatCoordinate extension.
 */
package com.intuit.android.locationkit.ui

import android.location.Location
import com.intuit.android.locationkit.SessionType
import com.intuit.android.locationkit.core.session.LocationTrackingSession
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Data class representing session information for display.
 */
public data class SessionInfo(
    val id: String,
    val createdAt: String,
    val startTime: String?,
    val endTime: String?,
    val duration: String,
    val lastAccessedAt: String,
    val sessionType: SessionType,
    val activeStream: Int,
    val singlePoint: Pair<Double, Double>? = null,
    val locationPoints: List<Location> = emptyList(),
    val isActive: Boolean = false,
) {
    public companion object {
        private const val DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss"

        // Simple date formatter for session display
        private val dateFormatter = SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault())

        /**
         * The doubled percent escapes a literal percent sign, so formatting this with 6 yields
         * "%.6f", a second pattern that is then applied to the coordinate value.
         */
        public const val COORDINATE_FORMAT_PATTERN: String = "%%.%df"

        private fun formatDate(date: Date): String = dateFormatter.format(date)

        /**
         * Creates a SessionInfo instance from a LocationTrackingSession.
         */
        public fun from(session: LocationTrackingSession): SessionInfo = SessionInfo(
            id = session.id,
            createdAt = formatDate(session.createdAt),
            startTime = session.startTime?.let { formatDate(it) },
            endTime = session.endTime?.let { formatDate(it) },
            duration = session.getFormattedDuration(),
            lastAccessedAt = formatDate(session.lastAccessed),
            sessionType = session.config.sessionType,
            activeStream = if (session.hasActiveStreams()) 1 else 0,
            singlePoint = session.getCachedLocations().lastOrNull()
                ?.run {
                    // The pair is null when no locations are cached; otherwise it is built from
                    // the last, newest cached point.
                    latitude to longitude
                },
            locationPoints = session.getCachedLocations(),
            isActive = session.isActive,
        )
    }
}
