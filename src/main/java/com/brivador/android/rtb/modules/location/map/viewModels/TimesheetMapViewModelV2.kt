/*
 * Loads one timesheet's location history and turns it into map-card state that is published
 * through KtLiveData fields. loadData posts LoadingData and reads the flag setting, then
 * loadTimesheetLocationData computes the time windows and picks a source: the device database for
 * the logged-in user, or the API for anyone else. processLocations builds a UserGeofenceIntention
 * with an optional jobcode geofence and posts the title, time, duration and card state. The stored
 * intention and time windows are shared state that forcePull, the timeline filters and the
 * clock-in and clock-out checks read afterwards.
 */
package com.brivador.android.rtb.modules.location.map.viewModels

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.belreNia.locationprovider.LocationEngines.LocationGatheringRequest
import com.belreNia.locationprovider.LocationEngines.LocationSource
import com.belreNia.locationprovider.LocationManager
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.cacheEngine.CacheType
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.geolocation.isFlagged
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException
import com.brivador.android.rtb.modules.location.LocationCluster
import com.brivador.android.rtb.modules.location.LocationDelegateManager
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.LocationPermissionService
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.syncEngine.strategies.GeolocationSyncStrategy
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.toDate
import com.brivador.android.utils.toGeolocation
import com.brivador.android.utils.toISO861Format
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync

/**
 * Almost every method returns early or does nothing when timesheet is null, so it should be set
 * before loadData runs.
 */
class TimesheetMapViewModelV2(
    val context: Context, var timesheet: BrivaDorTimesheet?
) : ViewModel(), AnalyticsTracking {

    /**
     * LoadingData is posted first so that processLocations can tell a first load, which starts a
     * replay, from a later refresh.
     */
    suspend fun loadData() {
        withContext(Dispatchers.IO) {
            state.postValue(MapCardState.LoadingData)
            shouldShowFlags = FlagsService.shouldShowFlags()
            loadTimesheetLocationData()
        }
    }

    /**
     * Uses a shared-preferences counter that grows on every call and is never reset, so feedback
     * is asked for only when the stored count is exactly 3, which is the fourth call, and never
     * again afterwards.
     */
    fun initFeedback(){
        val pref = PreferenceManager.getDefaultSharedPreferences(context)

        val feedbackCount = pref.getInt("showNewMapFeedback", 0)

        val shouldAsk = feedbackCount == 3

        shouldAskForFeedback.postValue(shouldAsk)

        var editor = pref.edit()

        editor.putInt("showNewMapFeedback", feedbackCount + 1).apply()
    }

    /**
     * setTimeWindows must run first, because both data paths read calculatedStartTimeString and
     * calculatedEndTimeString. Without a timesheet, user id 1 is looked up instead. If no user row
     * is found, the method returns and the state is left as posted.
     */
    private suspend fun loadTimesheetLocationData() {
        withContext(Dispatchers.IO) {
            setTimeWindows()

            val user = TimeDatabase.userDao.findById(timesheet?.userId ?: 1) ?: return@withContext

            if(!Utils.isUnitTesting() && !Utils.isUiTesting) {
                // The profile image is decoded inside the cache callback and posted separately
                // from the locations. It is skipped under unit and UI tests.
                CacheEngine.shared.read(CacheType.USERIMAGE, ProfileImageService.getProfileImageUrl(user)) { data ->
                    data?.let {
                        userImage.postValue(BitmapFactory.decodeByteArray(data, 0, data.size))
                    }
                }
            }
            // The logged-in user's points are read from the local geolocation table between the
            // window-adjusted start and end, not the raw clock times.
            if (timesheet?.userId == UserService.getLoggedInUserId()) {
                WLog.info("loading locations from device for current user")
                val startDate = calculatedStartTimeString.toDate()
                // A failed date conversion logs and returns without posting a new state, so the
                // card keeps its current state, normally LoadingData.
                if (startDate == null) {
                    WLog.crit("Failed to convert startTime '$calculatedStartTimeString' to Date!")
                    return@withContext
                }
                val endDate = calculatedEndTimeString.toDate()
                if (endDate == null) {
                    WLog.crit("Failed to convert endTime: '$calculatedEndTimeString' to Date!")
                    return@withContext
                }
                processLocations(TimeDatabase.geolocationDao.getLocations(UserService.getLoggedInUserId(), startDate, endDate))
            } else {
                WLog.info("loading locations from API")
                // Any null from the API path, such as being offline, having no remote id or a
                // failed fetch, ends as NetworkError.
                loadLocationsFromApi()?.let { processLocations(it) } ?: state.postValue(
                    MapCardState.NetworkError
                )
            }
        }
    }

    /**
     * Returns null when offline, when there is no timesheet, or when the user has no remote id. It
     * calls setTimeWindows itself so it also works when called on its own. A failed fetch posts
     * NetworkError here before returning null.
     */
    suspend fun loadLocationsFromApi(): List<BrivaDorGeolocation>? {
        if (!NetworkUtil.isNetworkOnline()) return null

        return timesheet?.let {
            val remoteId = TimeDatabase.userDao.getApiIdForLocalId(it.userId) ?: return null
            setTimeWindows()

            val startTime = calculatedStartTimeString.toDate()
            val endTime = calculatedEndTimeString.toDate()

            val locations = GeolocationSyncStrategy.getGeolocationsForUser(remoteId,startTime, endTime)
            // The fetched points are trimmed to the same calculated window strings that the device
            // path uses.
            locations?.let { LocationHelper.trimLocationData(it, calculatedStartTimeString, calculatedEndTimeString) } ?: run {
                state.postValue(MapCardState.NetworkError)
                return null
            }
        }
    }

    suspend fun reloadData(){
        loadTimesheetLocationData()
    }

    /**
     * Runs on the IO dispatcher inside viewModelScope, so the reload is cancelled when the view
     * model is cleared. It shows the loading state before reloading.
     */
    fun setLoadingAndReloadData(): Job = viewModelScope.launch((Dispatchers.IO)) {
        state.postValue(MapCardState.LoadingData)
        reloadData()
    }

    /**
     * A geofence is only considered when the timesheet has a jobcode and the geofencing beta is
     * on. Only the jobcode's first location is used, and it is added only if the resulting
     * geofence is enabled.
     */
    fun processLocations(userLocations: List<BrivaDorGeolocation>) {
        WLog.info("processing locations for UI")
        val timesheet = this.timesheet ?: return
        var interestedGeofences = ArrayList<Geofence>()
        //add geofence, if there is one
        if(timesheet.jobcodeId > 0){

            try {
                var jobcode = BrivaDorJobcode(context, timesheet.jobcodeId)

                if(GeolocationService.isGeofencingBetaEnabled()) {

                //check if we need to show geofence

                var jobcodeLocations = JobcodeService.getLocations(jobcode)

                jobcodeLocations?.firstOrNull()?.let {

                    val locaGeofenceConfig = it.geofenceConfig
                    val jobGeofenceConfig = jobcode.geofenceConfig

                    var geofence = Geofence(it,locaGeofenceConfig,jobGeofenceConfig)
                    if(geofence.isEnabled()){
                        interestedGeofences.add(geofence)
                    }
                }
                    }
                jobTitle.postValue(jobcode.name)
            }catch (exc: BrivaDorJobcodeException) {
                jobTitle.postValue(context.getString(com.brivador.android.hammerhead.R.string.shift_total))
            }


        }
        else {
            jobTitle.postValue(context.getString(com.brivador.android.hammerhead.R.string.shift_total))
        }

        // The points are copied into a new ArrayList, so the later clear and add calls in
        // forcePull and clearUserLocations do not change the caller's list.
        userGeofenceIntention =
            UserGeofenceIntention(ArrayList(userLocations), interestedGeofences, true)

        // The 12-hour setting gives, for example, "9:05AM", which the lowercase(Locale.US) calls
        // below turn into "9:05am". Any other setting gives "09:05".
        val timeDisplay = if (SettingService.getTimeFormat() == 12) {
            "h:mma"
        } else {
            "HH:mm"
        }

        val startTime = DateTimeHelper.getInstance().stringFromDateString(timesheet.startString, "yyyy-MM-dd'T'HH:mm:ssZ", timeDisplay).lowercase(
            Locale.US)

        // An active timesheet has no end yet, so only its start time is shown.
        if(timesheet.active){
            timesheetTimeString.postValue(context.getString(
                com.brivador.android.hammerhead.R.string.location_timesheet_start_time, startTime
            ))
        }else {

            val endTime = DateTimeHelper.getInstance().stringFromDateString(timesheet.endString, "yyyy-MM-dd'T'HH:mm:ssZ", timeDisplay).lowercase(
                Locale.US)
            timesheetTimeString.postValue(
                context.getString(
                    com.brivador.android.hammerhead.R.string.location_timesheet_start_end_time,
                    startTime,
                    endTime
                )
            )
        }

        // The duration of an active timesheet runs up to now. For example, a start at 8:00 viewed
        // at 9:30 gives 5400 seconds.
        val seconds = if(timesheet.active){
                DateTimeHelper.getSecondsBetweenDates(timesheet.start, Date())
        }else {
                DateTimeHelper.getSecondsBetweenDates(timesheet.start, timesheet.end)
        }.toInt()

        val durationString = UIHelper.getHoursMinutesLabelFromDuration(context, seconds)

        timesheetDurationString.postValue(durationString)

        // This must run after userGeofenceIntention is replaced, because canExpandTimeline reads
        // the locations of the current intention.
        val canExpand = canExpandTimeline()
        canExpandTimeline.postValue(canExpand)

        if(!canExpand){
            expandedTimeline.postValue(false)
        }else {
            // Re-posting the current value makes observers redraw with the kept expansion choice.
            expandedTimeline.postValue(expandedTimeline.value)
        }


        // An active timesheet of the logged-in user with no stored points triggers a live fix, and
        // forcePull sets the state. Returning here keeps NoLocations from being posted.
        if (userGeofenceIntention.userLocations.isEmpty() && timesheet.active && timesheet.userId == UserService.getLoggedInUserId()){
            forcePull()
            return
        }

        if(userGeofenceIntention.userLocations.isEmpty()){
            state.postValue(MapCardState.NoLocations)
        } else {
            // Coming from LoadingData counts as a first load, so the timeline replays. Otherwise
            // only dataUpdated is raised.
            if(state.value == MapCardState.LoadingData){
                state.postValue(MapCardState.Good)
                timelineIsReplaying.postValue(true)
            }else {
                state.postValue(MapCardState.Good)
                dataUpdated.postValue(true)
            }
        }

    }

    /**
     * The four window bounds are compared with the mTime.time of each point in isClockinPoint and
     * isClockoutPoint. They stay 0 until setTimeWindows runs.
     */
    var startTimeWindowLeft: Long = 0L
    var startTimeWindowRight: Long = 0L

    var endTimeWindowLeft: Long = 0L
    var endTimeWindowRight: Long = 0L

    var calculatedStartTimeString = ""
    var calculatedEndTimeString = ""

    /**
     * Does nothing without a timesheet, so the previous windows and strings are kept.
     */
    private fun setTimeWindows() {
        timesheet?.let {
            val displayTimes = GeolocationService.getAcceptableLocationDisplayInformation(it.start, it.end)

            startTimeWindowRight = displayTimes.startTimeWindowRight
            startTimeWindowLeft = displayTimes.startTimeWindowLeft

            endTimeWindowRight = displayTimes.endTimeWindowRight
            endTimeWindowLeft = displayTimes.endTimeWindowLeft

            calculatedStartTimeString = displayTimes.calculatedStartTime.toISO861Format()
            calculatedEndTimeString = displayTimes.calculatedEndTime.toISO861Format()
        }
    }

    /**
     * Set to true by a first load or by replayTimeline, and set back to false by
     * endTimelineReplay.
     */
    val timelineIsReplaying = KtLiveData(false)

    fun replayTimeline() {
        WLog.info("TimesheetMapViewModelV2 - User started location animation")

        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.LOCATIONMAP_ANIMATIONREPLAY)

        timelineIsReplaying.postValue(true)
    }

    fun endTimelineReplay() {
        timelineIsReplaying.postValue(false)
    }

    val dataUpdated = KtLiveData(false)
    val canExpandTimeline = KtLiveData(true)
    val expandedTimeline = KtLiveData(false)
    val isOverviewCard = KtLiveData(false)

    /**
     * The card starts in LoadingData, and locationStatusButtonPressed and the two mapped texts
     * below all key off this value.
     */
    val state = KtLiveData<MapCardState>(MapCardState.LoadingData)

    /**
     * Each state change produces a new MutableLiveData with the message. Good, LoadingData and
     * GatheringLocations map to an empty string.
     */
    var locationStateText = state.map { cardState ->
        MutableLiveData(
            when (cardState) {
                MapCardState.UnableToGetPoint -> context.getString(com.brivador.android.hammerhead.R.string.location_could_not_get_location_point)
                MapCardState.NetworkError -> context.getString(com.brivador.android.hammerhead.R.string.location_map_network_error)
                MapCardState.NoLocations -> context.getString(com.brivador.android.hammerhead.R.string.no_locations)
                MapCardState.NoLocationPermission -> context.getString(com.brivador.android.hammerhead.R.string.allow_location_second_step)
                else -> ""
            }
        )
    }

    /**
     * The labels match the actions in locationStatusButtonPressed: retry for a network or point
     * failure, and settings for missing permission.
     */
    val locationStateButtonText: LiveData<MutableLiveData<String>> =
        state.map { cardState ->
            MutableLiveData(
                when (cardState) {
                    MapCardState.NetworkError -> context.getString(com.intuit.time.R.string.retry)
                    MapCardState.NoLocationPermission -> context.getString(com.brivador.android.hammerhead.R.string.layout_Settings_title)
                    MapCardState.UnableToGetPoint -> context.getString(com.intuit.time.R.string.retry)
                    else -> ""
                }
            )
        }

    /**
     * postValue lets this be called from any thread. The update reaches observers later, not
     * immediately.
     */
    fun setBasicMode(basicMode: Boolean) {
        this.basicMode.postValue(basicMode)

    }

    fun setOverviewCardMode(isOverviewCard: Boolean){
        this.isOverviewCard.postValue(isOverviewCard)
    }

    val requestLocationPermission = KtLiveData(false)

    /**
     * UnableToGetPoint forces a fresh fix, NetworkError reloads, and NoLocationPermission raises
     * the permission request only if it is not already raised. All other states ignore the press.
     * The flag starts as false.
     */
    fun locationStatusButtonPressed() {
        when (state.value) {
            MapCardState.UnableToGetPoint -> {
                logAnalyticAndForcePull()
            }
            MapCardState.NetworkError -> {
                setLoadingAndReloadData()
            }
            MapCardState.NoLocationPermission -> {
                if (!requestLocationPermission.value!!) {
                    requestLocationPermission.postValue(true)
                }
            }
            else -> {}
        }
    }

    val hideLocationDotsAndDoNotAnimateLine = KtLiveData(true)
    val basicMode = KtLiveData(true)

    /**
     * Records the button tap before starting the same pull that processLocations triggers
     * automatically.
     */
    fun logAnalyticAndForcePull(){
        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.LOCATIONMAP_FORCEGRABLOCATION)
        forcePull()
    }

    /**
     * The work runs on a background thread through doAsync. Missing permission ends the pull at
     * once with NoLocationPermission.
     */
    fun forcePull() {
        WLog.info("force pulling location")
        doAsync {

            if (!LocationPermissionService.locationIsGranted(context)) {
                state.postValue(MapCardState.NoLocationPermission)
                return@doAsync
            }

            state.postValue(MapCardState.GatheringLocations)

            // Waits at most 10 × 100 ms, about one second, for location gathering to start, then
            // requests a point whether or not it has started.
            var counter = 0

            while (!LocationDelegateManager.isGatheringLocations()) {
                if(counter >= 10) {
                    break
                }
                Thread.sleep(100)
                counter += 1
            }

            // The first callback clears the stored points and reports UnableToGetPoint when it
            // gets null. The second callback ignores null and adds the point only when the list is
            // empty, then collapses the list and posts Good.
            LocationManager.grabPoint(
                LocationGatheringRequest(
                    LocationSource.LocationButton,
                    {
                        clearUserLocations()
                        if (it == null) {
                            state.postValue(MapCardState.UnableToGetPoint)
                        }
                    }, {
                        if (it == null) {
                            return@LocationGatheringRequest
                        }
                        if (userGeofenceIntention.userLocations.isEmpty()) {
                            userGeofenceIntention.userLocations.add(it.toGeolocation())
                            userGeofenceIntention.collapseUserLocations()
                            dataUpdated.postValue(true)
                            state.postValue(MapCardState.Good)
                        }
                    }
                )
            )
        }
    }


    /**
     * Only the raw list is cleared. The collapsed clusters that locations returns change only when
     * collapseUserLocations runs.
     */
    fun clearUserLocations() {
        userGeofenceIntention.userLocations.clear()
    }

    /**
     * Starts as an empty intention, so locations and the point checks work before the first load.
     */
    var userGeofenceIntention = UserGeofenceIntention(ArrayList(), ArrayList())
    val jobTitle = KtLiveData<String>("")
    val timesheetTimeString = KtLiveData<String>("")
    val timesheetDurationString = KtLiveData<String>("")

    val userImage = KtLiveData<Bitmap>(null)

    val shouldAskForFeedback = KtLiveData(false)
    val shouldAskForTypedFeedback = KtLiveData(false)

    val selectedLocation = KtLiveData<LocationCluster>(null)

    val peekHeight = KtLiveData(0)

    /**
     * Set by loadData, and read by pointIsFlagged and getFilteredLocationsForTimeline.
     */
    var shouldShowFlags = false

    var activeSliderLocations: List<LocationCluster>? = null

    /**
     * A cluster is the clock-in point only if it is the first collapsed cluster and the time of
     * its main location falls inside the start window, bounds included.
     */
    fun isClockinPoint(location: LocationCluster) = userGeofenceIntention.collapsedUserLocations.firstOrNull() == location && startTimeWindowLeft <= location.mainLocation.mTime.time && startTimeWindowRight >= location.mainLocation.mTime.time

    /**
     * A cluster is the clock-out point only if it is the last cluster, the timesheet has an end,
     * and any one of its sublocations falls inside the end window, bounds included.
     */
    fun isClockoutPoint(location: LocationCluster) = userGeofenceIntention.collapsedUserLocations.lastOrNull() == location && timesheet?.end != null && location.sublocations.any { endTimeWindowLeft <= it.mTime.time && it.mTime.time <= endTimeWindowRight }

    /**
     * A flag is shown only when flags are enabled and a geofence is being watched.
     */
    fun pointIsFlagged(location: LocationCluster) = shouldShowFlags && userGeofenceIntention.interestedGeofences.isNotEmpty() && location.sublocations.any { it.isFlagged() }

    /**
     * Returns false when there are no clusters or every cluster is a clock point. Otherwise it
     * returns true if any cluster has no flagged sublocation. For example, with three clusters
     * where only the middle one is unflagged and it is not a clock point, the result is true.
     */
    fun canExpandTimeline(): Boolean {
        if (locations.isEmpty()) return false
        if (locations.all { isClockinPoint(it) || isClockoutPoint(it) }) return false

        return locations.any { location -> location.sublocations.none { it.isFlagged() } }
    }

    /**
     * When the timeline can be expanded but is not expanded, only flagged clusters are kept, or
     * none when flags are hidden. An empty result falls back to the first and last clusters. For
     * example, with five unflagged clusters the result is the clusters at indexes 0 and 4, and a
     * single cluster is kept on its own.
     */
    fun getFilteredLocationsForTimeline(): List<LocationCluster> {
        var list = locations
        if (canExpandTimeline() && !expandedTimeline.value!!) {
            list = if (shouldShowFlags) {
                locations.filter { location -> location.sublocations.any { it.isFlagged() } }
            } else {
                listOf()
            }

            if (list.isEmpty()) {
                list = locations.filterIndexed { index, _ -> index == 0 || index == locations.size - 1 }
            }
        }
        return list
    }

    fun userIsLoggedInUser(): Boolean {
        // Elvis binds tighter than ==, so user id 1 is compared when there is no timesheet.
        return timesheet?.userId ?: 1 == UserService.getLoggedInUserId()
    }

    /**
     * These are the collapsed clusters, not the raw points, and all timeline and clock-point
     * checks use them.
     */
    val locations: List<LocationCluster> get() = userGeofenceIntention.collapsedUserLocations

    /**
     * These names identify this screen when trackButtonTap is called with this view model.
     */
    override val analyticsScopeArea: String = "Map"
    override val analyticsScreenName: String = "New Timesheet Map View"

}
