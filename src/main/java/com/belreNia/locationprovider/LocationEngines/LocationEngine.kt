/*
 * Answers one-shot location requests through a bound LocationService, with the work done on a
 * dedicated handler thread. turnOn starts the thread and binds the service, but isOn only becomes
 * true once the binding connects, so grabPoint calls made before then are logged and dropped.
 * grabPoint queues a request with a 30-second timeout and asks the service for high-accuracy
 * updates. Each point the service delivers goes to processGatheredLocation, which feeds the
 * validator until it decides, then hands the chosen point to the pending requests on the main
 * thread and may broadcast it through the config's pending intent. turnOff fails all pending
 * requests with null and tears the thread down.
 */
package com.belreNia.locationprovider.LocationEngines

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import com.belreNia.locationprovider.LocationLogType
import com.belreNia.locationprovider.LocationManager
import com.belreNia.locationprovider.LocationProviderConfig
import com.belreNia.locationprovider.LocationService
import com.belreNia.locationprovider.LocationValidator
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Manages requesting location updates and tracking the most accurate and recent location.
 */
abstract class LocationEngine {
    /**
     * Set true only in onServiceConnected and false only in turnOff; grabPoint and
     * processGatheredLocation refuse to work while it is false.
     */
    var isOn = false

    /**
     * Copy-on-write, so the loops in turnOff and processGatheredLocation iterate a snapshot and
     * are not disturbed by removals during the loop.
     */
    val locationRequests = CopyOnWriteArrayList<LocationGatheringRequest>()

    /**
     * Last location actually broadcast; getRecentLocation returns it first, and hasDecision
     * compares new points against it.
     */
    protected var previousLocation: Location? = null

    /**
     * Milliseconds (30 s) a grabPoint request may stay pending before it is answered with null.
     */
    private val GRAP_POINT_TIMEOUT = 30000L

    private var handlerThread: HandlerThread? = null
    /**
     * Null before turnOn and after turnOff; while it is null, grabPoint drops the request without
     * calling back and getRecentLocation answers null at once.
     */
    protected var handler: Handler? = null
    internal var locationService: LocationService? = null

    protected open val defaultLocationRequest: LocationRequest = LocationRequest().apply {
        priority = LocationRequest.PRIORITY_NO_POWER
        smallestDisplacement = 150f
    }

    /**
     * Used while requests are pending: updates every 500 ms, never faster than every 100 ms.
     */
    protected open val activeLocationRequest: LocationRequest = LocationRequest().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        fastestInterval = 100
        interval = 500
    }

    var application: Application? = null
    open val locationValidator = LocationValidator()
    private var locationServiceConnection: ServiceConnection? = null
    lateinit var locationProviderConfig: LocationProviderConfig

    /**
     * The name of the engine.
     */
    abstract val name: String

    /**
     * Both the queueing and the timeout run on the engine thread, so they are ordered with the
     * processing of incoming points.
     */
    open fun grabPoint(locationRequest: LocationGatheringRequest) {
        val handler = handler ?: return
        handler.post look@{
            if (!isOn) {
                locationProviderConfig.logMessage(LocationLogType.error, "Grab Point called when engine was not on. Returning")
                return@look
            }
            // If the request is still pending 30 s later, it is removed, updates stop when no
            // other request remains, the validator's collected samples are discarded, and the
            // caller gets null.
            this.handler?.postDelayed({
                if (locationRequests.contains(locationRequest)) {
                    locationProviderConfig.logMessage(LocationLogType.error, "Timeout occurred grabbing a point. Cancelling request")
                    locationRequests.remove(locationRequest)
                    if (locationRequests.isEmpty()) {
                        locationService?.removeLocationUpdates()
                    }
                    locationValidator.clear()
                    locationRequest.onLocationGathered(null)
                }
            }, GRAP_POINT_TIMEOUT)
            locationRequests.add(locationRequest)
            requestLocationUpdates()
        }
    }

    /**
     * Both requests are pushed into the service on every call, because the service may have been
     * replaced by a reconnect.
     */
    protected fun requestLocationUpdates() {
        locationService?.locationRequest = activeLocationRequest
        locationService?.defaultLocationRequest = defaultLocationRequest
        locationService?.requestLocationUpdates()
    }

    /**
     * The handler thread is created only when none exists, so repeated calls reuse it until
     * turnOff clears it; the binding itself is made from that thread.
     */
    open fun turnOn(application: Application, locationProviderConfig: LocationProviderConfig, onConnected: () -> Unit = {}) {
        this.application = application
        this.locationValidator.context = application
        this.locationProviderConfig = locationProviderConfig
        if (handlerThread == null) {
            val handlerThread = HandlerThread("LocationEngine")
            handlerThread.start()
            this.handler = Handler(handlerThread.looper)
            this.handlerThread = handlerThread
        }
        handler?.post {
            val connection = object : ServiceConnection {
                override fun onServiceConnected(className: ComponentName,
                                                service: IBinder) {
                    val binder = service as LocationService.LocalBinder
                    locationService = binder.getService()
                    // The service delivers points to processGatheredLocation through the engine's
                    // handler; the plain Handler() fallback is bound to the calling thread's
                    // looper.
                    locationService?.startService(handler ?: Handler(), ::processGatheredLocation)
                    // Set only after the service is stored, so onConnected and any later grabPoint
                    // see a usable engine.
                    isOn = true
                    locationProviderConfig.logMessage(LocationLogType.startGathering, "Location service is connected and running")
                    onConnected()
                }

                override fun onServiceDisconnected(className: ComponentName) {
                    locationProviderConfig.logMessage(LocationLogType.stopGathering, "Location service is disconnected")
                    // isOn stays true here, so grabPoint still queues requests, but
                    // requestLocationUpdates reaches no service until a reconnect.
                    locationService = null
                }
            }
            this@LocationEngine.locationServiceConnection = connection
            application.bindService(Intent(application,
                    LocationService::class.java),
                    connection,
                    Context.BIND_AUTO_CREATE)
        }
        return
    }

    /**
     * Prefers the last broadcast point, then the service's last known location, and otherwise
     * null; the completion runs on the engine thread, or at once on the caller's thread when there
     * is no handler.
     */
    fun getRecentLocation(completion: (Location?) -> Unit) {
        handler?.post {
            val previousLocation = previousLocation
            if (previousLocation != null) {
                completion(previousLocation)
            } else {
                // When locationService is null, the safe call yields null and the elvis branch
                // answers null.
                locationService?.getLastLocation {
                    completion(it)
                } ?: completion(null)
            }
        } ?: run {
            completion(null)
        }
    }

    /**
     * Teardown runs on the engine thread when one exists, and otherwise directly on the caller's
     * thread; in both cases pending requests get null on that thread, not on the main thread.
     */
    open fun turnOff() {
        val killAll = look@{
            isOn = false
            locationService?.stopService()
            locationServiceConnection?.let { application?.unbindService(it) }
            locationServiceConnection = null
            for (request in locationRequests) {
                request.onLocationGathered(null)
            }
            locationRequests.clear()
            previousLocation = null

            // Drops pending grabPoint timeouts so they cannot fire after the requests were already
            // answered, then stops the thread.
            handler?.removeCallbacksAndMessages(null)
            handlerThread?.quit()
            handlerThread = null
            handler = null
        }
        handler?.post {
            killAll()
        } ?: run {
            locationProviderConfig.logMessage(LocationLogType.handlerThreadDied, "Handler thread died")
            killAll()
        }
    }

    /**
     * Only the notification is refreshed; the location requests already in the service keep their
     * settings.
     */
    open fun updateLocationServiceConfig(locationProviderConfig: LocationProviderConfig) {
        this.locationProviderConfig = locationProviderConfig
        this.locationService?.updateNotification()
    }

    abstract fun subscribeForLocations()

    /**
     * @return best requested location source (if there are multiple outstanding requests, it will return the highest priority one)
     */
    open fun bestLocationSource(): LocationSource {
        // if the clock out request is active, then it will take prority
        val clockOutRequest = locationRequests.firstOrNull { it.locationSource == LocationSource.ClockOut }

        // A ClockOut request always wins; otherwise the first High-priority request wins, else the
        // first request, else Background. Example: [Background(low), X(High), ClockOut] gives
        // ClockOut; [A, B(High)] gives B; an empty list gives Background.
        return when {
            clockOutRequest != null -> {
                clockOutRequest.locationSource
            }
            else -> {
                var firstRequest: LocationSource? = null
                var providedPriorityRequest: LocationSource? = null

                for (locationRequest in locationRequests) {
                    if (locationRequest.locationSource.priority == LocationSourcePriority.High) {
                        providedPriorityRequest = locationRequest.locationSource
                        break
                    }
                    // if none of the requests provide high prority, then return the first one
                    if (firstRequest == null) {
                        firstRequest = locationRequest.locationSource
                    }
                }
                providedPriorityRequest ?: firstRequest ?: LocationSource.Background
            }
        }
    }

    /**
     * Synchronized because the service may call in on its own thread; a call on the main thread is
     * only logged, not refused.
     */
    @Synchronized
    open fun processGatheredLocation(location: Location) {
        locationProviderConfig.logMessage(LocationLogType.locationRecieved, "processGatheredLocation was called with point: $location")

        // A point that arrives after the engine stopped triggers another teardown instead of being
        // processed.
        if (!isOn) {
            this.turnOff()
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            locationProviderConfig.logMessage(LocationLogType.error, "processGatheredLocation called on main thread!")
        }

        locationValidator.addLocation(location)

        if (locationValidator.hasDecision(previousLocation = previousLocation, locationSource = bestLocationSource())) {
            val finalLocation = locationValidator.mostAccurateLocation
            // Taken before the requests are removed below; read afterwards, the empty list would
            // always give Background.
            val currentLocationSource = bestLocationSource()

            // Decided: stop the high-accuracy updates until the next grabPoint.
            if (locationRequests.isNotEmpty() && isOn) {
                locationService?.removeLocationUpdates()
            }

            // Callbacks run on the main thread, not the engine thread.
            val decidedRequests = locationRequests.toList()
            // Only the snapshot is removed, so a request queued after the snapshot stays pending
            // for the next decision.
            locationRequests.removeAll(decidedRequests)
            Handler(Looper.getMainLooper()).post {
                for (locationRequest in decidedRequests) {
                    locationProviderConfig.logMessage(LocationLogType.info, "Returning point for ${locationRequest.locationSource}")
                    locationRequest.onLocationGathered(finalLocation)
                }
            }

            // A decision without an accurate point still answers the requests with null and passes
            // the last raw point to rejectLocation.
            if (finalLocation != null) {
                broadcastNewLocationWithSpeedCap(finalLocation, currentLocationSource)
            } else {
                rejectLocation(location)
            }

            // Starts the next round with no samples, so points from this decision cannot affect
            // the next one.
            locationValidator.clear()

        } else {
            // Undecided: each pending request gets the raw point as an interim value on the main
            // thread.
            for (locationRequest in locationRequests) {
                Handler(Looper.getMainLooper()).post {
                    locationRequest.onTempLocationGathered(location)
                }
            }
        }
    }

    /**
     * Nothing is broadcast when the validator reports an implausible speed, and previousLocation
     * then keeps the older point for the next comparison.
     */
    open fun broadcastNewLocationWithSpeedCap(location: Location, source: LocationSource) {
        if (!locationValidator.hasRediculousSpeed()) {
            val previousLocation = locationValidator.previousLocation
            if (previousLocation != null) {
                locationValidator.selectedLocation?.let {
                    // The distance is measured between the validator's own previous and selected
                    // points, not the location parameter.
                    locationProviderConfig.logMessage(LocationLogType.locationDistance, previousLocation.distanceTo(it).toInt().toString())
                    // Example: a jump of 2000 m is logged as geofence lag, but it is still
                    // broadcast.
                    if (previousLocation.distanceTo(it) > 1600) {
                        locationProviderConfig.logMessage(LocationLogType.locationGeofenceLag, "Got a new point and the previous point was > 1600m away (bad)")
                    }
                }
            }
            val intent = Intent(LocationManager.ACTION_BROADCAST)
            intent.putExtra(LocationManager.EXTRA_LOCATION, location)
            intent.putExtra(LocationManager.EXTRA_SOURCE, source.name)
            // Sent with the application as the context and 0 as the result code.
            locationProviderConfig.locationPendingIntent.send(application, 0, intent)
            this.previousLocation = location
        }
    }

    /**
     * Empty hook that subclasses can override to handle a decision that produced no accurate
     * point.
     */
    open fun rejectLocation(location: Location) {}
}
