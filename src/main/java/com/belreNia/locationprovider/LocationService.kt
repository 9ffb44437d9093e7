/*
 * Runs a foreground Android service that receives fused location updates and passes each accepted
 * fix to a callback on a caller-supplied Handler. A client binds through LocalBinder and calls
 * startService with a Handler and a callback. startService creates the silent notification channel
 * and starts the service through the system, so onStartCommand can promote it to the foreground.
 * Requests are stored with setLocationRequest or setDefaultLocationRequest and then applied by
 * requestLocationUpdates, which first removes the current registration and re-registers only while
 * serviceIsRunning is true. Configuration and logging come from
 * LocationManager.locationProviderConfig, and most methods return without effect when it is null.
 */
package com.belreNia.locationprovider

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

internal class LocationService : Service() {
    companion object {
        private const val CHANNEL_ID = "belreNiaLocationService"
    }

    /**
     * Reads the shared config on each call, so a change to LocationManager.locationProviderConfig
     * takes effect on the next call.
     */
    private fun getLocationProviderConfig(): LocationProviderConfig? {
        return LocationManager.locationProviderConfig
    }

    private val binder = LocalBinder()

    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    /**
     * The same ID is used for startForeground, for notify in updateNotification and as the
     * PendingIntent request code, so updateNotification replaces the foreground notification
     * instead of adding a second one.
     */
    private val NOTIFICATION_ID = 12345678
    /**
     * Default completion for removeLocationUpdates: once removal finishes it re-registers with
     * defaultLocationRequest, so removeLocationUpdates() with no argument switches to default
     * gathering rather than stopping it.
     */
    val resetToDefaultLocationGathering: (() -> Unit) = {
        requestLocationUpdates(true)
    }
    private var locationModuleCallback: ((Location) -> Unit)? = null
    /**
     * Gates the completion callback in removeLocationUpdates; stopService clears it before
     * removing updates, so no re-registration follows a stop.
     */
    private var serviceIsRunning = false
    /**
     * Holds the latest fix posted by onNewLocation, stored even when that fix is rejected for
     * accuracy.
     */
    private var location: Location? = null
    private var notificationManager: NotificationManager? = null
    private var serviceHandler: Handler? = null
    internal var defaultLocationRequest: LocationRequest? = null
    internal var locationRequest: LocationRequest? = null

    override fun onCreate() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Only the newest location of a batch is used, and an empty batch is ignored.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                if (locationResult.locations.isNotEmpty()) {
                    onNewLocation(locationResult.locations.last())
                }
            }
        }
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * If getNotification returns null because no config is set, the service never enters the
     * foreground. START_NOT_STICKY means the system does not recreate the service after killing
     * it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = getNotification()
        if (notification != null) {
            try {
                startForeground(NOTIFICATION_ID, notification)
            } catch (exception: Exception) {
                // Without a config there is nowhere to log, so the failure is dropped.
                val config = getLocationProviderConfig() ?: return START_NOT_STICKY
                // ForegroundServiceStartNotAllowedException exists only from API 31, so the SDK
                // check must precede the type check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && exception is ForegroundServiceStartNotAllowedException) {
                    config.logMessage(
                        LocationLogType.error,
                        "Failed to start location tracking because we are not allowed to start foreground services"
                    )
                } else {
                    config.logMessage(
                        LocationLogType.error,
                        "Failed to start location tracking because of an unknown exception: ${
                            Log.getStackTraceString(
                                exception
                            )
                        }"
                    )
                }
            }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    fun startService(serviceHandler: Handler, locationModuleCallback: (Location) -> Unit) {
        val config = getLocationProviderConfig() ?: return
        this.serviceHandler = serviceHandler
        this.locationModuleCallback = locationModuleCallback
        serviceIsRunning = true
        // Low importance combined with the disabled sound and vibration below keeps the ongoing
        // notification silent.
        val channel =
            NotificationChannel(
                CHANNEL_ID,
                config.notificationCategory,
                NotificationManager.IMPORTANCE_LOW
            )
        channel.setSound(null, null)
        channel.enableVibration(false)
        notificationManager?.createNotificationChannel(channel)
        try {

            // Starts this same service class through the system so that onStartCommand runs and
            // calls startForeground on it.
            startForegroundService(Intent(applicationContext, LocationService::class.java))
        } catch (exception: Exception) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && exception is ForegroundServiceStartNotAllowedException) {
                config.logMessage(
                    LocationLogType.error,
                    "Failed to start location tracking because we are not allowed to start foreground services"
                )
            } else {
                config.logMessage(
                    LocationLogType.error,
                    "Failed to start location tracking because of an unknown exception: ${
                        Log.getStackTraceString(
                            exception
                        )
                    }"
                )
            }
        }
    }

    fun stopService() {
        // Clears queued posts first so that locations already handed to the handler are not
        // delivered after the stop.
        serviceHandler?.removeCallbacksAndMessages(null)
        serviceIsRunning = false
        removeLocationUpdates { }
        stopForeground(true)
        stopSelf()
    }

    /**
     * For example, requestLocationUpdates(true) registers defaultLocationRequest, and the default
     * false registers locationRequest. Registration runs in the removal's completion listener, so
     * it happens only after the old registration is removed and only while serviceIsRunning. If
     * removeLocationUpdates returns early, nothing is registered.
     */
    fun requestLocationUpdates(useDefaultRequest: Boolean = false) {
        val config = getLocationProviderConfig() ?: return
        removeLocationUpdates {
            val locationRequest = if (useDefaultRequest) defaultLocationRequest else locationRequest
            if (locationRequest == null) {
                // With no request set, the call ends without registering anything and without
                // logging.
                return@removeLocationUpdates
            }
            val fusedLocationClient = fusedLocationClient
            if (fusedLocationClient != null) {
                try {
                    // Falls back to the calling thread's looper; if neither exists, or the
                    // callback is null, control drops out of the try to the error log below.
                    val looper = serviceHandler?.looper ?: Looper.myLooper()
                    if (looper != null && locationCallback != null) {
                        fusedLocationClient.requestLocationUpdates(
                            locationRequest,
                            locationCallback!!,
                            looper // looper on which location updates are delivered
                        ).addOnSuccessListener {
                            config.logMessage(
                                LocationLogType.startGathering,
                                "fusedLocationClient started requesting updates"
                            )
                        }
                        return@removeLocationUpdates
                    }
                } catch (exception: Exception) {
                    config.logMessage(
                        LocationLogType.error,
                        "Lost location permission. Could not request updates. $exception"
                    )
                    return@removeLocationUpdates
                }

            }
            config.logMessage(
                LocationLogType.error,
                "fusedLocationClient was NULL when requesting updates"
            )
        }
    }

    fun removeLocationUpdates(callback: (() -> Unit) = resetToDefaultLocationGathering) {
        val config = getLocationProviderConfig() ?: return
        try {
            val fusedLocationClient = fusedLocationClient ?: return
            val locationCallback = locationCallback ?: return
            // The completion listener fires whether the removal succeeded or failed, so the
            // callback can run after a failed removal.
            fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener {
                    config.logMessage(
                        LocationLogType.stopGathering,
                        "fusedLocationClient removed location updates"
                    )
                    if (serviceIsRunning) {
                        callback.invoke()
                    }
                }
        } catch (exception: SecurityException) {
            config.logMessage(
                LocationLogType.error,
                "Lost location permission. Exception: $exception"
            )
        }
    }

    /**
     * Reposts under the same ID, refreshing title, text and icon from the current config.
     */
    fun updateNotification() {
        val notification = getNotification() ?: return
        notificationManager?.notify(NOTIFICATION_ID, notification)
    }

    private fun getNotification(): Notification? {
        val config = getLocationProviderConfig() ?: return null
        // FLAG_UPDATE_CURRENT lets a later call replace the extras of the existing PendingIntent
        // that shares this request code.
        val notificationPendingIntent: PendingIntent = PendingIntent.getActivities(
            applicationContext,
            NOTIFICATION_ID,
            arrayOf(config.notificationIntent),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The channel is set at the end, before build, so the notification posts to the channel
        // created in startService.
        val builder = NotificationCompat.Builder(this)
            .setContentTitle(config.notificationTitle)
            .setContentText(config.notificationMessage)
            .setSmallIcon(config.notificationIcon)
            .setOngoing(true).setPriority(Notification.PRIORITY_DEFAULT)
            .setWhen(System.currentTimeMillis()).setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(config.notificationMessage)
            ).setSound(null).setVibrate(null).setOnlyAlertOnce(true)
            .setContentIntent(notificationPendingIntent)
        // The accent color is set only when the config provides one.
        val notificationIconColor = config.notificationIconColor
        if (notificationIconColor != null) {
            builder.setColor(notificationIconColor)
        }

        builder.setChannelId(CHANNEL_ID)
        return builder.build()
    }

    /**
     * completion receives null when the task fails or yields no fix, but it is never invoked when
     * the config or the fused client is null.
     */
    fun getLastLocation(completion: (Location?) -> Unit) {
        val config = getLocationProviderConfig() ?: return
        try {
            val lastLocation = fusedLocationClient?.lastLocation ?: return
            lastLocation.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    completion(task.result)
                } else {
                    config.logMessage(LocationLogType.error, "Failed to get location.")
                    completion(null)
                }
            }
        } catch (exception: SecurityException) {
            config.logMessage(LocationLogType.error, "Lost location permission. $exception")
            completion(null)
        }
    }

    /**
     * The location is dropped without a log when serviceHandler is null, as it is before
     * startService.
     */
    private fun onNewLocation(location: Location) {
        val config = getLocationProviderConfig() ?: return
        serviceHandler?.post {
            this.location = location
            // Accuracy is a radius in meters, so a 1200 m fix is logged and dropped, while a fix
            // of exactly 1000 m is passed on.
            if (location.accuracy > 1000) {
                config.logMessage(
                    LocationLogType.locationRejectedAccuracy,
                    "locations accuracy was to high to process > 1000"
                )
                return@post
            }
            // invoke returns Unit, so the log on the right of ?: runs only when no module callback
            // is set.
            locationModuleCallback?.invoke(location) ?: config.logMessage(
                LocationLogType.error,
                "location callback was null"
            )
        }
    }

    /**
     * Only stores the request; it takes effect on the next requestLocationUpdates(true) or
     * default-removal completion.
     */
    fun setDefaultLocationRequest(defaultLocationRequest: LocationRequest) {
        this.defaultLocationRequest = defaultLocationRequest
    }

    /**
     * Only stores the request; it takes effect on the next requestLocationUpdates(false).
     */
    fun setLocationRequest(locationRequest: LocationRequest) {
        this.locationRequest = locationRequest
    }

    /**
     * Returns the service instance directly, so callers must run in the same process.
     */
    inner class LocalBinder : Binder() {
        internal fun getService(): LocationService = this@LocationService
    }
}
