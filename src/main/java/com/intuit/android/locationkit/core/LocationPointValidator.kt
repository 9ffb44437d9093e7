package com.intuit.android.locationkit.core

import android.location.Location
import com.intuit.android.locationkit.LKLogger

/**
 * Protocol for location point validation in the processing pipeline.
 */
internal interface LocationPointValidator {
    /**
     * Validates an array of location points and returns filtered results.
     * 
     * @param locations Array of location points to validate
     * @return Filtered array containing only valid location points
     */
    fun validate(locations: List<Location>): List<Location>
    
    /**
     * Basic location validator that filters out obviously invalid points.
     */
    object BasicLocationPointValidator : LocationPointValidator {
        
        // Maximum acceptable location accuracy (in meters)
        private const val MAX_ACCURACY_METERS = 1000.0
        
        // Maximum age of location point (in milliseconds)
        private const val MAX_AGE_MILLISECONDS = 5 * 60 * 1000L // 5 minutes
        
        // Coordinate bounds checking
        private const val MIN_LATITUDE = -90.0
        private const val MAX_LATITUDE = 90.0
        private const val MIN_LONGITUDE = -180.0
        private const val MAX_LONGITUDE = 180.0
        
        override fun validate(locations: List<Location>): List<Location> {
            // The clock is read once, so every point in the batch is aged against the same
            // instant.
            val currentTime = System.currentTimeMillis()
            
            // Checks run in a fixed order and the first failing one is the reason logged.
            // Survivors keep their input order.
            return locations.filter { location ->
                // Check coordinate validity
                if (!hasValidCoordinates(location)) {
                    LKLogger.logDebug("Filtered location with invalid coordinates: lat=${location.latitude}, lng=${location.longitude}")
                    return@filter false
                }
                
                // Check accuracy threshold
                if (!hasAcceptableAccuracy(location)) {
                    LKLogger.logDebug("Filtered location with poor accuracy: ${location.accuracy}m")
                    return@filter false
                }
                
                // Check timestamp freshness
                if (!hasRecentTimestamp(location, currentTime)) {
                    LKLogger.logDebug("Filtered old location: age=${currentTime - location.time}ms")
                    return@filter false
                }
                
                true
            }.also { filtered ->
                LKLogger.logDebug("BasicLocationPointValidator: ${filtered.size}/${locations.size} locations passed validation")
            }
        }
        
        // MARK: - Private Validation Helpers
        
        private fun hasValidCoordinates(location: Location): Boolean {
            val lat = location.latitude
            val lng = location.longitude
            
            // Check coordinate bounds
            if (lat < MIN_LATITUDE || lat > MAX_LATITUDE || lng < MIN_LONGITUDE || lng > MAX_LONGITUDE) {
                // Bounds are inclusive, so exactly ±90 latitude and ±180 longitude pass.
                return false
            }
            
            // Check for obviously invalid coordinates (0,0 is often a default/invalid value)
            if (lat == 0.0 && lng == 0.0) {
                // Only an exact (0.0, 0.0) is dropped. A point such as (0.0, 0.0001) still passes.
                return false
            }
            
            return true
        }
        
        private fun hasAcceptableAccuracy(location: Location): Boolean {
            // If accuracy is not available, consider it acceptable
            if (!location.hasAccuracy()) {
                // Points without an accuracy value are never rejected on accuracy.
                return true
            }
            
            // The limit is inclusive: 1000 m passes and 1000.5 m fails.
            return location.accuracy <= MAX_ACCURACY_METERS
        }
        
        private fun hasRecentTimestamp(location: Location, currentTime: Long): Boolean {
            val locationTime = location.time
            // A point 240000 ms old passes and one 300001 ms old fails. A timestamp later than now
            // gives a negative age and passes.
            return (currentTime - locationTime) <= MAX_AGE_MILLISECONDS
        }
    }
    
    /**
     * Advanced movement validator that filters based on movement patterns.
     */
    object MovementValidator : LocationPointValidator {
        
        // Maximum reasonable speed (in m/s) - ~720 km/h
        private const val MAX_SPEED_MPS = 200.0
        
        // Last valid location for speed calculations
        private var lastValidLocation: Location? = null
        
        override fun validate(locations: List<Location>): List<Location> {
            return locations.filter { location ->
                if (isReasonableMovement(location)) {
                    // State is updated while filtering, so each point is compared with the last
                    // accepted one, and it carries over to the next call.
                    lastValidLocation = location
                    true
                } else {
                    LKLogger.logDebug("Filtered location due to unrealistic movement")
                    false
                }
            }
        }
        
        private fun isReasonableMovement(location: Location): Boolean {
            // With no earlier accepted point there is nothing to measure against.
            val lastLocation = lastValidLocation ?: return true // First location is always valid
            
            val distance = lastLocation.distanceTo(location)
            // Example: 1000 m over 4000 ms gives 250 m/s, which is rejected because it is above
            // 200 m/s.
            val timeDelta = (location.time - lastLocation.time) / 1000.0 // Convert to seconds
            
            // Equal or earlier timestamps are rejected, which includes a repeat of the last
            // accepted point's time.
            if (timeDelta <= 0) return false
            
            val speed = distance / timeDelta
            return speed <= MAX_SPEED_MPS
        }
    }
}
