/*
 * Replays recorded GPX routes as mock GPS fixes so location features can be exercised without
 * moving the device. Each start method follows the same order: it registers a test provider named
 * "gps" on the LocationManager, enables it, loads the route points through parseGPXFile, and then
 * pushes one Location per point on an AsyncTask background thread. When the last point has been
 * sent, the provider is removed. Every start method uses the same provider name, so adding the
 * provider while another route still holds it clashes with the existing registration.
 */
package com.brivador.android.rtb.modules.location

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.AsyncTask
import android.os.SystemClock
import com.google.android.gms.maps.model.LatLng
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper
import io.ticofab.androidgpxparser.parser.GPXParser
import io.ticofab.androidgpxparser.parser.domain.Gpx
import java.io.IOException
import org.xmlpull.v1.XmlPullParserException

object LocationTestingHelper {
    // If the test provider already exists, it is removed and the path is started again.
    // Any other failure shows instructions for setting BrivaDor as the mock location provider.
    fun startPathFromBrivaDorToNorthEnd() {
        // Works from the activity currently held by the application object and returns silently
        // when none is set.
        val context = BrivaDorMobile.activity ?: return
        // The cast to a nullable type lets a missing location service end the method quietly
        // instead of throwing.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return
        try {
            // In order, the boolean flags declare no network, satellite, cell or cost requirement,
            // and support for altitude, speed and bearing. The last two arguments are the power
            // requirement and the accuracy values passed to the platform.
            locationManager.addTestProvider("gps", false, false,
                    false, false, true,
                    true, true, 0,
                    5)
        } catch (e: Exception) {
            // An IllegalArgumentException here is taken to mean the provider is already
            // registered, so the whole setup runs again after removal.
            if (e is IllegalArgumentException) {
                locationManager.removeTestProvider("gps")
                startPathFromBrivaDorToNorthEnd()
                return
            }
            // Dialogs must be built on the UI thread, so the alert is posted there from whatever
            // thread called this method.
            BrivaDorMobile.activity?.runOnUiThread {
                val alert = AlertDialogHelper()
                alert.createAlertDialog(">:(", "You need to set BrivaDor as your mock location provider for this bad boy to work", BrivaDorMobile.getContext())
            }
            // Blocks the calling thread for ten seconds after posting the alert, then throws so no
            // route starts.
            Thread.sleep(10000)
            throw Exception("You need to set BrivaDor as your mock location provider for this bad boy to work")
        }
        // The provider is enabled before any fix is pushed, so clients see it as active.
        locationManager.setTestProviderEnabled("gps", true)

        // A null result leaves the provider registered and enabled, but no points are sent.
        val latLngs = parseGPXFile(context, "BrivaDorToNorthEnd.gpx") ?: return

        // The loop sleeps one second per point, so it runs on an AsyncTask executor thread and
        // keeps the caller free.
        AsyncTask.execute {
            for (waypoint in latLngs) {
                // The platform rejects incomplete locations, so time, elapsedRealtimeNanos and
                // accuracy are all set on each fix. Altitude is fixed at 10 m and accuracy at 5 m.
                val mockLocation = Location("gps").apply {
                    latitude = waypoint.latitude
                    longitude = waypoint.longitude
                    altitude = 10.0
                    accuracy = 5f
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                }
                locationManager.setTestProviderLocation("gps", mockLocation)
                // Sends one point per second, so a 120-point track plays back in about two
                // minutes.
                Thread.sleep(1000)
            }
            // Removing the provider at the end lets the next route add it again without a clash.
            locationManager.removeTestProvider("gps")
        }
    }

    /**
     * Follows the same flow using the given activity, but any failure to add the provider shows
     * the alert and throws, with no removal and retry.
     */
    fun startPathNewYork(context: Activity) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return
        try {
            locationManager.addTestProvider("gps", false, false,
                    false, false, true,
                    true, true, 0,
                    5)
        } catch (e: Exception) {
            BrivaDorMobile.activity?.runOnUiThread {
                val alert = AlertDialogHelper()
                alert.createAlertDialog(">:(", "You need to set BrivaDor as your mock location provider for this bad boy to work", BrivaDorMobile.getContext())
            }
            Thread.sleep(10000)
            throw Exception("You need to set BrivaDor as your mock location provider for this bad boy to work")
        }
        locationManager.setTestProviderEnabled("gps", true)

        val latLngs = parseGPXFile(context, "NewYork.gpx") ?: return

        AsyncTask.execute {
            for (waypoint in latLngs) {
                val mockLocation = Location("gps").apply {
                    latitude = waypoint.latitude
                    longitude = waypoint.longitude
                    altitude = 10.0
                    accuracy = 5f
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                }
                locationManager.setTestProviderLocation("gps", mockLocation)
                Thread.sleep(1000)
            }
            locationManager.removeTestProvider("gps")
        }
    }

    /**
     * Same flow as startPathNewYork; only the asset and the alert's context differ.
     */
    fun startPathToBrivaDor(context: Activity) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return
        try {
            locationManager.addTestProvider("gps", false, false,
                    false, false, true,
                    true, true, 0,
                    5)
        } catch (e: Exception) {
            BrivaDorMobile.activity?.runOnUiThread {
                val alert = AlertDialogHelper()
                alert.createAlertDialog(">:(", "You need to set BrivaDor as your mock location provider for this bad boy to work", BrivaDorMobile.activity)
            }
            Thread.sleep(10000)
            throw Exception("You need to set BrivaDor as your mock location provider for this bad boy to work")
        }
        locationManager.setTestProviderEnabled("gps", true)

        val latLngs = parseGPXFile(context, "BrivaDor.gpx") ?: return

        AsyncTask.execute {
            for (waypoint in latLngs) {
                val mockLocation = Location("gps").apply {
                    latitude = waypoint.latitude
                    longitude = waypoint.longitude
                    altitude = 10.0
                    accuracy = 5f
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                }
                locationManager.setTestProviderLocation("gps", mockLocation)
                Thread.sleep(1000)
            }
            locationManager.removeTestProvider("gps")
        }
    }

    /**
     * Has no error handling around addTestProvider, so any exception from that call reaches the
     * caller before the provider is enabled.
     */
    fun startPathFromAlbersonsToBrivaDor(context: Activity) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return
        locationManager.addTestProvider("gps", false, false,
                false, false, true,
                true, true, 0,
                5)


        locationManager.setTestProviderEnabled("gps", true)

        val latLngs = parseGPXFile(context, "AlbertsonsToBrivaDor.gpx") ?: return

        AsyncTask.execute {
            for (waypoint in latLngs) {
                val mockLocation = Location("gps").apply {
                    latitude = waypoint.latitude
                    longitude = waypoint.longitude
                    altitude = 10.0
                    accuracy = 5f
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                }
                locationManager.setTestProviderLocation("gps", mockLocation)
                Thread.sleep(1000)
            }
            locationManager.removeTestProvider("gps")
        }
    }

    /**
     * Opens the named file from the app's assets and parses it as GPX. It returns the first
     * track's first segment as a list of LatLng, or null if reading or XML parsing fails.
     */
    fun parseGPXFile(context: Context, name: String): List<LatLng>? {
        val parser = GPXParser()
        var parsed: Gpx? = null
        try {
            val ins = context.assets.open(name)
            parsed = parser.parse(ins)
        } catch (e: IOException) {
            TLog.error("Failed to parse GPX file", e)
        } catch (e: XmlPullParserException) {
            TLog.error("Failed to parse GPX file", e)
        }

        if (parsed != null) {
            // Only latitude and longitude are kept. A file with no tracks makes first() throw, and
            // a track with no segments makes the index throw.
            return parsed.tracks.first().trackSegments[0].trackPoints.map { LatLng(it.latitude, it.longitude) }
        } else {
            return null
        }
    }
}
