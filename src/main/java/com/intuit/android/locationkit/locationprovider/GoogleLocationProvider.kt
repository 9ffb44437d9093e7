/*
 * Wraps the fused location client as a LocationProvider, turning the session config into a
 * location request and checking location permissions before each request. Two separate paths
 * register for updates. startUpdatingLocations and stopUpdatingLocations manage one long-lived
 * callback that only logs, and its presence is the isActive state. Each collection of
 * locationUpdates registers its own callback, which pushes locations into the flow and is removed
 * when collection ends. Failures on the start path are both emitted on errorUpdates and thrown,
 * while failures in the flow path close that flow instead.
 */
package com.intuit.android.locationkit.locationprovider

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.intuit.android.locationkit.LKLogger
import com.intuit.android.locationkit.LocationAccuracy
import com.intuit.android.locationkit.LocationAuthorizationError
import com.intuit.android.locationkit.LocationGenericError
import com.intuit.android.locationkit.LocationKitError
import com.intuit.android.locationkit.LocationTrackingSessionConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Google Play Services implementation of LocationProvider.
 * 
 * Uses the FusedLocationProviderClient for location tracking.
 */
class GoogleLocationProvider(
    private val context: Context,
    private val config: LocationTrackingSessionConfig
) : LocationProvider {
    
    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * With no replay or extra buffer, an error emitted while nobody collects errorUpdates is
     * dropped, and emit waits until any active collectors have taken it.
     */
    private val errorFlow = MutableSharedFlow<LocationKitError>()
    
    /**
     * Non-null exactly while updates started by startUpdatingLocations are registered; it serves
     * as both the duplicate-start guard and the isActive flag.
     */
    private var currentLocationCallback: LocationCallback? = null
    
    override suspend fun startUpdatingLocations() {
        LKLogger.logInfo("Starting Google location updates")
        
        // Permission is checked before the duplicate guard, so a call made while already running
        // still throws if permission has since been lost.
        if (!hasRequiredPermissions(config)) {
            val error = LocationAuthorizationError.AuthorizationRequired
            errorFlow.emit(error)
            throw error
        }
        
        // A second start returns without registering another callback.
        if (currentLocationCallback != null) {
            LKLogger.logDebug("Location updates already started")
            return
        }
        
        try {
            val locationRequest = createLocationRequest()
            
            val callback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    LKLogger.logDebug("Received ${locationResult.locations.size} location updates")
                    // Location updates are handled by the locationUpdates() Flow
                }
            }
            
            // Callbacks run on the main looper.
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                callback,
                Looper.getMainLooper()
            )
            // Stored only after the request call returns, so a failed request leaves isActive
            // false and a later start can try again.
            currentLocationCallback = callback
            
            LKLogger.logInfo("Google location updates started successfully")
            
        } catch (e: SecurityException) {
            // A SecurityException from the request is reported as denial by the user, even though
            // the permission check above passed.
            val error = LocationAuthorizationError.DeniedByUser
            errorFlow.emit(error)
            throw error
        } catch (e: Exception) {
            // Any other failure is wrapped with its cause, emitted, then rethrown to the caller.
            val error = LocationGenericError.Unknown(e)
            errorFlow.emit(error)
            throw error
        }
    }
    
    override suspend fun stopUpdatingLocations() {
        LKLogger.logInfo("Stopping Google location updates")
        
        // Does nothing when not started; flows from locationUpdates keep their own callbacks and
        // are not stopped here.
        currentLocationCallback?.let { callback ->
            fusedLocationClient.removeLocationUpdates(callback)
            currentLocationCallback = null
            LKLogger.logDebug("Location updates stopped")
        }
    }
    
    override fun locationUpdates(): Flow<Location> = callbackFlow {
        // Without permission the flow ends at once with the error as its failure, so collectors
        // see it as an exception and it never reaches errorUpdates.
        if (!hasRequiredPermissions(config)) {
            close(LocationAuthorizationError.AuthorizationRequired)
            return@callbackFlow
        }
        
        val locationRequest = createLocationRequest()
        
        // A batch holding several locations is sent one at a time; trySend drops a location when
        // the channel is full or closed rather than blocking the main looper.
        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                locationResult.locations.forEach { location ->
                    trySend(location)
                }
            }
        }
        
        try {
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
            
            // Suspends until the collector cancels or the flow closes, then unregisters only this
            // collection's callback.
            awaitClose {
                fusedLocationClient.removeLocationUpdates(locationCallback)
            }
            
        } catch (e: SecurityException) {
            close(LocationAuthorizationError.DeniedByUser)
        } catch (e: Exception) {
            close(LocationGenericError.Unknown(e))
        }
    }
    
    override fun errorUpdates(): Flow<LocationKitError> = errorFlow
    
    /**
     * Reads the config argument, which shadows the property. Either fine or coarse counts as
     * foreground access, and background access is also required only when the config allows
     * background updates; for example, coarse granted and background denied gives true unless
     * allowsBackgroundLocationUpdates is set.
     */
    override suspend fun hasRequiredPermissions(config: LocationTrackingSessionConfig): Boolean {
        val fineLocationPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        
        val coarseLocationPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        
        val hasForegroundPermission = fineLocationPermission || coarseLocationPermission
        
        if (config.allowsBackgroundLocationUpdates) {
            val backgroundLocationPermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            
            return hasForegroundPermission && backgroundLocationPermission
        }
        
        return hasForegroundPermission
    }
    
    override suspend fun getLastKnownLocation(): Location? {
        if (!hasRequiredPermissions(config)) {
            return null
        }
        
        // Bridges the task to a suspend call. Success resumes with the cached location, which may
        // itself be null, and every failure is logged and resumes with null, so callers never see
        // an exception.
        return suspendCancellableCoroutine { continuation ->
            try {
                fusedLocationClient.lastLocation
                    .addOnSuccessListener { location ->
                        continuation.resume(location)
                    }
                    .addOnFailureListener { exception ->
                        LKLogger.logError("Failed to get last known location: ${exception.message}")
                        continuation.resume(null)
                    }
            } catch (e: Exception) {
                LKLogger.logError("Failed to get last known location: ${e.message}")
                continuation.resume(null)
            }
        }
    }
    
    private fun createLocationRequest(): LocationRequest {
        return LocationRequest.create().apply {
            // Set update interval based on accuracy configuration
            interval = when (config.accuracy) {
                // Finer accuracy gives shorter intervals; for example, BestForNavigationAccuracy
                // asks for a fix every 1000 ms.
                LocationAccuracy.BestForNavigationAccuracy -> 1000L // 1 second
                LocationAccuracy.BestAccuracy -> 5000L // 5 seconds
                LocationAccuracy.NearestTenMetersAccuracy -> 10000L // 10 seconds
                LocationAccuracy.HundredMetersAccuracy -> 30000L // 30 seconds
                LocationAccuracy.KilometerAccuracy -> 60000L // 1 minute
                LocationAccuracy.ThreeKilometersAccuracy -> 300000L // 5 minutes
            }
            // Accepts updates at up to twice the requested rate when other clients produce them;
            // for example, a 10000 ms interval gives a 5000 ms fastest interval.
            fastestInterval = interval / 2
            
            // Set priority based on accuracy
            priority = when (config.accuracy) {
                // The three finest accuracies share high-accuracy priority, and the two kilometre
                // accuracies use low power.
                LocationAccuracy.BestForNavigationAccuracy,
                LocationAccuracy.BestAccuracy,
                LocationAccuracy.NearestTenMetersAccuracy -> Priority.PRIORITY_HIGH_ACCURACY
                
                LocationAccuracy.HundredMetersAccuracy -> Priority.PRIORITY_BALANCED_POWER_ACCURACY
                
                LocationAccuracy.KilometerAccuracy,
                LocationAccuracy.ThreeKilometersAccuracy -> Priority.PRIORITY_LOW_POWER
            }
            
            // Set distance filter if specified
            if (config.distanceFilter != Double.MAX_VALUE) {
                // Double.MAX_VALUE means no distance filter; any other value becomes the minimum
                // displacement in metres, narrowed to Float.
                smallestDisplacement = config.distanceFilter.toFloat()
            }
        }
    }
    
    /**
     * True only between a successful start and a stop; collecting locationUpdates does not change
     * it.
     */
    override val isActive: Boolean
        get() = currentLocationCallback != null
}
