/*
 * Backs the timesheet list screen: it builds a paged timesheet list from a data source factory,
 * keeps the active filters in step with stored preferences and the filter chips, and drives the
 * loading spinner, filter sheets and per-user summary through LiveData. Filter state lives in
 * three fields (all/my, flagged, time-off type). Each change writes a preference, updates the
 * matching chip and can rebuild the filter list that is handed to the factory. One of the two
 * initialize methods must run before any method that touches timesheetList or the factory.
 * getTimesheetStatus fills the per-timesheet fields that the navigation checks later read.
 */
package com.brivador.android.rtb.modules.trackTime.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R.string
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.chipview.Chip
import com.brivador.android.rtb.modules.filter.FlagsTimesheetsFilter
import com.brivador.android.rtb.modules.filter.MyAllTimesheetsFilter
import com.brivador.android.rtb.modules.filter.TimeoffTimesheetsFilter
import com.brivador.android.rtb.modules.filter.adapters.FilterChipViewAdapter
import com.brivador.android.rtb.modules.filter.enums.TimeOffFilterType
import com.brivador.android.rtb.modules.filter.enums.isNotOfType
import com.brivador.android.rtb.modules.filter.enums.isOfType
import com.brivador.android.rtb.modules.filter.interfaces.Filter
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListItem
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.debounce
import com.brivador.android.utils.throttle
import com.brivador.android.utils.toLocalDate
import kotlin.reflect.KClass
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Its field initializers run in source order, so chipFilters at its declaration overwrites the
 * three filter fields declared above it with values read again from preferences.
 */
class TimesheetListViewModel : ViewModel(), AnalyticsTracking {
    var activeTimesheet: BrivaDorTimesheet? = null
    lateinit var timesheetList: LiveData<PagedList<TimesheetListItem>>
    private lateinit var timesheetSourceFactory: BaseTimesheetDataSourceFactory

    override val analyticsScopeArea = "timesheets"
    override val analyticsScreenName = "track_time_timesheet_list"

    /**
     * Read once when the view model is built and passed only to the regular data source factory.
     */
    val isUserAdmin = PermissionService.isCurrentUserAdmin()

    var filterChipViewAdapter: FilterChipViewAdapter? = null
    /**
     * These are only ever set to true here; the show methods post the value through throttle.
     */
    val timesheetFilterVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    val timesheetTimeOffFilterVisible: MutableLiveData<Boolean> = MutableLiveData(false)

    var requiredBreak = false
    var isTimeOffTimesheet = false
    var viewingFlaggedTimesheets = PreferenceService.isFlagsFilteringEnabled()
    var viewingAllTimesheets = PreferenceService.getBoolean("ALL_TIMESHEETS", false)
    /**
     * valueOf throws IllegalArgumentException if the stored name matches no TimeOffFilterType
     * constant.
     */
    var activeTimeOffFilterType = TimeOffFilterType.valueOf(
            PreferenceService.get("active_time_off_filter_type", TimeOffFilterType.defaultFilter().name))

    val timesheetSummaryVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    val timesheetsInSummary: MutableLiveData<TimesheetListRow?> = MutableLiveData()
    val timesheetSummaryUser: MutableLiveData<DbUser?> = MutableLiveData(null)
    val showLoadingSpinner: MutableLiveData<Boolean> = MutableLiveData(false)

    var timesheetToFocus = MutableLiveData<Int?>(null)

    /**
     * This field and the two flags below are written by getTimesheetStatus; -1 means no timesheet
     * has been checked yet.
     */
    var timesheetUserId = -1
    var isSubmitted = false
    var isApproved = false
    var timesheetDetailLoading = false

    companion object {
        const val TIMESHEET_PAGE_SIZE = 5
    }

    /**
     * Placeholders are off, so the paged list holds only loaded rows and get never returns a
     * placeholder null.
     */
    private val timesheetPageConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(TIMESHEET_PAGE_SIZE)
            .build()

    /**
     * The function assigns chipFilters itself and returns the same list, so the initializer stores
     * it twice; it also forces the all-timesheets preference to false when the user lacks
     * permission.
     */
    private var chipFilters = getAndUpdateCurrentChipFilters()
    var cachedSummaryIndex = -1
    /**
     * Captured at construction so that the first requiresFilterRefresh call compares against the
     * permission the chips were built with.
     */
    private var prevFilterPermission = PermissionService.canManageOrApproveAllTimesheets()

    /**
     * The factory starts with the filter list from the current fields, so the first page already
     * honours stored preferences.
     */
    fun initializeDataSource() {
        timesheetSourceFactory = TimesheetDataSourceFactory(buildFilterList(), isUserAdmin)
        timesheetList = LivePagedListBuilder(timesheetSourceFactory, timesheetPageConfig)
                .build()
    }

    fun initializeApprovalDataSource() {
        timesheetSourceFactory = ApprovalTimesheetDataSourceFactory()
        timesheetList = LivePagedListBuilder(timesheetSourceFactory, timesheetPageConfig)
                .build()
    }

    /**
     * Only valid after initializeApprovalDataSource; after initializeDataSource the cast throws
     * ClassCastException.
     */
    fun updateDataSource(timesheets: List<BrivaDorTimesheet>, userId: Int) {
        val factory = timesheetSourceFactory as ApprovalTimesheetDataSourceFactory
        factory.refreshAllTimesheets(userId, timesheets)
    }

    /**
     * Spinner off goes through debounce and spinner on through throttle, both keyed on this view
     * model with a two-second window.
     */
    fun stopLoading() {
        debounce(this, 2.seconds) {
            showLoadingSpinner.postValue(false)
        }
    }

    private fun startLoading() {
        throttle(this, 2.seconds) {
            showLoadingSpinner.postValue(true)
        }
    }

    fun loadDataWithFilters() {
        startLoading()
        // The preferences are read again inside the coroutine, so values written elsewhere are
        // picked up before the list is rebuilt.
        viewModelScope.launch {
            viewingFlaggedTimesheets = PreferenceService.isFlagsFilteringEnabled()
            viewingAllTimesheets = PreferenceService.getBoolean("ALL_TIMESHEETS", false)
            refreshAllTimesheets()
        }
    }

    fun refreshTimesheetsIfActive() {
        // Returns early when the factory has no current data source, for example before the first
        // page has loaded.
        val source = timesheetSourceFactory.getDataSource() ?: return

        if (source.hasActiveTimesheets()) {
            // There are active timesheets in the list, refresh the list
            WLog.debug("Automatically refreshing timesheet list because there are active timesheets")
            timesheetSourceFactory.refreshAllTimesheets()
        }
    }

    fun refreshAllTimesheets() {
        WLog.debug("Refreshing all timesheets due to a swipe refresh request")
        // Rebuilding the filter list from the current fields and resetting the factory with it
        // reloads the list from the start.
        timesheetSourceFactory.changeFilterType(buildFilterList())
    }

    fun toggleAllTimesheetsFilter(showAllTimesheets: Boolean) {
        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.TRACKTIME_LISTFILTER,
                "track_time_list_filter",
                mapOf("type" to if(showAllTimesheets) "all" else "my"))
        // Only the field, the preference and the chip change here; the list is not reloaded until
        // refreshAllTimesheets or loadDataWithFilters runs.
        viewingAllTimesheets = showAllTimesheets
        viewModelScope.launch {
            PreferenceService.set("ALL_TIMESHEETS", viewingAllTimesheets)
        }

        val allAndMyFilter = chipFilters.firstOrNull { it is MyAllTimesheetsFilter } as MyAllTimesheetsFilter?
        allAndMyFilter?.toggleMyAndAllFilters()
        filterChipViewAdapter?.notifyUpdate()
    }

    fun toggleFlagsFilter(enabled: Boolean, updateList: Boolean = true, forceSelection: Boolean = false) {
        viewingFlaggedTimesheets = enabled
        viewModelScope.launch {
            PreferenceService.set("ViewFlaggedTimesheets", enabled)
        }

        // Flags and time-off-only exclude each other. Turning flags on drops time-off to
        // INCLUDE_TIME_OFF, with updateList false so that only this method reloads.
        if (enabled && activeTimeOffFilterType.isOfType(TimeOffFilterType.ONLY_TIME_OFF)) {
            // If PTO only filter was already on, let's turn it off
            updateTimeOffFilterType(TimeOffFilterType.INCLUDE_TIME_OFF, updateList = false)
        }

        // Used when the change comes from code rather than a chip tap, so the chip's selected
        // state has to be set to match.
        if (forceSelection) {
            val flagsFilter = chipFilters.firstOrNull { it is FlagsTimesheetsFilter } as FlagsTimesheetsFilter?
            flagsFilter?.setSelected(enabled)
        }

        if (updateList) {
            startLoading()
            timesheetSourceFactory.changeFilterType(buildFilterList())
        }
    }

    fun updateTimeOffFilterType(timeOffFilterType: TimeOffFilterType, updateList: Boolean = true) {
        activeTimeOffFilterType = timeOffFilterType
        viewModelScope.launch {
            PreferenceService.set("active_time_off_filter_type", timeOffFilterType.name)
        }

        val timeOffFilter = chipFilters.firstOrNull { it is TimeoffTimesheetsFilter } as TimeoffTimesheetsFilter?
        timeOffFilter?.updateFilterOption(timeOffFilterType)

        // The nested toggleFlagsFilter call passes false, and toggleFlagsFilter only calls back
        // into this method when enabled is true, so the two methods cannot loop.
        if (timeOffFilterType.isOfType(TimeOffFilterType.ONLY_TIME_OFF)) {
            // If PTO only filter turned on, let's turn off Flagged filter
            toggleFlagsFilter(false, updateList = false, forceSelection = true)
        }

        if (updateList) {
            startLoading()
            timesheetSourceFactory.changeFilterType(buildFilterList())
        }

        filterChipViewAdapter?.notifyUpdate()
    }

    /**
     * The first element is always ALL_TIMESHEETS or MY_TIMESHEETS, and listOfNotNull drops the
     * empty slots. Example: all on, flagged on, type ONLY_TIME_OFF gives [ALL_TIMESHEETS,
     * TIMEOFF_TIMESHEETS], because time-off-only suppresses the flagged entry.
     */
    fun buildFilterList(): List<TimesheetFilterType> =
            listOfNotNull(
                    if (viewingAllTimesheets) TimesheetFilterType.ALL_TIMESHEETS else TimesheetFilterType.MY_TIMESHEETS,
                    if (viewingFlaggedTimesheets && activeTimeOffFilterType.isNotOfType(TimeOffFilterType.ONLY_TIME_OFF)) TimesheetFilterType.FLAGGED_TIMESHEETS else null,
                    if (activeTimeOffFilterType.isOfType(TimeOffFilterType.ONLY_TIME_OFF)) TimesheetFilterType.TIMEOFF_TIMESHEETS else null,
                    if (activeTimeOffFilterType.isOfType(TimeOffFilterType.HIDE_TIME_OFF)) TimesheetFilterType.HIDE_TIMEOFF_TIMESHEETS else null
            )


    fun showFilters() {
        throttle(this, 1.seconds) {
            WLog.debug("Showing timesheet list filters")
            timesheetFilterVisible.postValue(true)
        }
    }

    private fun showTimeOffFilters() {
        throttle(this, 1.seconds) {
            WLog.debug("Showing time off list filters")
            timesheetTimeOffFilterVisible.postValue(true)
        }
    }

    fun showTimesheetSummaryForUser(index: Int) {
        // The index is stored before the row check so that reloadTimesheetSummary can look at the
        // same position after the list changes.
        cachedSummaryIndex = index
        val timesheetList = timesheetList.value
        // get, unlike getOrNull in reloadTimesheetSummary, throws for an index outside the loaded
        // rows.
        val rowAtIndex = timesheetList?.get(index)
        if (rowAtIndex is TimesheetListRow && rowAtIndex.isSummary) {
            timesheetsInSummary.postValue(rowAtIndex)
            timesheetSummaryVisible.postValue(true)
            timesheetSummaryUser.postValue(rowAtIndex.user)
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.TRACKTIME_LISTUSERSUMMARY,
                    "track_time_user_summary",
                    mapOf("for_current_user" to if (rowAtIndex.user?.id == UserService.getLoggedInUserId()) "true" else "false"))
        }
    }

    fun reloadTimesheetSummary() {
        val timesheetList = timesheetList.value
        // Requires a prior showTimesheetSummaryForUser. An index outside the loaded rows, including
        // the initial -1, yields no row.
        val rowAtIndex = timesheetList?.getOrNull(cachedSummaryIndex)

        // Visibility is left alone here, so a dismissed summary stays hidden while its data is
        // refreshed.
        if (rowAtIndex is TimesheetListRow && rowAtIndex.isSummary) {
            timesheetSummaryUser.postValue(rowAtIndex.user)
            timesheetsInSummary.postValue(rowAtIndex)
        }
    }

    fun dismissTimesheetSummaryForUser() {
        WLog.debug("Going to dismiss timesheet summary")
        timesheetSummaryVisible.postValue(false)
        timesheetsInSummary.postValue(null)
        timesheetSummaryUser.postValue(null)
    }

    fun getTimesheetStatus(id: Int) {
        val timesheet = TimesheetDao.findById(id)
        if (timesheet == null) {
            WLog.crit("Could not find a timesheet with id: $id")
            return
        }

        // A break is required only for an active timesheet whose jobcode is a break type that
        // needs a full break.
        requiredBreak = JobcodeService.isJobcodeOfType(timesheet.jobcodeId, JobcodeType.breaks) &&
                BreakRuleService.isFullBreakRequired(timesheet.jobcodeId) &&
                timesheet.active

        isTimeOffTimesheet = JobcodeService.isJobcodeOfType(timesheet.jobcodeId, JobcodeType.timeOff)
        // Set to null for inactive timesheets, so shouldGoToTimeClock and shouldGoToReadOnly treat
        // those as having no active timesheet.
        activeTimesheet = if (timesheet.active) timesheet else null
        // A timesheet without a user id counts as the logged-in user's. This must be set before
        // the approval and submission lookups below, which key on it together with the timesheet's
        // local date.
        timesheetUserId = timesheet.userId ?: UserService.getLoggedInUserId()
        isApproved = UserService.isUserTimeApproved(timesheetUserId, timesheet.date.toLocalDate().toString())
        isSubmitted = UserService.isUserTimeSubmitted(timesheetUserId, timesheet.date.toLocalDate().toString())
    }

    fun shouldGoToTimeClock(timesheetId: Int, parentFragmentClass: KClass<Fragment>?): Boolean {
        // Copying the mutable property into a local val lets Kotlin smart-cast it to non-null for
        // the localId check.
        val activeTimesheet = activeTimesheet
        return parentFragmentClass == TrackTimeFragment::class &&
               activeTimesheet != null &&
               activeTimesheet.localId == timesheetId &&
               timesheetUserId == UserService.getLoggedInUserId()
    }

    fun shouldGoToReadOnly(): Boolean {
        // When activeTimesheet is null this compares null with the logged-in id and is false, so
        // inactive timesheets always go on to the checks below.
        val isLoggedInUserId = (activeTimesheet?.userId == UserService.getLoggedInUserId())
        if (isLoggedInUserId) {
            return false
        }
        // Example: another user's approved timesheet gives true through isApproved. An unapproved
        // one the user may edit gives true only if it is submitted and timesheetUserId is the
        // logged-in user.
        return isApproved || !canEditTimesheet || (isSubmitted && UserService.getLoggedInUserId() == timesheetUserId)
    }

    /**
     * Handles reloading filters for the [chip] clicked
     */
    fun filterChipWasClicked(chip: Chip) {
        // The cast throws ClassCastException for a chip that is not a FilterOption. indexOf then
        // matches the chip's filter against chipFilters by equality and ignores filters no longer
        // shown.
        val tappedFilter = (chip as FilterOption).filter
        val foundFilterIndex = chipFilters.indexOf(tappedFilter)
        if (foundFilterIndex == -1) {
            return
        }

        // Only the flags chip changes a filter directly, passing its new selected state; the other
        // two chips open their option sheets.
        when (chipFilters[foundFilterIndex]){
            is FlagsTimesheetsFilter -> toggleFlagsFilter(tappedFilter.selected, updateList = true)
            is MyAllTimesheetsFilter -> showFilters()
            is TimeoffTimesheetsFilter -> showTimeOffFilters()
        }
    }

    /**
     * A getter, so it reads the current timesheetUserId on each access rather than a value fixed
     * at construction.
     */
    val canEditTimesheet : Boolean get() =
        PermissionService.canEditTimesheets() || UserService.managesLocalUserId(timesheetUserId)

    suspend fun getEmptyStateSubTitleResourceId(): Int {
        val hasPermission = hasTimeEntryPermission()
        // A missing time entry permission takes priority over every filter combination.
        if (!hasPermission) {
            return string.timesheet_list_zero_state_no_time_entry_permission
        }

        val isTimeOff = activeTimeOffFilterType.isOfType(TimeOffFilterType.ONLY_TIME_OFF)
        val isAll = viewingAllTimesheets
        val isFlagged = viewingFlaggedTimesheets

        // Six of the eight combinations have their own string. The two left over, time-off-only
        // with flags for either my or all timesheets, both fall to the last resource.
        return when {
            isAll.not() && isTimeOff.not() && isFlagged.not() -> string.track_time_no_timesheets_for_me_no_pto_no_flagged
            isAll && isTimeOff.not() && isFlagged.not() -> string.track_time_no_timesheets_for_all_no_pto_no_flagged
            isAll.not() && isTimeOff && isFlagged.not() -> string.track_time_no_timesheets_for_me_yes_pto_no_flagged
            isAll && isTimeOff && isFlagged.not() -> string.track_time_no_timesheets_for_all_yes_pto_no_flagged
            isAll.not() && isTimeOff.not() && isFlagged -> string.track_time_no_timesheets_for_me_no_pto_yes_flagged
            isAll && isTimeOff.not() && isFlagged -> string.track_time_no_timesheets_for_all_no_pto_yes_flagged
            else -> string.track_time_no_timesheets_for_me_yes_pto_yes_flagged
        }
    }

    private suspend fun hasTimeEntryPermission(): Boolean {
        var hasPermission = false
        // The permission check runs on the IO dispatcher, and the caller is suspended until it
        // returns.
        withContext(Dispatchers.IO) {
            hasPermission = PermissionService.hasMobileTimeEntryPermission()
        }

        return hasPermission
    }

    fun getAndUpdateCurrentChipFilters(): List<Filter> {
        val currentChips = mutableListOf<Filter>()
        // Chip order is all/my (only with manage or approve permission), then time-off, then flags
        // (only when flags are shown).
        if (PermissionService.canManageOrApproveAllTimesheets()) {
            currentChips += MyAllTimesheetsFilter(Filter.FilterType.REQUIRED_EXPANDABLE_GROUP)
        } else {
            PreferenceService.set("ALL_TIMESHEETS", false)
        }
        // Read after the write above, so a user without permission always ends up viewing only
        // their own timesheets.
        viewingAllTimesheets = PreferenceService.getBoolean("ALL_TIMESHEETS", false)

        currentChips += TimeoffTimesheetsFilter()
        activeTimeOffFilterType = TimeOffFilterType.valueOf(
                PreferenceService.get("active_time_off_filter_type", TimeOffFilterType.defaultFilter().name))

        if (FlagsService.shouldShowFlags()) {
            currentChips += FlagsTimesheetsFilter()
        }
        viewingFlaggedTimesheets = PreferenceService.isFlagsFilteringEnabled()

        chipFilters = currentChips

        return chipFilters
    }

    fun requiresFilterRefresh(): Boolean {
        val currPermissions = PermissionService.canManageOrApproveAllTimesheets()
        // Updating the stored value means each permission change is reported once. For example,
        // false then true returns true on the first call and false on the next.
        val shouldRefresh = currPermissions != prevFilterPermission
        prevFilterPermission = currPermissions
        return shouldRefresh
    }
}
