/*
 * Backs a map of the location points recorded during one timesheet, loaded from the on-device
 * database or, when liveReload is set, from the API. initArguments reads the bundle into the user
 * id and recorded start and end strings, then calculateTimestamps turns those into a wider query
 * range and two epoch-millisecond windows around clock-in and clock-out. getLocations refreshes
 * those values and fetches, posting the trimmed points to both visibleLocationPoints and
 * allLocationPoints. getLocationMarker reads those lists and the windows to pick each point's
 * icon, so it returns an empty marker until a fetch has posted results.
 */
package com.brivador.android.rtb.modules.location.map.viewModels

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle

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
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.syncEngine.strategies.GeolocationSyncStrategy
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.toDate
import com.brivador.android.utils.toISO861Format

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.runOnUiThread

class TimesheetMapViewModel(app: Application): LocationMapViewModel(app) {
    /**
     * Raw recorded shift bounds; an empty end string marks a shift still in progress, which drives
     * the title, canGatherLocations, the clock-out check and the seek bar length.
     */
    var recordedStartTimestamp: String = ""
    var recordedEndTimestamp: String = ""
    /**
     * Holds an API id when liveReload is set and a local database id otherwise; getLocationMarker
     * converts it differently for each case.
     */
    var currentUserId: String = "0"
    var passedJobcodeName: String = ""

    /**
     * ISO strings produced by calculateTimestamps; they stay null until it runs, and
     * getLocationsFromDevice returns without fetching if either cannot be parsed.
     */
    var calculatedStartTimeString: String? = null
    var calculatedEndTimeString: String? = null
    /**
     * Window bounds are compared against Date.time in getLocationMarker, so they are epoch
     * milliseconds, and both ends are inclusive.
     */
    var startTimeWindowRight: Long = 0
    var startTimeWindowLeft: Long = 0
    var endTimeWindowRight: Long = 0
    var endTimeWindowLeft: Long = 0

    /**
     * Selects the API as data source, takes the title from the "fullname" argument and turns off
     * location gathering.
     */
    var liveReload: Boolean = false
    @JvmField
    var currentTimesheet: BrivaDorTimesheet? = null

    override fun initArguments(arguments: Bundle) {
        super.initArguments(arguments)
        // A missing key reads as false, so the device path is the default.
        liveReload = arguments.getBoolean("liveReload")
        currentTimesheet = arguments.getParcelable<BrivaDorTimesheet>("timesheet")

        if(liveReload){
            // Falls back to an empty string, which later fails toLongOrNull and ends the API fetch
            // with Status.ERROR.
            currentUserId = arguments.getString("user_id", "")
        }else{
            currentUserId = currentTimesheet?.userId.toString()
        }

        recordedStartTimestamp = currentTimesheet?.startString ?: ""
        recordedEndTimestamp = currentTimesheet?.endString ?: ""
        // Without this key passedJobcodeName keeps its empty default; the shift-total string is
        // only the fallback when the key is present but holds no string.
        if(arguments.containsKey("jobcode_name")) {
            passedJobcodeName = arguments.getString("jobcode_name", getApplication<BrivaDorMobile>().resources.getString(R.string.shift_total))
        }

        // Must run after the recorded timestamps are assigned, because it derives every window
        // from them.
        calculateTimestamps()
    }

    override fun getTitle(): String {
        // Live views use the passed name, open shifts a generic location title, and finished
        // shifts the short date of their start.
        return if(liveReload){
            arguments.getString("fullname", "")
        } else if(recordedEndTimestamp.isEmpty()){
            getApplication<BrivaDorMobile>().resources.getString(R.string.location)
        } else {
            val recordedStartDate = dateTimeHelper.dateFromString(
                recordedStartTimestamp,
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )
            dateTimeHelper.getPrettyShortDateStringWithToday(recordedStartDate)
        }
    }

    /**
     * Only a local shift with no recorded end can still collect points.
     */
    override fun canGatherLocations(): Boolean {
        return recordedEndTimestamp.isEmpty() && !liveReload
    }

    override fun getLocations() {
        // Recomputed on every load so the query range and windows match the current recorded
        // timestamps.
        calculateTimestamps()
        isLoading.postValue(true)
        if(liveReload){
            getLocationsFromAPI()
        } else {
            getLocationsFromDevice()
        }
    }

    fun getLocationsFromAPI(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // A non-numeric id posts ERROR, clears loading and stops before any request.
            val userId = currentUserId.toLongOrNull() ?: run {
                status.postValue(Status.ERROR)
                isLoading.postValue(false)
                return@launch
            }

            val start = calculatedStartTimeString?.toDate()
            val end = calculatedEndTimeString?.toDate()

            val geolocationsFromAPI = GeolocationSyncStrategy.getGeolocationsForUser(
                userId,
                start,
                end
            )

            // A null result is treated as a failed request; an empty list still counts as success.
            if (geolocationsFromAPI != null) {
                // The same trimmed list is posted to both LiveData fields, so visible and all
                // points start out identical.
                val trimmedLocations = ArrayList(LocationHelper.trimLocationData(
                    geolocationsFromAPI,
                    recordedStartTimestamp,
                    recordedEndTimestamp
                ))
                visibleLocationPoints.postValue(trimmedLocations)
                allLocationPoints.postValue(trimmedLocations)
                status.postValue(Status.SUCCESS)
            } else {
                status.postValue(Status.ERROR)
            }

            isLoading.postValue(false)
        }
    }

    private fun getLocationsFromDevice() {
        val start = calculatedStartTimeString?.toDate() ?: return
        val end = calculatedEndTimeString?.toDate() ?: return

        viewModelScope.launch {
            // Prefers this device's own identifier when it recorded points in the range; otherwise
            // uses the first one returned. For example, with [B, A] and own id A it picks A; with
            // own id C it picks B; with no identifiers it queries with an empty string.
            var deviceIdentifier = ""
            val deviceIdentifierList =
                TimeDatabase.geolocationDao.getDeviceIdentifiersForTimePeriod(start, end)
            deviceIdentifierList.forEach {
                if (it == dataHelper.deviceIdentifier) {
                    deviceIdentifier = it
                }
            }
            if (deviceIdentifier.isEmpty() && deviceIdentifierList.isNotEmpty()) {
                deviceIdentifier = deviceIdentifierList[0]
            }
            val geolocationList =
                TimeDatabase.geolocationDao.getLocationsForDeviceIdentifier(
                    deviceIdentifier,
                    start,
                    end
                )

            val trimmedLocations = ArrayList(LocationHelper.trimLocationData(
                geolocationList,
                recordedStartTimestamp,
                recordedEndTimestamp
            ))

            visibleLocationPoints.postValue(trimmedLocations)
            allLocationPoints.postValue(trimmedLocations)

            isLoading.postValue(false)
        }
    }

    /**
     * Reads the user's cached image bytes and, when they decode, scales them to 32 dp on the UI
     * thread, clips them to a circle, adds a white border and passes the same marker options, the
     * unbordered circle and the bordered descriptor to the callback. Nothing happens when the URL
     * is empty, the cache misses or decoding fails, so the caller's initials icon stays.
     */
    private fun loadCurrentLocationProfileMarker(user: DbUser, markerOptions: MarkerOptions, asyncCallback: (BasicMapMarker: MarkerOptions, BorderedImage: Bitmap, BorderedImageDescriptor: BitmapDescriptor) -> Boolean) {
        // Fetch the cached image
        val curLocationProfileImageURL = ProfileImageService.getProfileImageUrl(user)
        if (curLocationProfileImageURL.isNotEmpty()) {
            CacheEngine.shared.read(CacheType.USERIMAGE, curLocationProfileImageURL){cachedData: ByteArray? ->
                // Get it in a ByteArray.
                if ( cachedData != null) {
                    val icon = BitmapFactory.decodeByteArray(
                        cachedData,
                        0,
                        cachedData.size
                    )

                    if (icon != null) {
                        getApplication<Application>().runOnUiThread {
                            val pixelSize = UIHelper.pixelsForDP(32)
                            val image = Bitmap.createScaledBitmap(icon, pixelSize, pixelSize, false)
                            val clippedImage = UIHelper.clipImageToCircle(image)
                            val desc = BitmapDescriptorFactory.fromBitmap(UIHelper.addCircularBorder(clippedImage, Color.WHITE))
                            asyncCallback(markerOptions, clippedImage, desc)
                        }
                    }
                }
            }
        }
    }

    override fun getLocationMarker(currentLocation: BrivaDorGeolocation,
                                   isSelected: Boolean,
                                   asyncCallback: (
                                       BasicMapMarker: MarkerOptions,
                                       BorderedImage: Bitmap,
                                       BorderedImageDescriptor: BitmapDescriptor
                                   ) -> Boolean): MarkerOptions {

        // Both lists must be loaded because the index checks below cast and read them.
        visibleLocationPoints.value ?: return MarkerOptions()
        allLocationPoints.value ?: return MarkerOptions()

        val markerOptions = MarkerOptions()
        val accuracy = currentLocation.accuracy
        val latitude = currentLocation.latitude
        val longitude = currentLocation.longitude
        val timeFormat = SettingService.getTimeFormat()
        // A 12-hour setting gives times such as "3:05 PM"; anything else gives "15:05".
        val pattern = if (timeFormat == 12) {
            "h:mm a"
        } else {
            "HH:mm"
        }
        val time = dateTimeHelper.getMonthAndDayString(currentLocation.mTime) +
            ", " +
            dateTimeHelper.stringFromDate(currentLocation.mTime, pattern)
        
        var accuracyMessage = getApplication<BrivaDorMobile>().resources.getString(R.string.location_message_accuracy)
        // Locale.ENGLISH keeps a period as the decimal separator; an accuracy of 12.34 becomes "
        // 12.3m".
        accuracyMessage += " " + String.format(Locale.ENGLISH, "%.1f", accuracy) + "m"
        markerOptions.position(LatLng(latitude, longitude)).title(time).snippet(accuracyMessage)

        val epochTime = currentLocation.mTime.time

        // A clock-in pin is drawn only for the first visible point whose time falls inside the
        // start window; an open local shift gets the active-timesheet pin, and any other shift
        // gets the plain clock-in icon.
        if((visibleLocationPoints.value as ArrayList<BrivaDorGeolocation>).indexOf(currentLocation) == 0 && startTimeWindowLeft <= epochTime && startTimeWindowRight >= epochTime) {
            // Draw a timesheet pin
            if(canGatherLocations()){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    UIHelper.getBitmapFromLayerDrawable(
                        getApplication<BrivaDorMobile>().resources.getDrawable(R.drawable.clock_in_pin_active_timesheet)
                    )
                ))
                markerOptions.zIndex(1F)
            }else{
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getClockInOutIcon(getApplication(), true, 0)))
                markerOptions.zIndex(1F)
            }

        } else if ((visibleLocationPoints?.value as ArrayList<BrivaDorGeolocation>?)?.indexOf(currentLocation) == (allLocationPoints?.value as ArrayList<BrivaDorGeolocation>).size - 1 && recordedEndTimestamp.length != 0 && endTimeWindowLeft <= epochTime && endTimeWindowRight >= epochTime) {
            // Draw a clock-out marker at the end of the recorded shift
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getClockInOutIcon(getApplication(), false, 0)))
            // Clock-out needs the point's index in the visible list to equal the last index of the
            // full list, a recorded end, and a time inside the end window.
            markerOptions.zIndex(1F)
        } else {
            // Ordinary points are centred dots at zIndex 0, beneath the clock pins at 1.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(UIHelper.getBitmapFromLayerDrawable(getApplication<BrivaDorMobile>().resources.getDrawable(R.drawable.blue_circle_white_outline))))
            markerOptions.zIndex(0F)
            markerOptions.anchor(0.5F, 0.5F)
        }

        // The final point of the full list is redrawn as the user's marker at zIndex 2, above any
        // clock pin chosen for it; with five points this is index 4.
        if((allLocationPoints.value as ArrayList<BrivaDorGeolocation>).indexOf(currentLocation) == (allLocationPoints.value as ArrayList<BrivaDorGeolocation>).size - 1) {
            // Draw Id initials pin
            markerOptions.anchor(0.5F, 0.5F)
            markerOptions.zIndex(2F)
            // Live data carries an API id, which is mapped to the local row id before lookup.
            val currentUserIdInt: Int? =
                if (liveReload) TimeDatabase.userDao.getLocalIdForApiId(currentUserId.toLong()) else currentUserId.toInt()
            // With no local user the final point keeps the icon chosen above, but still takes the
            // centred anchor and zIndex 2.
            if (currentUserIdInt != 0 && currentUserIdInt != null) {
                val user = TimeDatabase.userDao.findById(currentUserIdInt) as? DbUser
                if (user != null) {
                    markerOptions.icon(
                        BitmapDescriptorFactory.fromBitmap(
                            UIHelper.getCurrentLocationInitialsMarker(
                                user,
                                -1
                            ))
                    )

                    // The initials icon is returned right away; the profile image can only arrive
                    // later through the callback.
                    loadCurrentLocationProfileMarker(user, markerOptions, asyncCallback)
                }
            }
        }

        return markerOptions
    }

    override fun shouldShowLine() = true

    private fun calculateTimestamps(){
        // Delegates the window and range arithmetic to GeolocationService, then stores the bounds
        // as ISO strings for querying and the windows as raw numbers for marker checks.
        val calculatedTimestamps = GeolocationService.getAcceptableLocationDisplayInformation(recordedStartTimestamp.toDate(), recordedEndTimestamp.toDate())

        calculatedStartTimeString = calculatedTimestamps.calculatedStartTime.toISO861Format()
        calculatedEndTimeString = calculatedTimestamps.calculatedEndTime.toISO861Format()
        startTimeWindowRight = calculatedTimestamps.startTimeWindowRight
        startTimeWindowLeft = calculatedTimestamps.startTimeWindowLeft
        endTimeWindowRight = calculatedTimestamps.endTimeWindowRight
        endTimeWindowLeft = calculatedTimestamps.endTimeWindowLeft
    }

    override fun shouldShowTimesheet(): Boolean {
        return true
    }

    override fun shouldShowSeekBar(): Boolean {
        return true
    }

    /**
     * Gives the seek bar one position per second, counting both ends; an open shift runs until
     * now. A shift from 10:00:00 to 10:01:30 spans 90000 ms, so it returns 91.
     */
    fun seekBarDurationSeconds(): Int {
        val start = dateTimeHelper.dateFromString(recordedStartTimestamp, "yyyy-MM-dd'T'HH:mm:ssZ")
        val end = if (recordedEndTimestamp.isEmpty()) {
            Date()
        } else {
            dateTimeHelper.dateFromString(recordedEndTimestamp, "yyyy-MM-dd'T'HH:mm:ssZ")
        }

        return ((end.time - start.time).toInt() / 1000) + 1
    }
}
