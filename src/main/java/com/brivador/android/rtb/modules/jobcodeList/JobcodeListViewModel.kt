/*
 * Backs a jobcode picker screen: it holds the navigation state (current parent jobcode, favorites,
 * nearby or location filters, geofence sheet mode) and loads matching jobcodes off the main thread
 * into LiveData. startJobcodeJob reads the current state, fills favorites, locations, the
 * letter-grouped jobcodes map and break jobcodes, and cancels any earlier load so only the latest
 * one posts. The navigation methods change state but do not reload, so callers restart the job
 * after them. Nearby jobs come from a caller-supplied location block and are stored in plain
 * fields, not LiveData.
 */
package com.brivador.android.rtb.modules.jobcodeList

import android.content.Context
import android.location.Location
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager
import com.brivador.android.rtb.modules.appPerformance.TrackTimeWorkflowType
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationPermissionService
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JobcodeListViewModel : ViewModel() {

    /**
     * Each slot keeps only the latest launch; starting a new one cancels the old, which the
     * isActive checks in getJobcodes rely on.
     */
    private var getJobcodesJob: Job? = null
    private var getNearbyJobcodesJob: Job? = null

    val jobcodeLabel = JobcodeService.getJobcodeLabel(true, 2)
    val jobname = JobcodeService.getJobcodeLabel(true)
    private val nearbyJobsEnabled = LocationSettingService.isNearbyJobsEnabled()
    val allowParentClockinSetting = SettingService.getInt(
        "general", "parent_clockin_display", 0) == 1

    /**
     * Nearby jobs are requested only when the feature is on, location permission is granted, the
     * geofence sheet is not shown and no location is chosen (locationId below zero).
     */
    val shouldRequestNearbyJobs: Boolean get() =
        nearbyJobsEnabled && LocationPermissionService.locationIsGranted(BrivaDorMobile.getContext(), true) && !useGeofenceBottomSheetModalUI && locationId < 0

    var forceDisplayParentClockin = false
    val displayParentJobcodeAsSeparateRow: Boolean get() = allowParentClockinSetting || forceDisplayParentClockin
    fun isOnTopLevel(): Boolean = baseJobcode == null
    var analyticSource: String? = null

    /**
     * The section flags below are read live, so they follow the filter vars without a reload.
     */
    val displayNearbyJobs: Boolean get() = isOnTopLevel() && !showingFavoritesOnly && !showingLocationsOnly
    val displayFavoriteJobs: Boolean get() = isOnTopLevel() && !showingNearbyOnly && !showingLocationsOnly
    var displayProjectJobcodes: Boolean = true
    var includeBreakJobcodes: Boolean = false
    /**
     * Breaks show only at the top level, only when enabled, and only after a load has posted at
     * least one.
     */
    val displayBreakJobs: Boolean get() = includeBreakJobcodes && breakJobcodes.value.isNotEmpty() && isOnTopLevel()
    /**
     * Below the top level the full list always shows; at the top level it is hidden by the
     * favorites or nearby filters or by the geofence sheet.
     */
    val displayAllOtherJobcodes: Boolean get() = !isOnTopLevel() || (!showingFavoritesOnly && !showingNearbyOnly && !useGeofenceBottomSheetModalUI)
    val displayGeofenceLocationJobs: Boolean get() = showingLocationsOnly || useGeofenceBottomSheetModalUI

    var showingFavoritesOnly: Boolean = false
    var showingNearbyOnly: Boolean = false
    var showingLocationsOnly: Boolean = false
    var useGeofenceBottomSheetModalUI: Boolean = false
    var baseJobcode: BrivaDorJobcode? = null
    var showProjectTasks: Boolean = false
    var rootClass: Class<*>? = null

    val favorites = KtLiveData<List<BrivaDorJobcode>>(listOf())
    val locations = KtLiveData<List<BrivaDorJobcode>>(listOf())
    val breakJobcodes = KtLiveData<List<BrivaDorJobcode>>(listOf())
    /**
     * Stays null until the first load posts, so observers can tell "not loaded" from "no
     * jobcodes".
     */
    val jobcodes = KtLiveData<Map<Char, List<BrivaDorJobcode>>?>(null)
    val searchedJobcodes = KtLiveData<List<BrivaDorJobcode>>(listOf())
    val loadingNearbyJobs = KtLiveData(false)
    val isSearchingJobcodes = KtLiveData(false)
    /**
     * Written from the IO thread in updateLocation and read directly, without LiveData
     * notification.
     */
    var nearbyJobs: Map<BrivaDorJobcode, BrivaDorLocation> = mapOf()

    /**
     * -1 means no location is chosen; getJobcodes treats any value of zero or below the same way.
     */
    var locationId: Int = -1
    var loadedLocation: Location? = null

    private fun allowParentClockIn(localJobcodeId: Int): Boolean {
        return displayParentJobcodeAsSeparateRow &&
                baseJobcode?.localId == localJobcodeId
    }

    /**
     * The current base jobcode shown as its own clock-in row is not treated as a parent. Example:
     * base localId 5 with the parent setting on gives false for 5 even if it has children.
     */
    fun displayAndTreatAsParentJobcode(
        jobcodeId: Int
    ): Boolean = !allowParentClockIn(jobcodeId) && hasAssignedProjectJobcodes(jobcodeId)

    private fun isBreakJob(jobcode: BrivaDorJobcode): Boolean = includeBreakJobcodes && JobcodeService.isBreakJobcode(jobcode.localId)

    fun displayFavoriteIcon(jobcode: BrivaDorJobcode): Boolean = !useGeofenceBottomSheetModalUI && !isBreakJob(jobcode)

    /**
     * Loads once at creation with the default state: top level, no location, no filters.
     */
    init {
        startJobcodeJob()
    }

    //region JobList Job
    fun startJobcodeJob() {
        // Cancelling first keeps a slower earlier load from overwriting the result of this one.
        getJobcodesJob?.cancel()
        getJobcodesJob = viewModelScope.launch(Dispatchers.IO) {
            getJobcodes()
            jobcodeLoadedAnalytic()
        }
    }

    fun startNearbyLocationJob(getLocationBlock: suspend () -> Location?) {
        getNearbyJobcodesJob?.cancel()
        getNearbyJobcodesJob = viewModelScope.launch(Dispatchers.IO) {
            updateLocation(getLocationBlock)
        }
    }

    /**
     * The performance timer is stopped only if the load was not cancelled, so a replaced load does
     * not end the measurement.
     */
    private suspend fun jobcodeLoadedAnalytic() {
        withContext(Dispatchers.IO) {
            if (this.isActive)
                TrackTimePerformanceManager.stopEventTimerAndSendAnalyticIfBeingTracked(TrackTimeWorkflowType.JOBCODE_LIST_PERFORMANCE)
        }
    }

    /**
     * Each isActive check returns before posting, so a cancelled load leaves earlier LiveData
     * values in place.
     */
    private suspend fun getJobcodes() {
        withContext(Dispatchers.IO) {
            if (!this.isActive) return@withContext
            val loadedJobcodes =
                if (locationId <= 0)
                    JobcodeService.getAssignedJobcodes(
                            parentId = baseJobcode?.localId ?: 0,
                            includeProjectJobcodes = displayProjectJobcodes
                    )
                else LocationService.getJobcodesFromLocation(locationId).toList()

            if (!this.isActive) return@withContext

            // Geofence sheet mode fills only locations; jobcodes gets an empty map only if nothing
            // was loaded yet, so observers see a non-null value.
            if (useGeofenceBottomSheetModalUI) {
                locations.postValue(loadedJobcodes)
                if (jobcodes.value == null) jobcodes.postValue(mapOf())
                return@withContext
            }
            if (!showingLocationsOnly) {
                val favoriteJobs = JobcodeDao.findFavoriteJobcodesByAlphabeticalOrder()
                if (!this.isActive) return@withContext
                favorites.postValue(favoriteJobs)
                // With at least one favorite in favorites-only mode the grouped list is skipped
                // and keeps its previous value; with none, the full list is built.
                if (showingFavoritesOnly && favoriteJobs.isNotEmpty()) {
                    return@withContext
                }
            }

            // Groups by upper-cased first character: "apple" and "Anchor" both go under 'A', "3rd
            // St" under '3', "#12" under '#'.
            val sorted = loadedJobcodes.groupBy { it.name.first().toString().uppercase().toCharArray()[0] }
            val sortedSpecialCharacters = sorted.filter { it.key.isDigit() }.mapNotNull { if (it.value.isNotEmpty()) Pair(it.key, it.value) else null }.asSequence().toMap().toMutableMap()
            val sortedAlphabet = sorted.filter { it.key.isLetter() }.mapNotNull { if (it.value.isNotEmpty()) Pair(it.key, it.value) else null }.asSequence().toMap().toMutableMap()
            val sortedNumbers = sorted.filter { !it.key.isLetterOrDigit() }.mapNotNull { if (it.value.isNotEmpty()) Pair(it.key, it.value) else null }.asSequence().toMap().toMutableMap()

            // All digit groups merge under '#' and all other non-letter groups under '?'; an empty
            // merge drops the key. Example: "3rd St" and "7 Elm" land under '#', "#12" under '?'.
            val numbersMap = mapOf('#' to sortedSpecialCharacters.values.flatten()).mapNotNull { if (it.value.isNotEmpty()) Pair(it.key, it.value) else null }.asSequence().toMap()
            val specialCharactersMap = mapOf('?' to sortedNumbers.values.flatten()).mapNotNull { if (it.value.isNotEmpty()) Pair(it.key, it.value) else null }.asSequence().toMap()

            if (!this.isActive) return@withContext
            // The map keeps insertion order: '#' first, then letters in the order they first
            // appear in the loaded list (not re-sorted here), then '?'.
            jobcodes.postValue(numbersMap + sortedAlphabet + specialCharactersMap)

            if (includeBreakJobcodes) {
                val jobs = JobcodeService.getBreakJobcodes(onlyActiveJobcodes = true)
                if (!this.isActive) return@withContext
                breakJobcodes.postValue(jobs)
            }
        }
    }

    //endregion

    //region Common UI Methods

    fun hasAssignedProjectJobcodes(jobcodeId: Int): Boolean =
            JobcodeService.getAssignedJobcodes(parentId = jobcodeId, includeProjectJobcodes = displayProjectJobcodes).isNotEmpty()

    /**
     * Clears filters and location but does not reload; startJobcodeJob must follow for the list to
     * change.
     */
    fun moveToJobcode(parentJob: BrivaDorJobcode) {
        baseJobcode = parentJob
        showingFavoritesOnly = false
        showingNearbyOnly = false
        showingLocationsOnly = false
        locationId = -1
    }

    /**
     * Reset also cancels any running load, so the caller starts a new one.
     */
    fun moveToNearby() {
        reset()
        showingNearbyOnly = true
    }

    fun moveToFavorites() {
        reset()
        showingFavoritesOnly = true
    }

    /**
     * The favorites shown may be older than the store (a favorite removed since the last load), so
     * the favorites view is offered only while the store still holds at least one.
     */
    fun favoritesAvailable(context: Context): Boolean =
        JobcodeDao.findFavoriteJobcodesByAlphabeticalOrder().isNotEmpty()

    /**
     * Tells the user and reloads, so the favorites section drops the stale rows.
     */
    fun handleFavoritesUnavailable(fragment: Fragment) {
        // If the fragment has no view the message is skipped, but the reload still runs.
        fragment.view?.let { SnackBarManager.showSnackWithoutMagicPad(it, fragment.getString(R.string.favorites_unavailable), 0) }
        startJobcodeJob()
    }

    /**
     * With no parent id the screen returns to the top level (baseJobcode becomes null).
     */
    fun moveUpLevel() {
        baseJobcode = baseJobcode?.parentId?.let {
            JobcodeDao.findById(it)
        }
    }

    /**
     * Leaves displayProjectJobcodes, includeBreakJobcodes and analyticSource unchanged and does
     * not start a new load.
     */
    fun reset() {
        baseJobcode = null
        showingNearbyOnly = false
        showingFavoritesOnly = false
        useGeofenceBottomSheetModalUI = false
        showingLocationsOnly = false
        locationId = -1
        getJobcodesJob?.cancel()
        getJobcodesJob = null
        forceDisplayParentClockin = false
        searchedJobcodes.postValue(listOf())
        isSearchingJobcodes.postValue(false)
    }

    /**
     * Returns the launched Job; the new state is computed before tracking so the event reports the
     * value being set.
     */
    fun toggleAsFavorite(
        jobcode: BrivaDorJobcode,
        analyticsTracking: AnalyticsTracking
    ) = viewModelScope.launch(Dispatchers.IO) {
        val setAsFavorite = !jobcode.isFavorite
        AnalyticsTracker.trackEvent(
            scopeArea = analyticsTracking.analyticsScopeArea,
            screen = analyticsTracking.analyticsScreenName,
            objectName = "center",
            objectDetail = "toggle_favorite_jobcode",
            action = "engaged",
            uiObject = "button",
            uiObjectDetail = "jobcode_favorite",
            uiAction = "clicked",
            uiAccessPoint = "center",
            properties = mapOf(
                "set_as_favorite" to setAsFavorite.toLowerCaseString(),
                "from_favorites_list" to showingFavoritesOnly.toLowerCaseString(),
                "fresh_install" to BrivaDorDataHelper.checkIfAppIsFreshInstall(
                    BrivaDorMobile.getContext()
                ).toLowerCaseString(),
                "is_parent" to jobcode.hasChildren.toLowerCaseString(),
                "jobcode_id" to jobcode.brivadorId.toString()
            )
        )

        jobcode.isFavorite = setAsFavorite
        JobcodeDao.save(jobcode)
        // The save finishes before startJobcodeJob runs, so the reload sees the new favorite
        // state.
        withContext(Dispatchers.Main) { startJobcodeJob() }
    }

    /**
     * An active nearby or favorites filter is left first; only without one does the screen move up
     * a level.
     */
    fun goBackIfPossible() {
        when {
            showingNearbyOnly -> {
                showingNearbyOnly = false
            }
            showingFavoritesOnly -> {
                showingFavoritesOnly = false
            }
            else -> moveUpLevel()
        }
    }

    /**
     * Loading is posted true at the start and false on both the no-location and success paths.
     */
    suspend fun updateLocation(getLocationBlock: suspend () -> Location?) {
        withContext(Dispatchers.IO) {
            loadingNearbyJobs.postValue(true)
            // A null location clears earlier nearby results so stale jobs are not shown; the run
            // block returns null and the check below ends the call.
            val lastKnownLocation = getLocationBlock() ?: run {
                nearbyJobs = mapOf()
                loadedLocation = null
                loadingNearbyJobs.postValue(false)
                return@run null
            }

            if (lastKnownLocation == null) return@withContext
            val nearbyJobcodes =
                LocationService.getNearbyJobs(lastKnownLocation.latitude, lastKnownLocation.longitude)

            // If a jobcode appears more than once, the last location listed for it wins.
            nearbyJobs = nearbyJobcodes.associate { nearbyJob ->
                nearbyJob.jobcode to nearbyJob.location
            }
            loadedLocation = lastKnownLocation
            loadingNearbyJobs.postValue(false)
        }
    }

    /**
     * Each call launches its own coroutine; results are sorted by name and honour the break,
     * project and favorites-only flags.
     */
    fun updateSearch(jobName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val loggedInUserId = UserService.getLoggedInUserId()
            val updateList = JobcodeService.getAssignedJobcodesByName(
                loggedInUserId, jobName, 0, -1, false, includeBreakJobcodes, displayProjectJobcodes, showingFavoritesOnly
            ).sortedBy { it.name }

            searchedJobcodes.postValue(updateList)
        }
    }
    //endregion
}
