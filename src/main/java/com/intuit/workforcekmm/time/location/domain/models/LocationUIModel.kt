package com.intuit.workforcekmm.time.location.domain.models

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.location.data.models.LocationPoint
import kotlinx.datetime.DateTimeArithmeticException
import kotlinx.datetime.Instant

/**
 * Represents a geographical location point with additional metadata
 */
data class LocationUIModel(
    /**
     * Unique identifier for the location point
     */
    val id: String,

    /**
     * Accuracy of the location reading
     */
    val accuracy: Double,

    /**
     * Altitude of the location reading
     */
    val altitude: Double,

    /**
     * Latitude coordinate in decimal degrees (-90 to 90)
     */
    val latitude: Double,

    /**
     * Longitude coordinate in decimal degrees (-180 to 180)
     */
    val longitude: Double,

    /**
     * Speed of the location reading (if available)
     */
    val speed: Double? = null,

    /**
     * Confidence score of the location (0.0 to 1.0)
     */
    val confidence: Double? = null,

    /**
     * Source of the location data
     */
    val source: String? = null,

    /**
     * Timestamp of the location reading in ISO 8601 format
     */
    val createdAt: String,

    /**
     * Formatted timestamp string for display
     */
    val formattedCreatedAt: String
) {
    companion object {
        /**
         * Creates a [LocationUIModel] from a [LocationPoint] with formatted timestamp.
         *
         * @param locationPoint The location point data to convert
         * @return A new [LocationUIModel] instance with formatted data
         */
        fun fromLocationPoint(locationPoint: LocationPoint): LocationUIModel {
            return LocationUIModel(
                id = locationPoint.id,
                accuracy = locationPoint.accuracy,
                altitude = locationPoint.altitude,
                latitude = locationPoint.latitude,
                longitude = locationPoint.longitude,
                speed = locationPoint.speed,
                confidence = locationPoint.confidence,
                source = locationPoint.source,
                createdAt = locationPoint.createdAt,
                formattedCreatedAt = formatTimestamp(locationPoint.createdAt)
            )
        }

        /**
         * Formats an ISO 8601 timestamp into a human-readable format.
         *
         * @param timestamp ISO 8601 formatted timestamp string
         * @return Formatted timestamp string in the format "YYYY-MM-DD HH:MM:SS"
         */
        private fun formatTimestamp(timestamp: String): String {
            // The output is cut from the original string, not rebuilt from the parsed Instant, so
            // no time-zone conversion happens. The parse only decides between formatting and the
            // fallback.
            return try {
                // Parsed only to validate the format
                Instant.parse(timestamp)
                val date = timestamp.substringBefore('T')
                // Everything from the first '.' is dropped, which removes the fraction and any
                // offset after it: "T10:30:45.123Z" gives "10:30:45". Without a fraction the
                // offset stays: "T10:30:45Z" gives "10:30:45Z".
                val time = timestamp.substringAfter('T').substringBefore('.')
                "$date $time"
            } catch (e: IllegalArgumentException) {
                // On either failure the raw input is returned, so an unparseable createdAt is
                // shown as received rather than failing the conversion.
                WLog.error("Failed to parse timestamp: $timestamp", e)
                timestamp // Return original timestamp if parsing fails
            } catch (e: DateTimeArithmeticException) {
                WLog.error("Failed to parse timestamp: $timestamp", e)
                timestamp // Return original timestamp if parsing fails
            }
        }
    }
}
