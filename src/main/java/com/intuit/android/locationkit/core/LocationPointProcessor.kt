package com.intuit.android.locationkit.core

import android.location.Location
import com.intuit.android.locationkit.LKLogger
import com.intuit.android.locationkit.LocationKitError
import com.intuit.android.locationkit.core.session.SessionStore
import kotlin.reflect.KClass

/**
 * Central processor for location points before forwarding to sessions.
 * 
 * Applies validation pipeline and manages location point routing to active sessions.
 */
internal object LocationPointProcessor {
    
    /**
     * List of validator class references to apply to incoming location points.
     */
    private val locationPointValidators: List<KClass<out LocationPointValidator>> = listOf(
        LocationPointValidator.BasicLocationPointValidator::class
    )
    
    /**
     * Processes an array of location points through validation pipeline and forwards to sessions.
     * 
     * @param locations Array of location points to process
     */
    suspend fun process(locations: List<Location>) {
        LKLogger.logDebug("LocationPointProcessor processing ${locations.size} location points")
        
        // Apply validation pipeline
        val validLocations = applyValidation(locations)
        
        // Empty input also ends here, so sessions are never called with an empty list.
        if (validLocations.isEmpty()) {
            LKLogger.logDebug("No valid locations after validation pipeline")
            return
        }
        
        // Forward to all active sessions via SessionStore
        forwardToSessions(validLocations)
        
        LKLogger.logInfo("Processed ${validLocations.size} valid locations from ${locations.size} input locations")
    }
    
    /**
     * Processes a location error and forwards to sessions with appropriate logging.
     * 
     * @param error The location error that occurred
     */
    suspend fun processError(error: LocationKitError) {
        LKLogger.logError("LocationPointProcessor processing error: $error")
        
        // Forward error to all active sessions via SessionStore
        forwardErrorToSessions(error)
    }
    
    // MARK: - Private Implementation
    
    private fun applyValidation(locations: List<Location>): List<Location> {
        // Each validator receives the previous validator's output, so list order decides which
        // filter sees which points.
        var filteredLocations = locations
        
        // Apply each validator in the pipeline
        for (validatorClass in locationPointValidators) {
            try {
                // Only Kotlin `object` validators have an instance; a listed class that is not an
                // object is skipped without a log.
                val validator = validatorClass.objectInstance
                if (validator != null) {
                    val validated = validator.validate(filteredLocations)
                    filteredLocations = validated ?: filteredLocations
                }
                
                LKLogger.logDebug("Validator ${validatorClass.simpleName} filtered to ${filteredLocations.size} locations")
            } catch (e: Exception) {
                // A throwing validator leaves the list as the previous step produced it, and later
                // validators still run.
                LKLogger.logError("Validation error in ${validatorClass.simpleName}: ${e.message}")
                // Continue with original filtered locations if validation fails
            }
        }
        
        return filteredLocations
    }
    
    private suspend fun forwardToSessions(locations: List<Location>) {
        // Sessions are read once per batch, and every session gets the same validated list.
        val allSessions = SessionStore.shared.getAllSessions()
        
        allSessions.forEach { session ->
            try {
                // A session that throws is logged and skipped, so the remaining sessions still
                // receive the batch.
                session.receive(locations)
                LKLogger.logDebug("Forwarded ${locations.size} locations to session ${session.id}")
            } catch (e: Exception) {
                LKLogger.logError("Error forwarding locations to session ${session.id}: ${e.message}")
            }
        }
    }
    
    private suspend fun forwardErrorToSessions(error: LocationKitError) {
        val allSessions = SessionStore.shared.getAllSessions()
        
        // Errors go to every session whether or not any locations were delivered before.
        allSessions.forEach { session ->
            try {
                session.receive(error)
                LKLogger.logDebug("Forwarded error to session ${session.id}")
            } catch (e: Exception) {
                LKLogger.logError("Error forwarding error to session ${session.id}: ${e.message}")
            }
        }
    }
}
