/*
 * Supplies the "who's working" map with clocked-in users and their markers. getLocations loads
 * pages of current totals near the best zoom location on an IO coroutine. After each page it adds
 * every user's latest shift geolocation to the location LiveData and rebuilds the cluster
 * algorithm. While the first page loads isLoading is set; from page 2 on, isLoadingSupplemental is
 * set instead, and both are cleared when paging ends. getLocationMarker returns a marker with an
 * initials icon at once, then loadCurrentLocationProfileMarker later passes a cached profile
 * photo, or an initials bitmap, to asyncCallback.
 */
package com.brivador.android.rtb.modules.location.map.viewModels

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.cacheEngine.CacheType
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.location.map.cluster.LocationClusterItem
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.whosworking.UserCurrentTotalsModel
import com.brivador.android.rtb.modules.whosworking.WhosWorkingDataSource
import com.brivador.android.utils.helpers.UIHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.runOnUiThread

class WhosWorkingMapViewModel(app: Application) : LocationMapViewModel(app) {

    override fun getTitle(): String = (getApplication() as BrivaDorMobile).resources.getString(R.string.whos_working)

    override fun shouldClusterPoints(): Boolean {
        return true
    }

    override fun shouldShowLocationDetail(): Boolean {
        return true
    }

    /**
     * Holds every user model from all pages loaded so far, so each cluster rebuild sees all users
     * and not just the newest page; each getLocations call clears it first.
     */
    private val allUserModels = arrayListOf<UserCurrentTotalsModel>()

    /**
     * Resets both point lists to empty before loading, so points from an earlier call are not
     * carried over.
     */
    override fun getLocations() {
        isLoading.postValue(true)
        allUserModels.clear()

        visibleLocationPoints.postValue(arrayListOf())
        allLocationPoints.postValue(arrayListOf())

        var currentPage = 1

        getBestZoomLocation { location, _ ->
            viewModelScope.launch(Dispatchers.IO) {
                var status = true

                var data: Pair<List<UserCurrentTotalsModel>, Boolean>

                // Keep loading pages while the data source reports more
                do {
                    // When the second page starts, the main loading state gives way to the
                    // supplemental one, so the first page's points can show while later pages
                    // load.
                    if (currentPage == 2) {
                        isLoadingSupplemental.postValue(true)
                        isLoading.postValue(false)
                    }

                    data = WhosWorkingDataSource.loadCurrentTotals(
                        currentPage,
                        clockedIn = true,
                        location
                    )

                    val currentUsers = data.first
                    status = data.second

                    // New points are appended to the current value of allLocationPoints, or to a
                    // fresh empty list when that value is null.
                    val users = allLocationPoints.value ?: arrayListOf()

                    // Users with no latestShiftGeolocation add no map point, but they are still
                    // added to allUserModels below.
                    currentUsers.forEach {
                        val latestShiftGeolocation = it.latestShiftGeolocation
                        if (latestShiftGeolocation != null) {
                            users.add(latestShiftGeolocation)
                        }
                    }

                    allUserModels.addAll(currentUsers)

                    // Passes the full accumulated list, because addLocationsForCluster clears the
                    // algorithm before adding items.
                    addLocationsForCluster(allUserModels)
                    // Posts the same list object to both LiveData fields.
                    visibleLocationPoints.postValue(users)
                    allLocationPoints.postValue(users)

                    // The page number only advances while the data source reports more data, and
                    // the loop stops on the first false. Example: pages 1 and 2 return true and
                    // page 3 returns false, so three pages are loaded.
                    if (data.second) {
                        currentPage++
                    }
                } while (status)

                isLoadingSupplemental.postValue(false)
                isLoading.postValue(false)
            }
            true
        }
    }

    override fun getLocationMarker(
        currentLocation: BrivaDorGeolocation,
        isSelected: Boolean,
        asyncCallback: (
            markerOptions: MarkerOptions,
            bm: Bitmap,
            icon: BitmapDescriptor
        ) -> Boolean
    ): MarkerOptions {
        // Builds a centred marker at the location with zIndex 2. If no user is stored for userId,
        // the marker keeps its default icon and asyncCallback is never called.
        return MarkerOptions()
            .position(LatLng(currentLocation.latitude, currentLocation.longitude))
            .anchor(0.5f, 0.5f)
            .zIndex(2f)
            .also { locationMarkerOptions ->
                val user = TimeDatabase.userDao.findById(currentLocation.userId)

                user?.let {
                    // Draws the initials icon synchronously, with a blue outline colour when
                    // selected and white otherwise, at size 40.
                    val profileImage = UIHelper.getCurrentLocationInitialsMarker(
                        user,
                        if (isSelected) ContextCompat.getColor(
                            getApplication(),
                            R.color.blue
                        ) else Color.WHITE,
                        40
                    )

                    locationMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(profileImage))
                    loadCurrentLocationProfileMarker(
                        user,
                        isSelected,
                        locationMarkerOptions,
                        asyncCallback
                    )
                }
            }
    }

    /**
     * Replaces every item in the cluster algorithm while holding its lock. The contains check
     * skips items already added from the same list. Nothing happens when getAlgorithm returns
     * null.
     */
    internal fun addLocationsForCluster(whosWorkingList: List<UserCurrentTotalsModel>) {
        val items = LocationClusterItem.createClusterItemsFromLocations(whosWorkingList)
        getAlgorithm()?.let { algorithm ->
            algorithm.lock()
            algorithm.clearItems()

            items.forEach { item ->
                if (!algorithm.items.contains(item)) algorithm.addItem(item)
            }

            algorithm.unlock()
        }
    }

    /**
     * Picks the async icon: a circle-clipped cached photo when one can be read and decoded, and
     * the initials image otherwise.
     */
    private fun loadCurrentLocationProfileMarker(
        user: DbUser,
        isSelected: Boolean,
        markerOptions: MarkerOptions,
        asyncCallback: (
            markerOptions: MarkerOptions,
            bm: Bitmap,
            icon: BitmapDescriptor
        ) -> Boolean
    ) {
        val profileUrl =
            ProfileImageService.getProfileImageUrl(user)

        // An empty URL skips the cache and goes straight to the initials fallback.
        if (profileUrl.isNotEmpty()) {
            CacheEngine.shared.read(
                CacheType.USERIMAGE,
                profileUrl
            ) { data: ByteArray? ->
                if (data != null) {
                    // If the cached bytes cannot be decoded, the result is null and asyncCallback
                    // is not called.
                    val originalSize =
                        BitmapFactory.decodeByteArray(
                            data,
                            0,
                            data.size
                        )

                    if (originalSize != null) {
                        // Scales the photo to a square whose side is 40 dp converted to pixels,
                        // without bitmap filtering.
                        val width = UIHelper.pixelsForDP(40)
                        val scaledBitmap = Bitmap.createScaledBitmap(
                            originalSize,
                            width,
                            width,
                            false
                        )

                        val bmRounded = UIHelper.clipImageToCircle(scaledBitmap)

                        // The border is added on the UI thread. The callback receives the rounded
                        // bitmap without the border, and an icon built from the bordered version.
                        getApplication<Application>().runOnUiThread {
                            BitmapDescriptorFactory.fromBitmap(
                                UIHelper.addCircularBorder(
                                    bmRounded,
                                    if (isSelected) ContextCompat.getColor(
                                        getApplication(),
                                        R.color.blue
                                    ) else Color.WHITE
                                )
                            ).also { icon ->
                                asyncCallback(markerOptions, bmRounded, icon)
                            }
                        }
                    }
                } else {
                    // On a cache miss, the callback runs only if the marker already has an icon,
                    // as set by getLocationMarker. That icon is passed along with a freshly drawn
                    // initials bitmap.
                    markerOptions.icon?.let { icon ->
                        getApplication<Application>().runOnUiThread {
                            val profileImage = UIHelper.getCurrentLocationInitialsMarker(
                                user,
                                if (isSelected) ContextCompat.getColor(
                                    getApplication(),
                                    R.color.blue
                                ) else Color.WHITE,
                                40
                            )
                            asyncCallback(
                                markerOptions,
                                profileImage,
                                icon
                            )
                        }
                    }
                }
            }
        } else {
            // Uses the same initials fallback as a cache miss, for users with no profile URL.
            markerOptions.icon?.let { icon ->
                getApplication<Application>().runOnUiThread {
                    val profileImage = UIHelper.getCurrentLocationInitialsMarker(
                        user,
                        if (isSelected) ContextCompat.getColor(
                            getApplication(),
                            R.color.blue
                        ) else Color.WHITE,
                        40
                    )
                    asyncCallback(markerOptions, profileImage, icon)
                }
            }
        }
    }
}
