/*
 * Shows a bottom-sheet modal for a geofence event on a draft timesheet, in clockin, switch or
 * clockout mode depending on the draft's end time and whether the user is on the clock. Lazy
 * properties load the draft, its location, the location's jobcodes and the mode from fragment
 * arguments. init then picks a default jobcode, sets the title and builds the sheet: time picker,
 * map circle, notes and custom-field children, and action buttons. Every action passes
 * canPreformAction first, then clocks in, switches, takes a break or clocks out, and on success
 * dismisses to the time card. Flow flags, jobcode and modified time survive recreation through
 * saved state.
 */
package com.brivador.android.rtb.modules.geofence

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.BottomsheetGeofenceModalBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.time.DateTimeFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.breaks.BreakListFragment
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException
import com.brivador.android.rtb.modules.jobcodeList.BetterJobcodeListFragment
import com.brivador.android.rtb.modules.location.LocationDao
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.location.BrivaDorLocationException
import com.brivador.android.rtb.modules.notes.BottomSheetNotesFragment
import com.brivador.android.rtb.modules.notes.NoteService
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheetFlows.SwitchFragment
import com.brivador.android.rtb.modules.tours.TourManager
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.utils.Flags
import com.brivador.android.utils.createJobcodeHierarchyFromParent
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.toISO861Format
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.visible
import com.brivador.android.utils.extensions.setAppropriateTheme
import com.brivador.android.utils.helpers.UIHelper
import java.util.Date
import java.util.HashMap
import kotlin.math.ln
import org.json.JSONException
import org.json.JSONObject

/**
 * Checks the logged-in user's clock state afresh on each call; modalState and init both rely on
 * it.
 */
fun onTheClock(): Boolean = BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())

class GeofenceBottomSheetModal : BrivaDorFragment(), AnalyticsTracking {
    // Set in onCreateView. GeofenceBottomSheetCallback and the setup methods read it, so none of
    // them may run before the view is created.
    internal lateinit var binding: BottomsheetGeofenceModalBinding

    // Taken from the sheet view in onCreateView before init runs. The sheet setup code reads it
    // through ?., so a null value just skips those steps.
    private var bottomsheetBehavior: BottomSheetBehavior<View>? = null

    override val analyticsScopeArea: String
        get() = "geofence"

    override val analyticsScreenName: String
        get() = "geofence_modal"

    // Passed as the tracking context to analytics calls, including those made from
    // ClockInConfirmationLambda through the modal.
    val analyticsContext = this
    // Preference keys holding the location and jobcode of the last geofence clock-in;
    // initSelectedJobcode reads them to preselect a jobcode.
    private val PREFERENCE_LAST_GEOFENCE_LOCATION_ID = "geofence_last_clocked_in_location_id"
    private val PREFERENCE_LAST_GEOFENCE_JOBBCODE_ID = "geofence_last_clocked_in_jobcode_id"
    // Bundle keys written in onSaveInstanceState and read back in restoreInstanceState.
    private val SAVED_INSTANCE_STATE_CLOCKING_IN = "clocking_in"
    private val SAVED_INSTANCE_STATE_CLOCKING_IN_FROM_SWITCH = "clocking_in_from_switch"
    private val SAVED_INSTANCE_STATE_SELECTED_JOBCODE = "selected_jobcode"
    private val SAVED_INSTANCE_STATE_ENABLE_JOBCODE_SELECTION = "enable_jobcode_selection"
    private val SAVED_INSTANCE_STATE_GEOFENCE_MODAL_MODIFIED_TIME = "geofence_modal_modified_time"
    // Its class is passed as "rootClass" when the jobcode list is opened.
    private val geofenceFragmentContext = this
    // Height cap for the sheet. It stays -1 until resizeBottomSheet records the first positive
    // measured height of the sheet view, which then stays fixed.
    private var frameHeight = -1

    // True on a fresh start and false after recreation; initBottomSheet uses it to choose between
    // a full resize and only restoring the peek height.
    private var initiallyCollapsed = true

    // These lazy views are looked up in view on first use and then kept, so they must not be read
    // before onCreateView assigns view.
    private val geofenceModalContentLayout: ConstraintLayout by lazy {
        view.findViewById<ConstraintLayout>(R.id.geofenceModalContentLayout)
    }
    private val geofenceModalSelectionsDivider: View by lazy {
        geofenceModalContentLayout.findViewById<View>(R.id.geofenceModalSelectionsDivider)
    }
    private val geofenceModalSelectionsDividerSmall: View by lazy {
        geofenceModalContentLayout.findViewById<View>(R.id.geofenceModalSelectionsDividerSmall)
    }
    private val geofenceModalPinnedLayout: View by lazy {
        view.findViewById<View>(R.id.geofenceModalPinnedLayout)
    }
    private val geofenceModalClockoutButtonsLayout: View by lazy{
        view.findViewById<View>(R.id.geofenceModalClockoutButtons)
    }
    // Looked up on every read; null when the container holds no DateTimeFragment.
    private val geofenceModalDateTimeFragment: DateTimeFragment?
        get() = childFragmentManager.findFragmentById(R.id.geofenceModalPinnedDateTimeFragmentContainer) as? DateTimeFragment

    // Reads the "draftTimesheetId" argument, and a positive id loads that draft. An id of 0 or
    // below, or no arguments at all, is logged and the fragment is finished. An empty draft with a
    // fixed start time is then returned, so the property is never null while the fragment closes.
    val draftTimesheet: BrivaDorDraftTimesheet by lazy {
        var draftTimesheet: BrivaDorDraftTimesheet? = null

        arguments?.let { args ->
            val draftTimesheetId: Int = args.getInt("draftTimesheetId", -1)
            if (draftTimesheetId > 0) {
                draftTimesheet = BrivaDorDraftTimesheet(context, draftTimesheetId)
            } else {
                WLog.error("GeofenceBottomSheetModal - init - error getting draft timesheet with id: " + draftTimesheetId)

                finishFragmentError()
            }
        }

        if (null == draftTimesheet) {
            WLog.error("GeofenceBottomSheetModal - init - no draft timesheet id passed in")

            draftTimesheet = BrivaDorDraftTimesheet(context)
            finishFragmentError()
            draftTimesheet!!.startTime = "2019-05-23T09:12:00-06:00"
        }
        draftTimesheet!!
    }
    // Picks the draft's end time in clockout mode and its start time otherwise, then parses it.
    // The result is nullable, which the time picker setup allows for.
    private val eventDate by lazy {
        val dateStr =
            if (modalState == GeofenceModalState.clockout) draftTimesheet.endTime else draftTimesheet.startTime
        dateTimeHelper.dateFromString(
            dateStr,
            "yyyy-MM-dd'T'HH:mm:ssZ"
        )
    }
    // When the location cannot be loaded, the error is logged, the fragment is finished and an
    // empty BrivaDorLocation is returned, so callers still get an object.
    internal val draftTimesheetLocation: BrivaDorLocation by lazy {
        try {
            BrivaDorLocation(context, draftTimesheet.locationId)
        } catch (e: BrivaDorLocationException) {
            WLog.error("error getting location with id: " + draftTimesheet.locationId)
            finishFragmentError()
            BrivaDorLocation(context)
        }
    }
    // Local jobcode ids assigned to the draft's location. Their count decides the default jobcode,
    // the picker text and where the jobcode list starts.
    private val locationJobcodeIds: List<Int> by lazy {
        LocationDao.getAssignedLocalJobcodeIdsForLocation(draftTimesheetLocation.localId)
    }
    // Fixed on first read: a draft with an end time means clockout. Otherwise being on the clock
    // means switch, and not being on it means clockin. Later clock changes do not alter the mode.
    private val modalState: GeofenceModalState by lazy {
        if (draftTimesheet.endTime != null) {
            GeofenceModalState.clockout
        } else if (onTheClock()) {
            GeofenceModalState.switch
        } else {
            GeofenceModalState.clockin
        }
    }

    // Set when clockIn had to open the jobcode picker first; onFragmentResult then calls clockIn
    // again with the chosen jobcode.
    private var isClockingIn: Boolean = false
    // Set by switch_. It makes onFragmentResult resume switch_ and makes ClockInConfirmationLambda
    // log the switch analytics label.
    internal var isClockingInFromSwitch: Boolean = false
    // Whether the user may pick a jobcode. Together with selectedJobcode it picks one of four
    // header and divider layouts.
    private var enableJobcodeSelection: Boolean = false

    var selectedJobcode: BrivaDorJobcode? = null
    // Time chosen in the picker. When set, it replaces the event time for clocking in, clocking
    // out, taking a break and switching.
    internal var modifiedTime: Date? = null

    // Kept up to date by checkRequiredFields, which only counts fields in clockout mode;
    // canPreformAction blocks actions while it is true.
    private var hasMissingRequiredFields: Boolean = false

    var notesFragment: BottomSheetNotesFragment? = null
    var customFieldsFragment: CustomFieldsFragment? = null

    // Logs and returns the Boolean from layout.finishFragment(); the lazy initializers call it
    // when their data cannot be loaded.
    val finishFragmentError: () -> Boolean = {
        WLog.error("GeofenceBottomSheetModal - Finishing fragment due to error")
        layout.finishFragment()
    }

    ///////////////////////////////
    // LIFECYCLE
    ///////////////////////////////

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Order matters here. Binding and view come first. Saved state is restored before init, so
        // initSelectedJobcode keeps a restored jobcode. bottomsheetBehavior is assigned before
        // init, so the sheet setup can use it.
        binding = BottomsheetGeofenceModalBinding.inflate(inflater, container, false)
        view = binding.root

        // this will keep the screen content from moving on the open fragment
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )

        // A non-null bundle means recreation: the screen view is not tracked again, and the sheet
        // is not treated as initially collapsed.
        if (savedInstanceState != null) {
            initiallyCollapsed = false
            restoreInstanceState(savedInstanceState)
        } else {
            AnalyticsEngine.shared.trackScreen(
                analyticsContext,
                AnalyticsLabel.GEOFENCEMODAL
            )
        }

        bottomsheetBehavior = BottomSheetBehavior.from(binding.geofenceModalBottomSheet)

        redrawNavigationBar()

        // Opening the modal marks pending geofence clock-in and clock-out notifications as read.
        BrivaDorNotification.setNotificationsRead(
            "TSMNotificationCategoryGeofenceClockIn"
        )
        BrivaDorNotification.setNotificationsRead(
            "TSMNotificationCategoryGeofenceClockOut"
        )

        init()

        return view
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // restoreInstanceState runs here a second time, after child views restore, which reapplies
        // the same values and posts another resize.
        super.onViewStateRestored(savedInstanceState)

        savedInstanceState?.let { restoreInstanceState(it)}
    }

    // Absent keys leave the fields untouched. The jobcode is rebuilt from its saved local id, and
    // the time is cast back from its Serializable form.
    private fun restoreInstanceState(savedInstanceState: Bundle) {
        isClockingIn = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_CLOCKING_IN)
        isClockingInFromSwitch = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_CLOCKING_IN_FROM_SWITCH)
        if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SELECTED_JOBCODE)) {
            val savedInstanceJobcodeId = savedInstanceState.getInt(SAVED_INSTANCE_STATE_SELECTED_JOBCODE)
            selectedJobcode = BrivaDorJobcode(context, savedInstanceJobcodeId)
        }
        if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_ENABLE_JOBCODE_SELECTION)) {
            enableJobcodeSelection = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_ENABLE_JOBCODE_SELECTION)
        }
        if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_GEOFENCE_MODAL_MODIFIED_TIME)) {
            modifiedTime = savedInstanceState.getSerializable(SAVED_INSTANCE_STATE_GEOFENCE_MODAL_MODIFIED_TIME) as Date
        }

        // resize bottom sheet after reinit
        view.post {
            // The two nested posts defer resizing until the root view and then the sheet have been
            // laid out, so their heights are available.
            binding.geofenceModalBottomSheet.post {
                resizeBottomSheet()
            }
        }
    }

    // Booleans are always written; the jobcode id and time only when set, matching the containsKey
    // checks on restore.
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putBoolean(SAVED_INSTANCE_STATE_CLOCKING_IN, isClockingIn)
        savedInstanceState.putBoolean(SAVED_INSTANCE_STATE_CLOCKING_IN_FROM_SWITCH, isClockingInFromSwitch)
        savedInstanceState.putBoolean(SAVED_INSTANCE_STATE_ENABLE_JOBCODE_SELECTION, enableJobcodeSelection)
        if (selectedJobcode != null) {
            savedInstanceState.putInt(SAVED_INSTANCE_STATE_SELECTED_JOBCODE, selectedJobcode!!.localId)
        }
        if (modifiedTime != null) {
            savedInstanceState.putSerializable(SAVED_INSTANCE_STATE_GEOFENCE_MODAL_MODIFIED_TIME, modifiedTime)
        }

        super.onSaveInstanceState(savedInstanceState)
    }

    ///////////////////////////////
    // VIEW
    ///////////////////////////////

    override fun redrawNavigationBar() {
        // Swaps the toolbar's left icon for a close icon and hides the search action.
        super.redrawNavigationBar()
        (layout.findViewById<View>(R.id.toolbar_leftIcon) as ImageButton).setImageResource(com.intuit.time.R.drawable.ic_close)
        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.GONE)
    }

    ///////////////////////////////
    // ACTIONS
    ///////////////////////////////

    override fun onBackPressed(): Boolean? {
        // The discard prompt appears only when both child fragments exist and either has been
        // modified. In that case false is returned and the dialog decides: Discard logs the cancel
        // and finishes the fragment, and Keep Editing just closes the dialog. Otherwise the cancel
        // is logged and true is returned.
        WLog.info("onBackPressed")
        if (customFieldsFragment != null && notesFragment != null && (customFieldsFragment!!.hasBeenModified || notesFragment!!.hasBeenModified)) {
            val builder =
                AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
            AnalyticsEngine.shared.trackScreen(
                analyticsContext,
                AnalyticsLabel.GEOFENCEMODAL_MISSINGFIELDSALERT
            )
            builder.setMessage(getString(R.string.discard_changes))
            builder.setPositiveButton(getString(R.string.discard)) { dialog, which ->
                AnalyticsEngine.shared.trackButtonTap(
                    analyticsContext,
                    AnalyticsLabel.GEOFENCEMODAL_CANCEL,
                    "cancel_geofence_modal_button"
                )
                layout.finishFragment()
            }
            builder.setNegativeButton(
                getString(R.string.keep_editing)
            ) { di, _ ->
                di.cancel()
            }
            builder.setCancelable(false)
            alertDialogHelper.showDialog(builder, activity, false)
            return false
        }

        AnalyticsEngine.shared.trackButtonTap(
            analyticsContext,
            AnalyticsLabel.GEOFENCEMODAL_CANCEL,
            "cancel_geofence_modal_button"
        )
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, dataIntent: Intent?) {
        // A break-list result carries the chosen break as a JSON string whose "_id" is passed to
        // takeBreak. A missing or malformed string ends in JSONException, which is only logged. A
        // switch result reruns switch_.
        if (requestCode == Flags.FLAG_SELECT_BREAK_RETURN_RESULT && resultCode == Activity.RESULT_OK) {
            if (null != dataIntent) {

                //get selected break Id
                if (dataIntent.hasExtra("selectedBreak")) {
                    try {
                        WLog.info("Selected Break! \n" + dataIntent.getStringExtra("selectedBreak"))
                        val breakJsonObject = dataIntent.getStringExtra("selectedBreak")?.let { JSONObject(it) } ?: JSONObject()
                        takeBreak(breakJsonObject.getInt("_id"))
                    } catch (e: JSONException) {
                        WLog.error("Error creating json object from string: " + dataIntent.getStringExtra("selectedBreak") + " - stackTrace: \n" + Log.getStackTraceString(e))
                    }

                }
            }
        } else if (requestCode == Flags.FLAG_GEOFENCE_MODAL_SWITCH_RESULT && resultCode == Activity.RESULT_OK) {
            switch_()
        }
    }

    override fun onFragmentResult(bundle: Bundle) {
        // A jobcode from the jobcode list resumes whichever flow opened the list: clockIn when
        // isClockingIn is set, switch_ when isClockingInFromSwitch is set. Otherwise selection
        // stays enabled and the sheet is rebuilt to show the choice.
        if(bundle.containsKey("selectedJobcode")) {
            try {
                if (bundle.containsKey("selectedJobcode")) {
                    selectedJobcode = bundle.getParcelable<BrivaDorJobcode>("selectedJobcode")
                    if(isClockingIn) {
                        clockIn()
                    } else if(isClockingInFromSwitch) {
                        switch_()
                    } else {
                        enableJobcodeSelection = true
                        initBottomSheet()
                    }
                }
            } catch (e: BrivaDorJobcodeException) {
                // Errors loading the jobcode or location while resuming a flow are only logged.
                WLog.error("GeofenceClockInOutFragment - onFragmentResult - error getting jobcode - stackTrace: \n" + Log.getStackTraceString(e))
            } catch (e: BrivaDorLocationException) {
                WLog.error("GeofenceClockInOutFragment - onFragmentResult - error getting location object from id: " + draftTimesheet.locationId + " - stackTrace: \n" + Log.getStackTraceString(e))
            }
        }

        // A managed-list item picked for a custom field is forwarded, by field id and item id, to
        // the custom fields fragment if there is one.
        if (bundle.containsKey("selectedCustomFieldManagedListItem")) {
            val selectedItem = BrivaDorCustomFieldItem(
                context,
                bundle.getString("selectedCustomFieldManagedListItem"),
                false
            )
            customFieldsFragment?.let {
                it.selectCustomFieldItem(
                    selectedItem.customFieldId,
                    selectedItem.getLocalId()
                )
            }
        }
    }

    ///////////////////////////////
    // METHODS
    ///////////////////////////////

    fun init() {
        // The jobcode is set up first, because the sheet built afterwards depends on it. Then come
        // the mode's tour and title: clockin and switch share tour 8 and the arrival title, while
        // clockout uses tour 9 and the left-location title. Any exception is logged and the
        // fragment is finished.
        try {
            initSelectedJobcode()

            when (modalState) {
                GeofenceModalState.clockin -> {
                    TourManager.displayTour(context, 8)
                    setTitle(
                        String.format(
                            BrivaDorMobile.getContext().getString(R.string.geofence_arrived_at_location),
                            JobcodeService.getJobcodeLabel(true)
                        )
                    )
                }
                GeofenceModalState.switch -> {
                    TourManager.displayTour(context, 8)
                    setTitle(
                        String.format(
                            BrivaDorMobile.getContext().getString(R.string.geofence_arrived_at_location),
                            JobcodeService.getJobcodeLabel(true)
                        )
                    )
                }
                GeofenceModalState.clockout -> {
                    // A clockout event while off the clock logs the state and calls onBackPressed,
                    // after which setup still continues.
                    if (!onTheClock()) {
                        WLog.error("Received an exit notification but user is not on the clock. BAD STATE, CLOSING GEOFENCE MODAL")
                        onBackPressed()
                    }
                    TourManager.displayTour(context, 9)
                    setTitle(
                        String.format(
                            BrivaDorMobile.getContext().getString(R.string.geofence_left_location),
                            JobcodeService.getJobcodeLabel(false)
                        )
                    )
                }
            }

            initBottomSheet()
        } catch (e: Exception) {
            WLog.error("Error during GeofenceBottomSheetModal init", e)
            finishFragmentError()
        }
    }

    // A jobcode already set by restore or by a fragment result is kept. In clockin or switch mode,
    // a single location jobcode without children is selected and the picker disabled (ids [42],
    // with 42 a leaf). A single jobcode with children leaves the picker on and, when
    // parent_clockin_display is 0, preselects its only child if there is one. Zero or several ids
    // reuse the last geofence jobcode when it was saved for this same location. In clockout mode
    // the active timesheet's jobcode is fixed.
    private fun initSelectedJobcode() {
        if (selectedJobcode != null) {
            return
        }

        when (modalState) {
            GeofenceModalState.clockin, GeofenceModalState.switch -> {
                val locationJobcodeIds: List<Int?> = locationJobcodeIds
                enableJobcodeSelection = true

                if (locationJobcodeIds.size == 1) {
                    val potentialJobcode = BrivaDorJobcode(context, locationJobcodeIds[0])

                    if (!potentialJobcode.hasChildren) {
                        enableJobcodeSelection = false

                        selectedJobcode = potentialJobcode
                    } else if (SettingService.getInt(
                            "general",
                            "parent_clockin_display",
                            0
                        ) == 0
                    ) {
                        selectedJobcode = JobcodeService
                            .getOnlyChildIfExists(
                                potentialJobcode.localId
                            )
                    }
                } else {
                    val lastClockedInLocationId =
                        PreferenceService.getInt(PREFERENCE_LAST_GEOFENCE_LOCATION_ID, 0)
                    val lastClockedInJobcodeId =
                        PreferenceService.getInt(PREFERENCE_LAST_GEOFENCE_JOBBCODE_ID, 0)

                    // A saved jobcode id of 0 means nothing was stored, so nothing is preselected.
                    if (lastClockedInLocationId == draftTimesheet.locationId && lastClockedInJobcodeId > 0) {
                        selectedJobcode = BrivaDorJobcode(context, lastClockedInJobcodeId)
                    }
                }
            }
            GeofenceModalState.clockout -> {
                enableJobcodeSelection = false

                selectedJobcode = BrivaDorJobcode(
                    context,
                    BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUser()?.id)?.jobcodeId
                )
            }
        }
    }

    // Runs from init and again from onFragmentResult. Each run replaces the time picker, reassigns
    // click listeners and adds one more sheet callback and layout-change listener.
    fun initBottomSheet() {
        // init fragment view
        setupBottomSheetPinnedView()

        setupBottomSheetContentView()

        setupMapView()

        setupChildFragments()

        setClickListeners()

        // set clock in button if clocking in
        if (modalState == GeofenceModalState.clockin || modalState == GeofenceModalState.switch) {

            // hide the clock out, break and switch buttons while clocking in
            val clockoutButtonsContainer = this.geofenceModalClockoutButtonsLayout

            clockoutButtonsContainer.findViewById<ImageButton>(R.id.takeBreakButton).gone()
            clockoutButtonsContainer.findViewById<TextView>(R.id.takeBreakButtonLabel).gone()
            clockoutButtonsContainer.findViewById<ImageButton>(R.id.clockOutButton).gone()
            clockoutButtonsContainer.findViewById<TextView>(R.id.clockOutButtonLabel).gone()
            clockoutButtonsContainer.findViewById<ImageButton>(R.id.switchJobsButton).gone()
            clockoutButtonsContainer.findViewById<TextView>(R.id.switchJobsButtonLabel).gone()

            // setup clock in button visibility / text
            val clockInButton: Button =
                clockoutButtonsContainer.findViewById<View>(R.id.clockInButton) as Button
            clockInButton.visible()

            val clockInText: String
            if (modalState == GeofenceModalState.clockin) {
                clockInText = getString(R.string.clock_in)
            } else {
                clockInText = getString(R.string.geofence_switch)
            }
            // Without a jobcode the label gets the continue arrow, because a tap first opens the
            // jobcode picker; the result is the clock-in text followed by the arrow string.
            clockInButton.text =
                if (selectedJobcode == null) "$clockInText ${getString(R.string.continue_arrow)}" else clockInText
        }

        binding.run {
            // Tapping the handle expands the sheet from any state except expanded, which it
            // collapses.
            bottomSheetHandleTarget.setOnClickListener {
                bottomsheetBehavior?.let {
                    if (it.state == BottomSheetBehavior.STATE_EXPANDED) {
                        it.state = BottomSheetBehavior.STATE_COLLAPSED
                    } else {
                        it.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

            view.post {
                // Posted so the pinned header, button row and handle are measured. Their heights
                // plus the 40dp top margin give the collapsed height, such as 200 + 150 + 48 px
                // plus the margin.
                val collapsedPinnedTopContainerHeight = geofenceModalPinnedLayout.height +
                        geofenceModalClockoutButtonsLayout.height +
                        bottomSheetHandleTarget.height +
                        resources.getDimension(R.dimen.bottom_sheet_top_margin_40dp).toInt()

                bottomsheetBehavior?.addBottomSheetCallback(GeofenceBottomSheetCallback(this@GeofenceBottomSheetModal))

                // A fresh modal gets a full resize. After recreation only the peek height is set,
                // and an already expanded sheet gets an opaque shadow, since no slide event will
                // set it.
                if (initiallyCollapsed) {
                    geofenceModalBottomSheet.post { resizeBottomSheet() }
                } else {
                    bottomsheetBehavior?.run {
                        peekHeight = collapsedPinnedTopContainerHeight
                        if (state == BottomSheetBehavior.STATE_EXPANDED) {
                            geofenceModalClockinButtonsShadow.alpha = 1f
                        }
                    }
                }


                // animate when the fragment container is changed
                geofenceModalContentLayout.addOnLayoutChangeListener {_, _,_,_,_,_,_,_,_ ->
                    geofenceModalBottomSheet.post { resizeBottomSheet() }
                }
            }
        }

        checkBottomSheetEmptyState()
    }

    private fun resizeBottomSheet() {
        // Stops when the fragment has no context, because resources needs one.
        context ?: return

        val collapsedPinnedTopContainerHeight = geofenceModalPinnedLayout.height +
                geofenceModalClockoutButtonsLayout.height +
                binding.bottomSheetHandleTarget.height +
                resources.getDimension(R.dimen.bottom_sheet_top_margin_40dp).toInt()

        // Sheet height is content plus collapsed header minus bottom padding, capped at
        // frameHeight. Content 900, header 400 and padding 32 against a 1000 frame give 1268,
        // which is capped to 1000; content 300 gives 668.
        if (frameHeight <= 0 ) frameHeight = binding.geofenceModalBottomSheet.height

        (geofenceModalContentLayout.height + collapsedPinnedTopContainerHeight - resources.getDimension(
            R.dimen.bottom_sheet_bottom_padding
        ).toInt()).run {
            when {
                this >= frameHeight -> frameHeight
                else -> this
            }
        }.let { bottomSheetHeight ->
            bottomsheetBehavior?.let {
                binding.geofenceModalBottomSheet.run {
                    // New CoordinatorLayout params carry no behavior, so the existing behavior is
                    // set on them again.
                    layoutParams = CoordinatorLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        bottomSheetHeight
                    ).apply {
                        behavior = it
                    }
                }

                // Peek height equals the collapsed header, and the map's bottom margin matches it,
                // so the map's visible area ends where the collapsed sheet begins.
                it.peekHeight = collapsedPinnedTopContainerHeight
                (binding.geofenceModalMapView.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                    collapsedPinnedTopContainerHeight
            }
        }

    }

    // Builds the pinned header: time picker, address and the jobcode area for the current
    // selection state. Without an active timesheet outside clockin mode, it dismisses to the time
    // card but still finishes building.
    private fun setupBottomSheetPinnedView() {
        val pinnedTopBottomSheetContainer = geofenceModalPinnedLayout

        val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())
        if (modalState != GeofenceModalState.clockin && activeTimesheet == null) {
            WLog.crit("User is clocking out via geofence event but the current timesheet is null")

            dismissToTimeCard()
        }

        // In clockout the picker range runs from the active timesheet's start to the exit event,
        // such as 08:00 to 17:00. Otherwise it runs from the event to now, with no max error
        // because the upper bound is the present.
        val isEndClockTimeChangeable = modalState == GeofenceModalState.clockout
        var activeStartTime: Date? = null

        if (isEndClockTimeChangeable && activeTimesheet != null) {
            activeStartTime = activeTimesheet.start
        }

        var headerTimeText = ""
        val minTime = if (isEndClockTimeChangeable) activeStartTime else eventDate
        val maxTime = if (isEndClockTimeChangeable) eventDate else Date()
        when      (modalState) {
            GeofenceModalState.clockin -> headerTimeText = resources.getString(R.string.start_time)
            GeofenceModalState.switch -> headerTimeText = resources.getString(R.string.start_time)
            GeofenceModalState.clockout -> headerTimeText = resources.getString(R.string.geofence_end_time)
        }

        val minError: String =
            if (isEndClockTimeChangeable) resources.getString(R.string.geofence_modal_clock_out_min_time_error_toast, activeStartTime?.getHourMinuteString()) else resources.getString(R.string.geofence_modal_clock_in_min_time_error_toast, eventDate.getHourMinuteString())
        val maxError: String? =
            if (isEndClockTimeChangeable) resources.getString(R.string.geofence_modal_clock_out_max_time_error_toast, eventDate.getHourMinuteString()) else null

        // Opens on the event time, or on now when that time could not be parsed.
        val dateTimeFragment: DateTimeFragment = DateTimeFragment.newInstance(
            eventDate ?: Date(),
            minTime,
            maxTime,
            minError,
            maxError,
            headerTimeText,
            false
        )
        dateTimeFragment.timeChangeListener {
            WLog.info("User modified geofence time to " + it.getHourMinuteString())
            modifiedTime = it
        }

        // commitNow attaches the new picker at once, replacing any picker left from an earlier
        // initBottomSheet run.
        this.childFragmentManager.beginTransaction().also {
            it.replace(
                R.id.geofenceModalPinnedDateTimeFragmentContainer,
                dateTimeFragment
            )
            it.commitNow()
        }

        val addressTextView: TextView? =
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedAddress) as TextView?
        addressTextView?.text = draftTimesheetLocation.label

        // No jobcode with selection disabled: every jobcode view in the header is hidden.
        if (selectedJobcode == null && !enableJobcodeSelection) {
            WLog.error("GeofenceModal - no selected job and selection is disabled - BAD STATE")
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobcode)?.visibility = View.GONE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedSelectionsDivider)?.visibility =
                View.GONE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobSelector)?.visibility = View.GONE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobLabel)?.visibility = View.GONE
        } else if (selectedJobcode == null && enableJobcodeSelection) {
            // No jobcode yet but selectable: a count of the available jobs replaces the name.
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobcode)?.visibility = View.GONE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedSelectionsDivider)?.visibility =
                View.VISIBLE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobSelector)?.visibility = View.VISIBLE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobLabel)?.visibility = View.GONE

            // A single parent jobcode with children is expanded into its hierarchy for counting;
            // otherwise the location's ids are counted as they are.
            val jobcodeList =
                (if (locationJobcodeIds.size == 1 && BrivaDorJobcode(context, locationJobcodeIds[0]).hasChildren) createJobcodeHierarchyFromParent(
                    locationJobcodeIds.map {
                        BrivaDorJobcode(
                            context,
                            it
                        )
                    } as MutableList<BrivaDorJobcode>, false
                ) else locationJobcodeIds)

            // The label is made plural by appending "s" when more than one jobcode is counted.
            val jobcodeString = (if (jobcodeList.size > 1) {
                JobcodeService.getJobcodeLabel(true) + "s"
            } else JobcodeService.getJobcodeLabel(true))

            val headerJobcodeSelectorTextView =
                pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobSelector) as TextView
            headerJobcodeSelectorTextView.text =
                (String.format(getString(R.string.geofence_multiple_jobs_at_location), jobcodeList.size, jobcodeString)
                        )
        } else if (selectedJobcode != null && !enableJobcodeSelection) {
            // Fixed jobcode: its name is shown without the selector or the chevron.
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobcode)?.visibility = View.VISIBLE
            val headerJobcodeTextView =
                pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobcode) as TextView?
            headerJobcodeTextView?.text = selectedJobcode?.name
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedSelectionsDivider)?.visibility = View.GONE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobLabel)?.visibility = View.GONE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobSelector)?.visibility = View.GONE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobcodeRightChevron)?.visibility =
                View.GONE
        } else if (selectedJobcode != null && enableJobcodeSelection) {
            // Selected and changeable: the name appears in the selector, with its label and
            // divider.
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobcode)?.visibility = View.GONE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedSelectionsDivider)?.visibility =
                View.VISIBLE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobLabel)?.visibility = View.VISIBLE
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobSelector)?.visibility = View.VISIBLE

            val headerJobcodeSelectorTextView1 =
                pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobSelector) as TextView?
            headerJobcodeSelectorTextView1?.text = selectedJobcode?.name
        }

        // The job area opens the jobcode list only outside clockout. A single location jobcode
        // becomes both the parent and the start of the list; otherwise the list is filtered by
        // location id. The choice comes back through onFragmentResult.
        if (!isEndClockTimeChangeable) {
            pinnedTopBottomSheetContainer.findViewById<View>(R.id.geofenceModalPinnedJobTouchTarget)?.setOnClickListener {
                val parentLayout: TSMNavigationController = layout

                val bundle = Bundle().apply{
                    putSerializable("rootClass", geofenceFragmentContext.javaClass)
                    putBoolean("location_ui_override", true)
                    putString("source", "location")

                    if (locationJobcodeIds.size == 1) {
                        putInt("parent_jobcode_id", locationJobcodeIds[0])
                        putInt("starting_jobcode_id", locationJobcodeIds[0])
                    } else {
                        putInt("location_id", draftTimesheet.locationId)
                    }
                }

                parentLayout.startFragment(BetterJobcodeListFragment::class.java, bundle)
            }

        }
    }

    // The small divider goes with an enabled picker, and the full divider with a fixed or absent
    // jobcode.
    private fun setupBottomSheetContentView() {
        if (selectedJobcode == null && !enableJobcodeSelection) {
            WLog.error("GeofenceModal - no selected job and selection is disabled - BAD STATE")
            geofenceModalSelectionsDividerSmall.visibility = View.GONE
            geofenceModalSelectionsDivider.visibility = View.VISIBLE
        } else if (selectedJobcode == null && enableJobcodeSelection) {
            geofenceModalSelectionsDividerSmall.visibility = View.VISIBLE
            geofenceModalSelectionsDivider.visibility = View.GONE
        } else if (selectedJobcode != null && !enableJobcodeSelection) {
            geofenceModalSelectionsDividerSmall.visibility = View.GONE
            geofenceModalSelectionsDivider.visibility = View.VISIBLE
        } else if (selectedJobcode != null && enableJobcodeSelection) {
            geofenceModalSelectionsDividerSmall.visibility = View.VISIBLE
            geofenceModalSelectionsDivider.visibility = View.GONE
        }
    }

    // Without a latitude or longitude, an alert is shown and the map is left unset. MapView's
    // onCreate and onResume are forwarded here by hand, because a MapView needs its lifecycle
    // calls to draw.
    private fun setupMapView() {
        if (layout == null) {
            return
        }

        val locationLatitude = draftTimesheetLocation.latitude
        if (locationLatitude == null) {
            WLog.error("Draft timesheet location doesn't have a latitude")
            showNoLocationAlert()

            return
        }

        val lat = locationLatitude.toDouble()
        val locationLongitude = draftTimesheetLocation.longitude
        if (locationLongitude == null) {
            WLog.error("Draft timesheet location doesn't have a longitude")
            showNoLocationAlert()

            return
        }

        val lon = locationLongitude.toDouble()

        binding.geofenceModalMapView.run {
            onCreate(null)
            onResume()

            getMapAsync { googleMap ->
                if (!isAdded) return@getMapAsync

                // Reached only while the fragment is still added. Turning off all gestures makes
                // the map static.
                googleMap.setAppropriateTheme()

                googleMap.uiSettings.setAllGesturesEnabled(false)
                googleMap.uiSettings.isScrollGesturesEnabled = false
                googleMap.uiSettings.isZoomGesturesEnabled = false

                val location = LatLng(lat, lon)

                googleMap.addMarker(
                    MarkerOptions()
                        .position(location)
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                UIHelper.getBitmapFromLayerDrawable(
                                    this@GeofenceBottomSheetModal.context?.let {
                                        ContextCompat.getDrawable(it, R.drawable.ic_job_pin)
                                    }
                                )
                            )
                        )
                )

                // After the marker is placed, a detached fragment stops here, before the circle
                // and camera are set.
                val fragmentContext = this@GeofenceBottomSheetModal.context ?: return@getMapAsync

                val geofenceConfig =
                    BrivaDorGeofenceConfig(
                        fragmentContext,
                        "locations",
                        draftTimesheetLocation.localId
                    )

                // The circle uses the location's own geofence radius in metres, or 100 when none
                // is set.
                val radius = geofenceConfig.radius?.toFloat() ?: 100f
                googleMap.addCircle(
                    CircleOptions()
                        .center(location)
                        .radius(radius.toDouble())
                        .strokeColor(
                            ContextCompat.getColor(
                                fragmentContext,
                                com.intuit.time.R.color.intuitQuickBooksGreen
                            )
                        )
                        .fillColor(
                            ContextCompat.getColor(fragmentContext, R.color.lightGreenTransparent)
                        )
                        .strokeWidth(4f)
                )

                // Zoom is chosen for three times the radius: 100 m gives 300, which is about zoom
                // 16.7.
                val zoomLevel = getZoomLevel(radius.toDouble() * 3)
                val cameraPosition = CameraPosition.Builder()
                    .target(location)
                    .zoom(zoomLevel)
                    .build()

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                // Returning true consumes marker taps, so the map shows no info window and does
                // not move the camera.
                googleMap.setOnMarkerClickListener { true }
            }
        }
    }

    private fun showNoLocationAlert() {
        // Without a context the fragment is finished at once; otherwise the alert's dismiss action
        // finishes it.
        val ctx = context ?: run {
            finishFragmentError()
            return
        }
        WLog.error("Going to show no location alert dialog")
        alertDialogHelper.createAlertDialogWithDismissAction(
            ctx,
            ctx.getString(
                R.string.error
            ),
            ctx.getString(R.string.location_snackbar_no_location_available)
        ) { _, _ ->
            finishFragmentError()
            Unit
        }
    }

    private fun getZoomLevel(radius: Double): Float {
        // zoom 16 at a radius of 500, one level less for each doubling of the radius
        val scale = radius / 500
        // Examples: 1000 gives 16 − 1 = 15, 2000 gives 14, and 250 gives 17.
        return (16 - ln(scale) / ln(2.0)).toFloat()
    }

    // Child fragments come from the layout by id, and absent ones are skipped. In clockout both
    // highlight required fields and are filled from the active timesheet; otherwise custom fields
    // use their persisted values. Both report field changes to checkRequiredFields, but the notes
    // hook is only set when the custom fields fragment exists.
    private fun setupChildFragments() {
        // setup notes fragment
        this.notesFragment =
            this.childFragmentManager.findFragmentById(R.id.geofenceModalNotesFragment) as? BottomSheetNotesFragment

        notesFragment?.run {
            if (modalState == GeofenceModalState.clockout) {
                highlightRequiredFields = true

                val activeTimesheet =
                    BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())
                if (activeTimesheet != null) {
                    notes = activeTimesheet.getNotes()
                }
            }

            if (selectedJobcode != null) {
                setJobcode(selectedJobcode!!.localId)
            }
        }

        // setup custom fields fragment
        this.customFieldsFragment =
            this.childFragmentManager.findFragmentById(R.id.geofenceModalCustomFieldsFragment) as? CustomFieldsFragment

        customFieldsFragment?.run {

            // Fields are counted once before styling and loading, and again at the end after the
            // jobcode's fields are set.
            checkRequiredFields()

            useLegacyStyling = false
            padBothLabelAndInputHorizontally = false
            padInputOnly = true

            if (modalState == GeofenceModalState.clockout) {
                highlightRequiredFields = true

                val activeTimesheet =
                    BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())
                if (activeTimesheet != null) {
                    customFields = activeTimesheet.localCustomFieldsFromBrivaDorIds
                }
            } else {
                usePersistedFields = true
            }

            this.onRequiredFieldsChange = {
                checkRequiredFields()
            }

            notesFragment?.onRequiredFieldsChange = {
                checkRequiredFields()
            }

            // A known jobcode loads its fields; without one the field list is refreshed.
            if (selectedJobcode != null) {
                setJobcode(selectedJobcode!!.localId)
            } else {
                refreshCustomFields()
            }

            checkRequiredFields()
        }
    }

    private fun checkBottomSheetEmptyState() {
        // Runs after the next layout pass. With an empty, non-null custom field list and notes
        // disabled, the sheet has nothing to show: the handle and dividers are hidden, and a
        // BottomSheetCollapseCallback keeps the sheet collapsed. A null list leaves the sheet as
        // it is.
        view.post{
            val customFieldsList = customFieldsFragment?.customFields
            if(customFieldsList != null && customFieldsList.isEmpty() && !NoteService.areNotesEnabledSetting()) {
                binding.run{
                    bottomSheetHandle.visibility = View.INVISIBLE
                    geofenceModalSelectionsDivider.visibility = View.GONE
                    geofenceModalSelectionsDividerSmall.visibility = View.GONE

                    BottomSheetBehavior.from(binding.geofenceModalBottomSheet).run{
                        addBottomSheetCallback(BottomSheetCollapseCallback(this))
                    }
                }
            }
        }
    }

    // Counts only in clockout mode with a custom fields fragment. Two missing custom fields plus
    // missing notes give 3 and the plural alert, while 0 hides the alert. Other modes leave
    // hasMissingRequiredFields false.
    private fun checkRequiredFields() {
        if (customFieldsFragment != null && modalState == GeofenceModalState.clockout) {
            var requiredFieldCount = customFieldsFragment!!.missingRequiredFieldsCount()
            if (notesFragment != null && notesFragment!!.isMissingRequiredFields()) requiredFieldCount += 1
            if (requiredFieldCount > 0) {
                hasMissingRequiredFields = true
                showMissingRequiredFieldsAlert(requiredFieldCount)
            } else {
                hasMissingRequiredFields = false
                hideMissingRequiredFieldsAlert()
            }
        }
    }

    private fun hideMissingRequiredFieldsAlert() {
        view.findViewById<View>(R.id.geofenceModalPinnedMissingFieldsText).visibility = View.GONE
        view.findViewById<View>(R.id.geofenceModalPinnedMissingFieldsIcon).visibility = View.GONE
        view.findViewById<View>(R.id.geofenceModalPinnedSelectionsDivider).visibility = View.GONE
        geofenceModalSelectionsDividerSmall.visibility = View.GONE

        geofenceModalSelectionsDivider.visibility = View.VISIBLE
        geofenceModalSelectionsDividerSmall.visibility = View.GONE
    }

    private fun showMissingRequiredFieldsAlert(missingFieldsCount: Int) {
        // Exactly one missing field uses the singular title; any other count is formatted into the
        // plural one.
        if (missingFieldsCount == 1) {
            (view.findViewById<View>(R.id.geofenceModalPinnedMissingFieldsText) as TextView).text =
                getString(R.string.geofence_missing_required_fields_title_singular)
        } else {
            (view.findViewById<View>(R.id.geofenceModalPinnedMissingFieldsText) as TextView).text =
                String.format(
                    getString(R.string.geofence_missing_required_fields_title),
                    missingFieldsCount
                )
        }
        view.findViewById<View>(R.id.geofenceModalPinnedMissingFieldsText).visibility = View.VISIBLE
        view.findViewById<View>(R.id.geofenceModalPinnedMissingFieldsIcon).visibility = View.VISIBLE
        view.findViewById<View>(R.id.geofenceModalPinnedSelectionsDivider).visibility = View.VISIBLE
        geofenceModalSelectionsDivider.visibility = View.GONE
        geofenceModalSelectionsDividerSmall.visibility = View.VISIBLE
    }

    // Only clockout mode can block. With missing fields, the first tap expands the sheet and a tap
    // on the expanded sheet shows an alert; both return false. Otherwise notes and custom fields
    // are written to the active timesheet and saved before the action runs. Other modes always
    // return true.
    private fun canPreformAction(): Boolean {
        if (modalState == GeofenceModalState.clockout) {
            val bottomSheetBehavior =
                BottomSheetBehavior.from(binding.geofenceModalBottomSheet)
            if (hasMissingRequiredFields && bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else if (hasMissingRequiredFields) {
                alertDialogHelper.createAlertDialog(
                    getString(R.string.geofence_missing_custom_fields_title),
                    getString(R.string.geofence_missing_required_fields_message),
                    context
                )
            }

            if (hasMissingRequiredFields) {
                return false
            }

            val activeTimesheet =
                BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())
            val notes = notesFragment?.notes ?: ""
            val customFields =
                customFieldsFragment?.customFields ?: HashMap<Int, String>()

            if (activeTimesheet != null) {
                activeTimesheet.notes = notes
                activeTimesheet.setLocalCustomFieldsAsBrivaDorIds(customFields)
                activeTimesheet.save()
            }
        }
        return true
    }

    // Every button asks canPreformAction first. The clock-in button clocks in only in clockin mode
    // and runs switch_ otherwise.
    private fun setClickListeners() {
        // set take break button
        (geofenceModalClockoutButtonsLayout.findViewById<View>(R.id.takeBreakButton) as ImageButton).setOnClickListener(View.OnClickListener {
            if (!canPreformAction()) return@OnClickListener

            takeBreak()
        })

        // set clock in button click listener
        geofenceModalClockoutButtonsLayout.findViewById<Button>(R.id.clockInButton).setOnClickListener {
            if (!canPreformAction()) return@setOnClickListener

            if (modalState == GeofenceModalState.clockin) {
                clockIn()
            } else {
                switch_()
            }
        }

        // set clock out button click listener
        (geofenceModalClockoutButtonsLayout.findViewById<View>(R.id.clockOutButton) as ImageButton).setOnClickListener(View.OnClickListener {
            if (!canPreformAction()) return@OnClickListener

            clockout()
        })

        // set switch jobs button
        (geofenceModalClockoutButtonsLayout.findViewById<View>(R.id.switchJobsButton) as ImageButton).setOnClickListener{
            if (!canPreformAction()) return@setOnClickListener

            switch_()
        }
    }

    // Zero break jobcodes logs and stops, and one is taken directly. Several open
    // BreakListFragment in a modal activity, whose result reaches onActivityResult.
    private fun takeBreak() {
        // If the user isn't on the clock, is already on break, or has no active timesheet, they can't take a break

        if (!dataHelper.isUserOnTheClock || TimesheetService.isOnBreak(UserService.getLoggedInUserId()) || !BrivaDorTimesheet.checkActiveTimesheet()) {
            return
        }

        // load break jobcode list
        val breakJobcodes: List<BrivaDorJobcode> = JobcodeService.getBreakJobcodes(UserService.getLoggedInUserId(), true)
        val breakListCount: Int = breakJobcodes.size

        // If we don't have any break jobcodes
        if (0 == breakListCount) {
            // log and handle error
            WLog.error("Manual Breaks Array is Empty!")
            return
        }

        // If we only have a single break jobcode
        else if (breakListCount == 1) {
            takeBreak(breakJobcodes[0].localId)
        }

        // If we have more than one break jobcode
        else {
            // launch break list fragment / pass through result id
            val geofenceModalSwitchIntent = Intent(layout, TSMModalActivity::class.java)
            // The break list runs inside TSMModalActivity, named by its class name under
            // "fragmentClassnameKey".
            geofenceModalSwitchIntent.putExtra(
                "fragmentClassnameKey",
                BreakListFragment::class.java.name
            )
            startActivityForResult(
                geofenceModalSwitchIntent,
                Flags.FLAG_SELECT_BREAK_RETURN_RESULT
            )
        }
    }

    // Reached from the break button, which initBottomSheet hides in clockin and switch modes. The
    // active timesheet ends at modifiedTime or at the draft's end time, and -1 from
    // clockOutOfActiveTimesheetWithEndTime means the clock-out failed.
    private fun takeBreak(breakId: Int) {
        val endTime: Date

        // if this modal has been used to modify the time, clock out at that time
        if (modifiedTime != null) {
            endTime = modifiedTime!!
        } else {
            endTime =
                dateTimeHelper.dateObjectFromISO8601(draftTimesheet.endTime)
        }

        // clock out
        val timesheetId =
            BrivaDorTimesheet.clockOutOfActiveTimesheetWithEndTime(endTime, false, false)

        // make sure we have a good timesheet id
        if (timesheetId != -1) {
            // set the timesheet end tool to be geofence
            try {
                val currentTimesheet: BrivaDorTimesheet =  BrivaDorTimesheet(context, timesheetId)
                // The ended timesheet is tagged with the "geofence" end tool. A failure here is
                // logged, and the break still goes ahead.
                currentTimesheet.setEndTool("geofence")
                currentTimesheet.save()
            } catch (e: BrivaDorTimesheetException) {
                WLog.error("Problem saving timesheet - stackTrace: \n" + e.message)
            }

            // create the break timesheet
            val breakCreated = try {
                // The break starts at the same instant the shift ended, in ISO 8601 form.
                val endTime = modifiedTime?.let { it ->
                    it.toISO861Format()
                } ?: run {
                    draftTimesheet.endTime
                }
                dataHelper.createBreakTimesheetForBreakJobcode(breakId, endTime, UserService.getLoggedInUserId())
            } catch (e: TimesheetInvalidException) {
                    // An invalid break shows the exception's title and message and counts as not
                    // created.
                    WLog.error(
                        "Problem saving break - stackTrace: \n" + e.message
                        )
                    alertDialogHelper.createAlertDialog(
                        e.title,
                        e.message,
                        activity
                    )
                false
            }

            // Analytics, the toast and monitoring follow only a created break, but the modal is
            // dismissed either way.
            if (breakCreated) {
                AnalyticsEngine.shared.trackButtonTap(
                    analyticsContext,
                    AnalyticsLabel.GEOFENCEMODAL_TAKEBREAK,
                    "geofence_take_break_button"
                )
                Toast.makeText(
                    BrivaDorMobile.getContext(),
                    getString(R.string.on_break),
                    Toast.LENGTH_LONG
                ).show()
                OnTheClockNotificationBroadcastReceiver.startMonitoring()
            }


            // dismiss all the way to the time card
            dismissToTimeCard()
        } else {
            // log error problem clocking in
            WLog.error("There was a problem creating a break timesheet!")
        }
    }

    // A -1 timesheet id leaves the modal open and does nothing else. On success the timesheet is
    // tagged "geofence", the clock-out is tracked, the reminder and geofence notifications are
    // cancelled, and the modal dismisses.
    private fun clockout() {
        // clock out at the modified time if this modal was used to change it, otherwise at the event time
        val endTime: Date =
            modifiedTime ?: dateTimeHelper.dateObjectFromISO8601(draftTimesheet.endTime)

        val timesheetId =
            BrivaDorTimesheet.clockOutOfActiveTimesheetWithEndTime(endTime, false, false)


        if (timesheetId != -1) {
            try {
                val currentTimesheet: BrivaDorTimesheet = BrivaDorTimesheet(context, timesheetId)
                currentTimesheet.setEndTool("geofence")
                currentTimesheet.save()
            } catch(e: BrivaDorTimesheetException){
                WLog.error("Problem saving timesheet with id: " + timesheetId + " - stackTrace: \n" + e.message)
            }

            // track button event
            AnalyticsEngine.shared.trackButtonTap(
                analyticsContext,
                AnalyticsLabel.GEOFENCEMODAL_CLOCKOUT,
                "geofence_clock_out_button"
            )

            Toast.makeText(
                BrivaDorMobile.getContext(),
                getString(R.string.clocked_out),
                Toast.LENGTH_LONG
            ).show()
            OnTheClockNotificationBroadcastReceiver.startMonitoring()
            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER)
            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS)

            // after 10 seconds, report if the user is still on the clock
            Handler().postDelayed({
                // Ten seconds later, a user still on the clock is reported through
                // SYNC_LOCAL_CLOCKOUT_DELETED.
                if (BrivaDorTimesheet.isUserOnTheClock(
                        UserService.getLoggedInUserId()
                    )
                ) {
                    AnalyticsEngine.shared.trackDataEvent(
                        this,
                        AnalyticsLabel.SYNC_LOCAL_CLOCKOUT_DELETED
                    )
                }
            }, 10000)
            dismissToTimeCard()
        }
    }

    // Needs an attached activity. Without a jobcode it sets isClockingIn and opens the picker, and
    // onFragmentResult calls it again after a pick. Otherwise the clock-in check runs and its
    // result goes to ClockInConfirmationLambda.
    fun clockIn() {
        val fragmentActivity: FragmentActivity = activity ?: return

        val loggedInUser: DbUser? = UserService.getLoggedInUser()

        if (selectedJobcode == null) {
            isClockingIn = true

            view.findViewById<View>(R.id.geofenceModalPinnedJobTouchTarget).callOnClick()
            return
        }

        LocationHelper.validForClockin(
            fragmentActivity,
            null,
            null,
            false,
            null,
            ClockInConfirmationLambda(loggedInUser, selectedJobcode!!, this)
        )
    }

    // Runs the clock-in check first and stops on an invalid result. In clockin or switch mode
    // without a jobcode it opens the picker; isClockingInFromSwitch is set, so the pick resumes
    // here.
    private fun switch_() {
        LocationHelper.validForClockin(layout, null, null, false, null, notActuallyDone@ { validClockin ->
                if (!validClockin) {
                    return@notActuallyDone
                }

                isClockingInFromSwitch = true

                when (modalState) {
                    GeofenceModalState.clockin, GeofenceModalState.switch -> {
                            if (selectedJobcode == null) {
                                view.findViewById<View>(R.id.geofenceModalPinnedJobTouchTarget).callOnClick()
                                return@notActuallyDone
                            }

                            // With an active timesheet, that timesheet is ended at modifiedTime or
                            // the draft's start time, the same time clockIn then uses, so the new
                            // one starts where the old one ends. Without an active timesheet,
                            // GeofenceMissingRequiredFieldsFragment opens, and its RESULT_OK
                            // reruns switch_.
                            if (BrivaDorTimesheet.checkActiveTimesheet()) {
                                BrivaDorTimesheet.clockOutOfActiveTimesheetWithEndTime(
                                    modifiedTime ?: dateTimeHelper.dateObjectFromISO8601(
                                        draftTimesheet.startTime
                                    ),
                                    false,
                                    true
                                )
                                clockIn()
                            } else {
                                val bundle = Bundle()
                                val geofenceModalSwitchIntent =
                                    Intent(context, TSMModalActivity::class.java)
                                geofenceModalSwitchIntent.putExtra(
                                    "fragmentClassnameKey",
                                    GeofenceMissingRequiredFieldsFragment::class.java.name
                                )
                                geofenceModalSwitchIntent.putExtra("modalBundle", bundle)
                                startActivityForResult(
                                    geofenceModalSwitchIntent,
                                    Flags.FLAG_GEOFENCE_MODAL_SWITCH_RESULT
                                )
                            }
                        }
                    GeofenceModalState.clockout -> {
                            // In clockout mode the switch is handed to SwitchFragment, with the
                            // switch time in ISO 8601 form and modifiedTime preferred over the
                            // draft's end time.
                            val bundle = Bundle()
                            bundle.putString(
                                "switchTime",
                                modifiedTime?.toISO861Format() ?: run {
                                    draftTimesheet.endTime
                                }
                            )
                            bundle.putBoolean(
                                "fromGeofence",
                                true
                            )

                            layout.startFragment(
                                SwitchFragment::class.java,
                                bundle
                            )
                        }
                }
            })
    }

    // Finishes this fragment and starts the tab bar activity, asking for the "TrackTime" tab.
    internal fun dismissToTimeCard() {
        layout.finishFragment()

        val tabBarIntent = Intent(context, TSMTabBarController::class.java)
        tabBarIntent.putExtra("navigateToTabClass", "TrackTime")

        layout.startActivity(
            tabBarIntent
        )
    }
}
