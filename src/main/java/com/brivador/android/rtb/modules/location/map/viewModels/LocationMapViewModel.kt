/*
 * Holds the base state for a location map screen as LiveData: a status, loading flags, and the
 * full and visible lists of location points. It also holds a view-based cluster algorithm sized to
 * the screen. initArguments must run first, because it sets the lateinit arguments, resets both
 * point lists and creates the algorithm. The open feature flags and the location and marker hooks
 * default to off or empty, so a subclass enables what it needs. getBestZoomLocation picks a camera
 * target from the device's location, or else from the locale's country.
 */
package com.brivador.android.rtb.modules.location.map.viewModels

import android.app.Application
import android.graphics.Bitmap
import android.location.Geocoder
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.annotation.CallSuper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.location.LocationDelegateManager
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.location.map.cluster.LocationClusterItem
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class LocationMapViewModel(val app: Application): AndroidViewModel(app) {

    val dataHelper = BrivaDorDataHelper(app)
    val dateTimeHelper = DateTimeHelper.getInstance()
    val status = MutableLiveData<Status>()
    val isLoading = MutableLiveData<Boolean>()
    val isLoadingSupplemental = MutableLiveData<Boolean>()
    val allLocationPoints = MutableLiveData<ArrayList<BrivaDorGeolocation>>()
    val visibleLocationPoints = MutableLiveData<ArrayList<BrivaDorGeolocation>>()
    /**
     * Stays null until initArguments runs, unless setAlgorithm supplies one first.
     */
    private var algorithm: NonHierarchicalViewBasedAlgorithm<LocationClusterItem>? = null

    lateinit var arguments: Bundle

    @CallSuper
    open fun initArguments(arguments: Bundle) {
        this.arguments = arguments
        allLocationPoints.value = arrayListOf()
        visibleLocationPoints.value = arrayListOf()

        // If the activity or its window manager is null, getMetrics is skipped and the algorithm
        // gets the zero width and height of a fresh DisplayMetrics.
        val displayMetrics = DisplayMetrics()
        val windowManager = BrivaDorMobile.activity?.windowManager
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        algorithm = NonHierarchicalViewBasedAlgorithm<LocationClusterItem>(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
    }

    open fun getTitle(): String {
        return getApplication<BrivaDorMobile>().resources.getString(R.string.location)
    }
    open fun shouldShowSeekBar(): Boolean {
        return false
    }
    open fun shouldShowLine(): Boolean {
        return false
    }
    open fun shouldShowTimesheet(): Boolean {
        return false
    }
    open fun shouldShowLocationDetail(): Boolean {
        return false
    }
    open fun shouldClusterPoints(): Boolean {
        return false
    }
    open fun getLocations() {

    }
    /**
     * The default returns empty MarkerOptions and never calls asyncCallback.
     */
    open fun getLocationMarker(
        currentLocation: BrivaDorGeolocation,
        isSelected: Boolean,
        asyncCallback: (
            markerOptions: MarkerOptions,
            bitmap: Bitmap,
            bitmapDescriptor: BitmapDescriptor
        ) -> Boolean
    ): MarkerOptions {
        return MarkerOptions()
    }

    /**
     * Starts on the IO dispatcher. A known recent or current location gives zoom 10; otherwise it
     * falls back to geocoding the locale's country. The Boolean returned by completion is ignored.
     */
    fun getBestZoomLocation(completion: (latLng: LatLng, zoom: Float) -> Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            LocationDelegateManager.getRecentOrCurrentLocation {
                if (it != null) {
                    completion(LatLng(it.latitude, it.longitude), 10f)
                } else {
                    zoomToDevicesLocale(completion)
                }
            }
        }
    }

    private fun zoomToDevicesLocale(completion: (latLng: LatLng, zoom: Float) -> Boolean) {
        // The query is the display name of the configured locale's country, and the geocoder is
        // asked for at most one match.
        val locale = getApplication<BrivaDorMobile>().resources.configuration.locale
        val country = locale.displayCountry
        try {
            val geocoder = Geocoder(getApplication()).getFromLocationName(country, 1)
            // A match gives zoom 3.5. A null or empty result, or an IOException, falls back to a
            // fixed coordinate at zoom 3.
            if (geocoder != null && geocoder.size > 0) {
                val location = geocoder[0]
                completion(LatLng(location.latitude, location.longitude), 3.5f)
            } else {
                TLog.error("Error geocoding the devices location")
                completion(LatLng(39.8282, -98.5795), 3f) //This should yield a U.S. view.
            }
        }
        catch (ex: IOException) {
            TLog.error("Error geocoding the devices location: ", ex)
            completion(LatLng(39.8282, -98.5795), 3f) //This should yield a U.S. view.
        }
    }

    /**
     * Null clears the visible list. Otherwise the visible list becomes all points up to and
     * including toPoint, matched with equals. For example, toPoint at index 2 gives the first
     * three points. If toPoint is absent, indexOf returns -1 and the list becomes empty. Nothing
     * changes when allLocationPoints holds null.
     */
    fun updateVisibleLocationPoints(toPoint: BrivaDorGeolocation?) {
        if (toPoint == null) {
            visibleLocationPoints.value = arrayListOf()
        } else {
            allLocationPoints.value?.let {
                val subList = it.subList(0, it.indexOf(toPoint) + 1)
                // Copied, so later changes to the full list don't show through the subList view.
                visibleLocationPoints.value = ArrayList(subList)
            }
        }
    }

    open fun canGatherLocations(): Boolean {
        return false
    }

    fun getAlgorithm(): NonHierarchicalViewBasedAlgorithm<LocationClusterItem>? {
        return algorithm
    }
    fun setAlgorithm(algorithm: NonHierarchicalViewBasedAlgorithm<LocationClusterItem>?) {
        this.algorithm = algorithm
    }
}
