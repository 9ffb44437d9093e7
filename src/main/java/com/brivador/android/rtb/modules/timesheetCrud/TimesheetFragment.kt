/*
 * Drives the screen for creating, viewing or editing one timesheet, using a TimesheetViewModel
 * shared at activity scope. On first creation it reads the launch arguments into the view model,
 * and onCreateView wires LiveData observers before it adds the child fragments the view model
 * supplies. Child fragments are found by container id and fed ids, read-only flags and jobcodes as
 * the view model changes; their notifiers report edits back. Edits re-run overlap and
 * end-before-start checks, which add or remove conflict cards and swap the save handler. Save,
 * delete, insert-break and back-navigation paths record analytics, post a list refresh and finish
 * through the host layout.
 */
package com.brivador.android.rtb.modules.timesheetCrud

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.intuit.qbdsandroid.utils.visibleIfOrGone
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.performance.PerformanceManager
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentTimesheetBinding
import com.brivador.android.modules.abTest.TimesheetCreationDurationVsTimeTabExperiment
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.survey.ManagerEditTimesheetCesSurvey
import com.brivador.android.rtb.components.BrivaDorActionSheet
import com.brivador.android.rtb.components.card.TransparencyCardFragment
import com.brivador.android.rtb.components.card.negative.EndBeforeStartTimesheetConflictCard
import com.brivador.android.rtb.components.card.negative.OverlappingTimesheetConflictCard
import com.brivador.android.rtb.components.card.neutral.RequiredBreakDurationCard
import com.brivador.android.rtb.components.card.neutral.TimesheetRoundingCard
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.attachments.AttachmentsFragment
import com.brivador.android.rtb.modules.breaks.InsertBreakFragment
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment
import com.brivador.android.rtb.modules.location.map.TimesheetMapCardFragment
import com.brivador.android.rtb.modules.notes.NoteService
import com.brivador.android.rtb.modules.notes.NotesFragment
import com.brivador.android.rtb.modules.notes.NotesUpdatedEvent
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.rounding.RoundingDirection
import com.brivador.android.rtb.modules.rounding.RoundingService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.signature.SignatureFragment
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.trackTime.list.RefreshTimesheets
import com.brivador.android.rtb.modules.trackTime.list.TimesheetListConflictActionSheet
import com.brivador.android.rtb.modules.users.SelectUserFragment
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.AddTimeSheetWorkFlow
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TSToast
import com.brivador.android.utils.TimesheetValidator
import com.brivador.android.utils.beginningOfDay
import com.brivador.android.utils.endOfDay
import com.brivador.android.utils.toCal
import com.brivador.android.utils.toDate
import com.brivador.android.utils.toISO861Format
import com.brivador.android.utils.extensions.onTabSelected
import com.brivador.android.utils.extensions.onToggle
import com.brivador.android.utils.helpers.DateHelper
import com.brivador.android.utils.helpers.PickerHelper
import com.brivador.android.utils.helpers.UIHelper

import java.io.Serializable
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe

class TimesheetFragment : BrivaDorFragment(), AnalyticsTracking {
    companion object {
        /**
         * Extra key under which saveTimesheetAndDismissModal puts the whole
         * TimesheetFragmentResponse as a Serializable, alongside the separate timesheet_edited,
         * new_timesheet and timesheet_id extras.
         */
        const val bundleResponseKey = "timesheet_fragment_response"
    }

    /**
     * Assigned in onCreateView; every observer that touches it is bound to viewLifecycleOwner, so
     * it is only read while the view exists.
     */
    private lateinit var binding: FragmentTimesheetBinding

    /**
     * Each child getter looks the fragment up by its container id and safe-casts it, returning
     * null when the container is empty or holds another type; every caller uses ?. so a missing
     * child turns its update into a no-op.
     */
    private fun getSelectUserFragment(): SelectUserFragment? {
        return childFragmentManager.findFragmentById(R.id.timesheetFragmentSelectUserFragment) as? SelectUserFragment
    }

    private fun getCustomFieldsFragment(): CustomFieldsFragment? {
        return childFragmentManager.findFragmentById(R.id.timesheetFragmentCustomFieldsFragment) as? CustomFieldsFragment
    }

    private fun getNotesFragment(): NotesFragment? {
        return childFragmentManager.findFragmentById(R.id.timesheetFragmentNotesFragment) as? NotesFragment
    }

    private fun getSignatureFragment(): SignatureFragment? {
        return childFragmentManager.findFragmentById(R.id.timesheetFragmentSignatureFragment) as? SignatureFragment
    }

    private fun getJobcodeFragment(): JobcodeFragment? {
        return childFragmentManager.findFragmentById(R.id.timesheetFragmentJobcodeFragment) as? JobcodeFragment
    }

    private fun getAttachmentsFragment(): AttachmentsFragment? {
        return childFragmentManager.findFragmentById(R.id.timesheetFragmentAttachmentsFragment) as? AttachmentsFragment
    }

    private fun getLocationMapFragment(): TimesheetMapCardFragment? {
        return childFragmentManager.findFragmentById(R.id.timesheetFragmentLocationFragment) as? TimesheetMapCardFragment
    }

    private fun getTransparencyCardFragment(): TransparencyCardFragment? {
        return childFragmentManager.findFragmentById(R.id.timesheetFragmentTransparencyCardFragment) as? TransparencyCardFragment
    }

    private fun addChildFragments() {
        WLog.info("Adding all the child fragments created in the TimesheetViewModel to the TimesheetFragment")
        // vm.childFragments maps container id to fragment instance; all of them go into one
        // transaction.
        val transaction = childFragmentManager.beginTransaction()
        vm.childFragments.map {
            // The key is the id of the container the fragment is placed in
            transaction.add(
                it.key,
                it.value
            )
        }
        transaction.commit()
        // Runs the commit at once rather than later, so the find-by-id getters above can see the
        // children straight away, including in onViewCreated when handleEndNow runs for a
        // clock-out.
        childFragmentManager.executePendingTransactions()
        // Called only after the children are in place, closing the add-timesheet workflow that
        // this screen completes.
        AddTimeSheetWorkFlow.end()
    }

    /**
     * Taken from the activity's ViewModelStore when attached, so the activity and any other
     * fragment using the same scope see the same instance, and state survives this fragment being
     * recreated.
     */
    lateinit var vm: TimesheetViewModel

    override val analyticsScopeArea: String = "timesheet"
    override val analyticsScreenName: String = "view_timesheet"
    /**
     * Name of the timed performance interaction started in onCreate and ended in onResume; both
     * calls happen only when editing an existing timesheet.
     */
    private val performanceInteractionName: String = "ViewEditTimesheet"

    /**
     * Keeps the last conflict action sheet opened from the overlap card.
     */
    private var bottomSheetDialog: BottomSheetDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the fragment as owner when not attached to an activity, which gives a view
        // model private to this fragment.
        vm = ViewModelProvider(activity ?: this).get(TimesheetViewModel::class.java)
        val bundle = arguments
        var timesheetOpenedForClockOut: Boolean? = null
        // Arguments are applied only on first creation; after a recreation the shared view model
        // already holds the id and source, so re-reading them would overwrite them.
        if (bundle != null && savedInstanceState == null) {
            // The id arrives as a string and is parsed to Int; an absent key gives the default
            // string, so "42" becomes 42 and a missing key becomes -1.
            val timesheetLocalID = bundle.getString("timesheetId", "-1").toInt()
            vm.setTimesheetId(timesheetLocalID)

            // Stays null when the key is absent, which leaves vm.timesheetOpenedSource as it was
            // instead of forcing CLOCK_IN.
            if (bundle.containsKey("timesheetOpenedForClockOut")) {
                timesheetOpenedForClockOut = bundle.getBoolean("timesheetOpenedForClockOut")
            }
        }

        // true maps to CLOCK_OUT and false to CLOCK_IN; CLOCK_OUT later makes onViewCreated fill
        // the end time automatically.
        timesheetOpenedForClockOut?.let { isClockOut ->
            vm.timesheetOpenedSource = if (isClockOut) {
                TimesheetViewModel.TimeSheetOpenedSource.CLOCK_OUT
            } else {
                TimesheetViewModel.TimeSheetOpenedSource.CLOCK_IN
            }
        }

        if (!vm.isCreatingNewTimesheet) {
            PerformanceManager.createWFTimedCustomerInteraction(performanceInteractionName)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding the view model and lifecycle owner lets layout expressions read vm LiveData and
        // follow the view's lifecycle.
        binding = FragmentTimesheetBinding.inflate(inflater, container, false)
        binding.vm = vm
        binding.lifecycleOwner = this

        val view = binding.root

        initializeLayout()

        // Observers are registered on viewLifecycleOwner before the children are added; LiveData
        // delivers current values once the view lifecycle is started, by which time the children
        // exist.
        observeTimesheetId()
        observeJobcodeId()
        observeCustomFields()
        observeUserId()
        observeCurrentTimesheet()
        observeDuration()
        observeStartDate()
        observeEndDate()
        observeTimesheetEdited()
        observeIsDurationTimesheet()
        observeRequiredBreak()
        observeRounding()
        setUpClickHandlers()
        setUpDuration()

        // Only want to manually add fragments the very first time the fragment is loaded
        if (savedInstanceState == null) {
            // On a recreation the fragment manager restores the children itself, so adding them
            // again would put a second instance in each container.
            addChildFragments()
        }

        // We should only show the save button if we're creating a new timesheet
        binding.activityEditRegularTimesheetSaveButton.visibility =
            if (vm.isCreatingNewTimesheet) View.VISIBLE else View.GONE

        // The location card's container is shown or removed once, from the view model's flag at
        // view creation.
        binding.timesheetFragmentLocationFragmentContainer.visibility =
            if (vm.shouldShowLocationFragment) View.VISIBLE else View.GONE

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView so the child fragments and bindings exist; a clock-out opening
        // fills the end time with the scheduled, rounded clock-out time.
        if (vm.timesheetOpenedSource == TimesheetViewModel.TimeSheetOpenedSource.CLOCK_OUT) {
            handleEndNow()
        }
    }

    override fun onResume() {
        super.onResume()

        // Subscribes this fragment to EventBus so notesChangedEventListener receives
        // NotesUpdatedEvent; unregisterReceiver undoes it.
        EventBusUtils.registerIfNeeded(this)

        // Re-applied on each resume; a new timesheet also lets the jobcode child list PTO and
        // break jobcodes, and read-only mode hides its chevron.
        getJobcodeFragment()?.rootClass = javaClass

        if (vm.isCreatingNewTimesheet) {
            getJobcodeFragment()?.includePtoJobcodes(true)
            getJobcodeFragment()?.includeBreakJobcodes(true)
        }

        if (vm.isReadOnly) {
            getJobcodeFragment()?.hideChevron()
        }

        // Refreshes the toolbar so the "more" icon follows vm.actionMenuItemVisibility.
        redrawNavigationBar()

        // Ends the interaction started in onCreate under the same condition, so it is only closed
        // when it was opened.
        if (!vm.isCreatingNewTimesheet) {
            PerformanceManager.endWFTimedCustomerInteraction(performanceInteractionName, true, false)
        }
    }

    override fun onStart() {
        super.onStart()

        // Wires the child notifiers each time the fragment starts, after the children have been
        // added in onCreateView, so edits made in children reach the view model.
        setupUpdateNotifiers()

        // Track timesheet screen view
        val values = mutableMapOf(
            "timesheet_type" to if (vm.isCreatingNewTimesheet) "create" else "edit",
            "timesheet_view_source" to vm.timesheetOpenedSource.value
        )

        // Adds two extra keys only when a timesheet is loaded, e.g. an active timesheet owned by
        // the logged-in user gives active_timesheet=true and for_current_user=true; a null userId
        // always gives false.
        vm.currentTimesheet?.let {
            values["active_timesheet"] = if (it.active) "true" else "false"
            values["for_current_user"] =
                if (it.userId != null && it.userId == UserService.getLoggedInUserId())
                    "true"
                else
                    "false"
        }

        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.VIEWTIMESHEET, values)

        // Without a context the receiver is not registered, and onStop's unregisterReceiver
        // returns early in the same case.
        val appContext = context ?: return

        // Any "reload_timesheets" local broadcast makes the view model reload the timesheet while
        // the fragment is started.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent?.action == "reload_timesheets") {
                    WLog.debug("Refreshing time bar's active timesheet due to an update to user's timesheets.")
                    vm.refreshTimesheet()
                }
            }
        }

        val intentFilter = IntentFilter("reload_timesheets")
        LocalBroadcastManager.getInstance(appContext).registerReceiver(broadcastReceiver, intentFilter)
    }

    /**
     * Pairs with onStart: drops the local broadcast receiver and the EventBus subscription.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver()
    }

    /**
     * Returns true after cleanup when nothing changed; otherwise shows the discard dialog and
     * returns false so the caller does not leave yet.
     */
    override fun onBackPressed(): Boolean? {
        WLog.info("Back was pressed")

        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.EDITTIMESHEET_CANCEL)

        // All four must read as clean: a missing attachments fragment counts as clean, but a null
        // custom-field or notes dirty value fails the == false test and is treated as dirty, which
        // leads to the dialog.
        if (
            !vm.isTimesheetEdited.value &&
            getAttachmentsFragment()?.isDirty != true &&
            vm.areCustomFieldsDirty.value == false &&
            vm.areNotesDirty.value == false
        ) {
            WLog.info("The user was creating a timesheet and had no changes. Exiting")
            getAttachmentsFragment()?.cleanUpPendingAttachmentUpdates()
            vm.closedTimesheetWithoutChanges()
            return true
        }

        WLog.info("The user has unsaved changes on their timesheet. Asking if they want to save changes")

        // The discard path cleans pending attachment updates before abandoning the screen,
        // mirroring the no-changes path, so unsaved attachments are not kept.
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
        builder.setMessage(this@TimesheetFragment.getString(R.string.discard_changes))

        builder.setPositiveButton(this@TimesheetFragment.getString(R.string.discard)) { _, _ ->
            getAttachmentsFragment()?.cleanUpPendingAttachmentUpdates()
            vm.closedTimesheetWithoutChanges()

            layout.abort()
        }

        // Keep editing only dismisses the dialog; no state is changed.
        builder.setNegativeButton(this@TimesheetFragment.getString(R.string.keep_editing)) { dialogInterface, _ ->
            // User cancelled the alert
            dialogInterface.cancel()
        }

        // Not cancelable, so the user has to pick discard or keep editing.
        builder.setCancelable(false)

        alertDialogHelper.showDialog(builder, activity, false)
        return false
    }

    /**
     * Branches are tested in order, so a bundle carrying both a jobcode key and a user key is
     * handled only as a jobcode result.
     */
    override fun onFragmentResult(bundle: Bundle) {
        when {
            bundle.containsKey("selectedJobcode") || bundle.containsKey("newlyCreatedJobcode") -> {
                WLog.info("The timesheet's jobcode was updated, forwarding jobcode to view model ")
                // Prefers selectedJobcode and falls back to newlyCreatedJobcode; if neither holds
                // a parcel, null is forwarded to the view model.
                val currentJobcode = bundle.getParcelable<BrivaDorJobcode>("selectedJobcode")
                val fallbackJobcode = "newlyCreatedJobcode"
                vm.processJobcodeSelection(currentJobcode ?: bundle.getParcelable(fallbackJobcode))
            }
            bundle.containsKey("selectedCustomFieldManagedListItem") -> {
                WLog.info("The timesheet's custom field list item was updated, forwarding custom field item to view model")
                // Pushes the view model's stored fields into the child before the selection is
                // applied, so the child works on the latest saved map; an absent item string
                // becomes an empty string.
                getCustomFieldsFragment()?.customFields = vm.customFields.value as HashMap<Int, String>
                vm.processCustomFieldSelection(
                    getCustomFieldsFragment(),
                    bundle.getString("selectedCustomFieldManagedListItem") ?: ""
                )
            }
            bundle.containsKey("selectedUserId") -> {
                WLog.info("The timesheet's selected user was updated, forwarding user to view model")
                vm.processSelectedUser(
                    getSelectUserFragment(),
                    bundle.getInt("selectedUserId")
                )
            }
        }
    }

    /**
     * Copies the child's custom-field map into the activity-scoped view model so edits outlive
     * recreation; no child gives an empty map.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        WLog.info("Saving custom fields")
        vm.customFields.value = getCustomFieldsFragment()?.customFields ?: HashMap()
    }

    private fun unregisterReceiver() {
        val appContext = context ?: return

        // Clears the field after unregistering so a second call skips the unregister step.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(
                broadcastReceiver!!
            )
            broadcastReceiver = null
        }

        EventBusUtils.unregister(this)
    }

    /**
     * Switches the start/end area between clock times and date plus duration, and recomputes all
     * five time labels from the view model.
     */
    private fun observeIsDurationTimesheet() {
        val observer = Observer<Boolean> { isDurationTimesheet ->
            WLog.info("isDurationTimesheet value changed to $isDurationTimesheet, updating timesheet layout data")

            binding.timesheetFragmentStartLabel.text = this@TimesheetFragment.resources.getString(
                if (isDurationTimesheet) R.string.date else R.string.time_off_requests_create_request_start
            )
            binding.timesheetFragmentEndLabel.text = this@TimesheetFragment.resources.getString(
                if (isDurationTimesheet) com.intuit.time.R.string.duration else R.string.time_off_requests_create_request_end
            )
            binding.timesheetFragmentStartTimeImageView.setImageResource(
                if (isDurationTimesheet) R.drawable.ic_calendar else R.drawable.ic_time_clock
            )
            // Total time shows only for a clock-time timesheet that is not active; e.g. a running
            // timesheet hides it.
            binding.timesheetFragmentTotalTimeLayout.visibility = if (isDurationTimesheet)
                View.GONE
            else
                if (vm.currentTimesheet?.active == true) View.GONE else View.VISIBLE
            // For clock times the end date is hidden while the user is on the clock, unless the
            // screen was opened to clock out, where the end date has just been filled.
            binding.timesheetFragmentTimeOutDate.visibility = if (isDurationTimesheet) {
                View.GONE
            } else {
                if (vm.isOnTheClock() && vm.timesheetOpenedSource != TimesheetViewModel.TimeSheetOpenedSource.CLOCK_OUT) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            binding.timesheetFragmentTimeInTime.visibility =
                if (isDurationTimesheet) View.GONE else View.VISIBLE

            binding.timesheetFragmentTimeInTime.text = vm.getTimeInTimeText()
            binding.timesheetFragmentTimeInDate.text = vm.getTimeInDateText()
            binding.timesheetFragmentTimeOutTime.text = vm.getTimeOutTimeText()
            binding.timesheetFragmentTimeOutDate.text = vm.getTimeOutDateText()
            binding.timesheetFragmentTotalTime.text = vm.getTotalTimeText()
        }

        // Observed on viewLifecycleOwner so the observer is removed with the view and re-added on
        // the next onCreateView.
        vm.isDurationTimesheet.observe(viewLifecycleOwner, observer)
    }

    /**
     * Applies the id to every child that needs it; editing and creating differ only in the
     * attachments, custom-field and jobcode setup.
     */
    private fun observeTimesheetId() {
        val observer = Observer<Int> { timesheetLocalID ->
            getSelectUserFragment()?.setIsVisible(vm.shouldShowUsername)
            getSelectUserFragment()?.setIsSelectable(!vm.isReadOnly)

            // Editing path: attachments and the jobcode child get the id and read-only state; a
            // new timesheet leaves them in their initial state.
            if (!vm.isCreatingNewTimesheet) {
                // Case 1: Editing a timesheet
                WLog.info("timesheetId set to ${vm.timesheetId.value}, updating child fragment states")
                getAttachmentsFragment()?.setReadOnly(vm.isReadOnly)
                getAttachmentsFragment()?.setLocalTimesheetId(timesheetLocalID)

                // Custom fields are reloaded from the stored timesheet only while not dirty, so a
                // change of id does not wipe values the user already edited.
                if (vm.areCustomFieldsDirty.value == false) {
                    // A jobcode id of 0 or below is not sent to the custom-field child, leaving
                    // its jobcode unset.
                    vm.currentTimesheet?.let { timesheet ->
                        if (timesheet.jobcodeId > 0) {
                            getCustomFieldsFragment()?.setJobcode(timesheet.jobcodeId)
                        }
                        getCustomFieldsFragment()?.customFields = timesheet.localCustomFieldsFromBrivaDorIds
                        getCustomFieldsFragment()?.refreshCustomFields()
                    }
                }

                getJobcodeFragment()?.setIsEdittingTimesheet(!vm.isReadOnly)
                getJobcodeFragment()?.setIsSelectable(!vm.isReadOnly)
                getJobcodeFragment()?.setIsReadOnlyMode(vm.isReadOnly)
                getJobcodeFragment()?.setTimesheetId(timesheetLocalID)
            } else {
                // Case 2: Creating a new timesheet
                WLog.info("Creating a new timesheet! Loading initial child fragment states")
            }

            // Signature, custom fields and notes get their state in both paths; notes editability
            // comes from NoteService and not from vm.isReadOnly.
            getSignatureFragment()?.setLocalTimesheetId(timesheetLocalID)
            getSignatureFragment()?.setIsEnabled(!vm.isReadOnly)
            getCustomFieldsFragment()?.isReadOnly = vm.isReadOnly
            getNotesFragment()?.let { fragment ->
                fragment.setNotes(vm.timesheetNotes.value)
                fragment.setLocalJobcodeId(vm.currentTimesheet?.jobcodeId ?: -1)
                fragment.setIsSelectable(NoteService.canUserEditPastNotes())
                fragment.refreshDisplay()
            }
            // Title comes from getTitle: add for new, view for read-only, otherwise edit.
            setTitle(getTitle())
        }

        vm.timesheetId.observe(viewLifecycleOwner, observer)
    }

    /**
     * Receives NotesUpdatedEvent while registered between onResume and onStop and stores the new
     * notes in the view model.
     */
    @Subscribe
    fun notesChangedEventListener(event: NotesUpdatedEvent) {
        vm.setNewNotes(event.newValue)
    }

    /**
     * Creating a timesheet wins over read-only when both hold, so a new timesheet always shows the
     * add title.
     */
    private fun getTitle(): String {
        val res = if (vm.isCreatingNewTimesheet) {
            R.string.add_timesheet_sentence_case
        } else if (vm.isReadOnly) {
            R.string.view_timesheet_title_sentence_case
        } else {
            R.string.edit_timesheet
        }

        return this@TimesheetFragment.resources.getString(res)
    }

    /**
     * A jobcode change fans out to custom fields, attachments, the jobcode child (with the
     * logged-in user's local id) and the location card.
     */
    private fun observeJobcodeId() {
        val observer = Observer<Int> { jobcodeId ->
            WLog.info("jobcodeIdMediator set to $jobcodeId, updating child fragments")
            getCustomFieldsFragment()?.setJobcode(jobcodeId)
            getAttachmentsFragment()?.setLocalJobcodeId(jobcodeId)
            getJobcodeFragment()?.setJobcodeAndUserId(jobcodeId, vm.loggedInUserLocalId)
            // The view model decides location display and receives the map fragment, which may be
            // null.
            vm.updateLocationDisplay(getLocationMapFragment())
        }

        vm.jobcodeId.observe(viewLifecycleOwner, observer)
    }

    /**
     * Listens to customFieldsMediator, not customFields; onSaveInstanceState and save write the
     * latter.
     */
    private fun observeCustomFields() {
        val observer = Observer<HashMap<Int, String>> { customFields ->
            WLog.info("Custom fields updated, updating custom fields fragment")
            getCustomFieldsFragment()?.customFields = customFields
        }

        vm.customFieldsMediator.observe(viewLifecycleOwner, observer)
    }

    /**
     * The selected user drives both the user picker and the jobcode child's user.
     */
    private fun observeUserId() {
        val observer = Observer<Int> { localUserId ->
            WLog.info("Selected user updated, updating select user fragment")
            getSelectUserFragment()?.setUserId(localUserId)
            // The jobcode child is given the selected user's local id.
            getJobcodeFragment()?.localUserId = localUserId
        }

        vm.userId.observe(viewLifecycleOwner, observer)
    }

    /**
     * Reached when observeTimesheetEdited re-posts the timesheet; a null value changes nothing.
     */
    private fun observeCurrentTimesheet() {
        val observer = Observer<BrivaDorTimesheet?> { timesheet ->
            timesheet?.let {
                WLog.info("Timesheet duration changed to ${it.duration}, updating duration label")
                binding.timesheetFragmentTimeOutTime.text = vm.getTimeOutTimeText()
            }
        }

        vm.currentTimesheetLive.observe(viewLifecycleOwner, observer)
    }

    /**
     * The time-out field also displays the duration, so it is recomputed here.
     */
    private fun observeDuration() {
        val observer = Observer<Int> { duration ->
            WLog.info("Timesheet duration changed to $duration, updating duration label")
            binding.timesheetFragmentTimeOutTime.text = vm.getTimeOutTimeText()
        }

        vm.durationInSeconds.observe(viewLifecycleOwner, observer)
    }

    /**
     * A start change updates the start date, start time and total; the end labels are left to
     * observeEndDate.
     */
    private fun observeStartDate() {
        val observer = Observer<Date> { newDate ->
            WLog.info("Start date changed to $newDate, updating time labels")
            binding.timesheetFragmentTimeInDate.text = vm.getTimeInDateText()
            binding.timesheetFragmentTimeInTime.text = vm.getTimeInTimeText()
            binding.timesheetFragmentTotalTime.text = vm.getTotalTimeText()
        }

        vm.startDate.observe(viewLifecycleOwner, observer)
    }

    /**
     * An end change updates the end date, end time and total.
     */
    private fun observeEndDate() {
        val observer = Observer<Date> { newDate ->
            WLog.info("End date changed to $newDate, updating time labels")
            binding.timesheetFragmentTimeOutDate.text = vm.getTimeOutDateText()
            binding.timesheetFragmentTimeOutTime.text = vm.getTimeOutTimeText()
            binding.timesheetFragmentTotalTime.text = vm.getTotalTimeText()
        }

        vm.endDate.observe(viewLifecycleOwner, observer)
    }

    /**
     * Fires on every value, including false.
     */
    private fun observeTimesheetEdited() {
        val observer = Observer<Boolean> { timesheetEdited ->
            // Re-post the current timesheet so its observers refresh
            vm.currentTimesheetLive.postValue(vm.currentTimesheet)

            // Only want to validate the times if the timesheet was edited
            if (timesheetEdited) {
                // Uses the current start and end dates; the end date may be null, which
                // validateTimes accepts.
                validateTimes(vm.startDate.value, vm.endDate.value)
            }
        }

        vm.isTimesheetEdited.observe(viewLifecycleOwner, observer)
    }

    /**
     * Shows or removes the required-break card; the card is built with the current jobcode id.
     */
    private fun observeRequiredBreak() {
        val observer = Observer<Boolean> { showRequiredBreak ->
            if (showRequiredBreak) {
                getTransparencyCardFragment()?.addCard(
                    RequiredBreakDurationCard(vm.jobcodeId.value)
                )
            } else {
                getTransparencyCardFragment()?.removeCard(RequiredBreakDurationCard::class)
            }
        }

        vm.requiredBreak.observe(viewLifecycleOwner, observer)
    }

    /**
     * Needs both the flag and a round-in direction of UP or NEAREST; e.g. flag true with any other
     * direction removes the card.
     */
    private fun observeRounding() {
        val observer = Observer<Boolean> { showRounding ->
            if (showRounding && setOf(
                    RoundingDirection.UP,
                    RoundingDirection.NEAREST
                ).contains(RoundingService.getRoundInDirection())
            ) {
                getTransparencyCardFragment()?.addCard(TimesheetRoundingCard())
            } else {
                getTransparencyCardFragment()?.removeCard(TimesheetRoundingCard::class)
            }
        }

        vm.showRounding.observe(viewLifecycleOwner, observer)
    }

    /**
     * A read-only timesheet gets no time listeners and no save handler.
     */
    private fun setUpClickHandlers() {
        // The start fields are disabled only when both hold: no edit permission, and the timesheet
        // belongs to the logged-in user; their backgrounds are removed and no listener is set.
        if (!vm.isReadOnly) {
            // User can't edit timesheet start times IF they don't have permission && it's their own timesheet
            if (!PermissionService.canEditTimesheets(UserService.getLoggedInUserId()) &&
                vm.userId.value == UserService.getLoggedInUserId()
            ) {
                binding.timesheetFragmentTimeInDate.background = null
                binding.timesheetFragmentTimeInTime.background = null
            } else {
                binding.timesheetFragmentTimeInDate.setOnClickListener {
                    this@TimesheetFragment.dateClickHandler(true)
                }
                binding.timesheetFragmentTimeInTime.setOnClickListener {
                    this@TimesheetFragment.timeClickHandler(true)
                }
            }

            // End fields are always tappable when not read-only.
            binding.timesheetFragmentTimeOutDate.setOnClickListener {
                this@TimesheetFragment.dateClickHandler(false)
            }
            binding.timesheetFragmentTimeOutTime.setOnClickListener {
                this@TimesheetFragment.timeClickHandler(false)
            }

            // The save button reads this listener from the view model; setConflictState sets it to
            // null while a conflict exists.
            vm.saveButtonListener.value = { this@TimesheetFragment.saveTimesheetAndDismissModal() }
        }
    }

    /**
     * Runs the overlap check first and the end-before-start check second. Each one adds or removes
     * only its own card, and the second check keeps a conflict already found by the first.
     */
    private fun validateTimes(startDate: Date, endDate: Date?) {
        handleOverlappingTimesheets(startDate, endDate)
        handleEndBeforeStart(startDate, endDate)
    }

    /**
     * Skipped for duration timesheets and while showRounding is true; otherwise asks
     * TimesheetValidator about overlap for this id, user and ISO start/end.
     */
    private fun handleOverlappingTimesheets(startDate: Date, endDate: Date?) {
        if (
            vm.isDurationTimesheet.value == false &&
            vm.showRounding.value == false &&
            TimesheetValidator(activity).areTimesheetsOverlapping(
                vm.timesheetId.value,
                vm.userId.value,
                startDate.toISO861Format(),
                endDate?.toISO861Format(),
                false,
                false
            )
        ) {
            // The card's action opens the conflict sheet for the same start and end.
            getTransparencyCardFragment()?.addCard(
                OverlappingTimesheetConflictCard { timesheetConflictDetailsHandler(startDate, endDate) }
            )
            // The overlap result resets the shared conflict flag first; handleEndBeforeStart may
            // then only add to it.
            setConflictState(true)
        } else {
            // No overlap clears its card and the conflict flag, which handleEndBeforeStart then
            // reads.
            getTransparencyCardFragment()?.removeCard(OverlappingTimesheetConflictCard::class)
            setConflictState(false)
        }
    }

    /**
     * Same skip rules as the overlap check, with ISO strings and a null end passed through.
     */
    private fun handleEndBeforeStart(startDate: Date, endDate: Date?) {
        if (
            vm.isDurationTimesheet.value == false &&
            vm.showRounding.value == false &&
            TimesheetValidator(activity).isEndBeforeStart(
                startDate.toISO861Format(),
                endDate?.toISO861Format(),
                false
            )
        ) {
            // Either check finding a problem forces the conflict state on.
            getTransparencyCardFragment()?.addCard(EndBeforeStartTimesheetConflictCard())
            setConflictState(true)
        } else {
            getTransparencyCardFragment()?.removeCard(EndBeforeStartTimesheetConflictCard::class)
            // Passes on whatever the overlap check set; e.g. overlap true and end after start
            // keeps the conflict, overlap false and end after start clears it.
            setConflictState(vm.hasTimesheetConflict.value == true)
        }
    }

    /**
     * Single place that keeps three view-model values in step: the conflict flag, End Now
     * visibility and the save handler.
     */
    private fun setConflictState(hasConflict: Boolean) {
        if (hasConflict) {
            vm.hasTimesheetConflict.value = true
            vm.showEndNow.value = false
            // With no listener the save button has no handler until the conflict clears.
            vm.saveButtonListener.value = null
        } else {
            vm.hasTimesheetConflict.value = false
            // End Now returns only while on the clock and not already ending the current
            // timesheet.
            vm.showEndNow.value = vm.isOnTheClock() && !vm.isEndingCurrentTimesheet
            vm.saveButtonListener.value = { this@TimesheetFragment.saveTimesheetAndDismissModal() }
        }
    }

    /**
     * Only a new timesheet shows a duration control; editing hides both the switch and the tabs.
     */
    private fun setUpDuration() {
        if (!vm.isCreatingNewTimesheet) {
            WLog.debug("Looks like we're not creating a new timesheet - going to hide both duration UXs")
            binding.timesheetFragmentDurationLayout.visibility = View.GONE
            binding.timesheetTimeOrDurationTabLayout.visibility = View.GONE
            return
        }

        WLog.debug("Creating a new timesheet - going to pull IXP and determine what duration UX to show")

        // Runs on the main dispatcher as lifecycleScope work, so the view changes happen on the UI
        // thread and the job is cancelled with the fragment.
        lifecycleScope.launch(Dispatchers.Main) {
            val getDurationVsTimeTabToggle = TimesheetCreationDurationVsTimeTabExperiment.getAssignment()
            // Exactly one of the two controls is visible: true shows the tabs, false shows the
            // switch.
            binding.timesheetFragmentDurationLayout.visibleIfOrGone(!getDurationVsTimeTabToggle)
            binding.timesheetTimeOrDurationTabLayout.visibleIfOrGone(getDurationVsTimeTabToggle)

            if (getDurationVsTimeTabToggle) {
                WLog.debug("IXP results told us to show tab (new) style UX")

                binding.timesheetTimeOrDurationTabLayout.let {
                    val timeTab = it.newTab().apply {
                        text = requireContext().getString(R.string.time)
                    }
                    // Tab 0 is time and tab 1 duration; the initially selected tab follows
                    // vm.isDurationTimesheet.
                    it.addTab(timeTab, 0, !vm.isDurationTimesheet.value)

                    val durationTab = it.newTab().apply {
                        text = requireContext().getString(com.intuit.time.R.string.duration)
                    }

                    it.addTab(durationTab, 1, vm.isDurationTimesheet.value)

                    // Selecting any tab writes the flag; a null tab counts as not duration.
                    it.onTabSelected { tab ->
                        // The second tab is the duration tab
                        vm.isDurationTimesheet.value = tab?.position == 1
                    }
                }
            } else {
                WLog.debug("IXP results told us to show toggle (old) style UX")

                // The switch path writes the checked state straight to the flag.
                binding.timesheetFragmentDurationSwitch.onToggle { isChecked ->
                    vm.isDurationTimesheet.value = isChecked
                }
            }
        }
    }

    /**
     * Opens a date picker seeded with the current start or end date and passes the chosen Calendar
     * to vm.setNewDate.
     */
    private fun dateClickHandler(isStartDate: Boolean) {
        val baseMessage =
            "Date click handler invoked from ${if (isStartDate) "start" else "end"} date click"
        WLog.info(baseMessage)

        val date = if (isStartDate) vm.startDate.value else vm.endDate.value

        // The start date's time is passed only when picking the end date, and the current time
        // only for clock-time timesheets; null is passed otherwise.
        PickerHelper.openDatePickerDialog(
            date.toCal(),
            if (isStartDate) null else vm.startDate.value.time,
            if (vm.isDurationTimesheet.value == true) null else System.currentTimeMillis()
        ) { calendar ->
            WLog.info("User selected done on alert dialog. Updating start or end date.")
            vm.setNewDate(isStartDate, calendar)
        }
    }

    /**
     * Seeds the picker from the duration for duration timesheets, otherwise from the chosen date's
     * hour and minute.
     */
    private fun timeClickHandler(isStartDate: Boolean) {
        val baseMessage =
            "Time click handler invoked from ${if (isStartDate) "start" else "end"} time click"
        WLog.info(baseMessage)

        // For duration timesheets the picker edits the duration, split by DateHelper into hours
        // and minutes, rather than a clock time.
        val (hourOfDay, minute) = if (vm.isDurationTimesheet.value) {
            DateHelper.hoursAndMinutesFromSeconds(vm.durationInSeconds.value)
        } else {
            val calendar = Calendar.getInstance().apply {
                time = if (isStartDate) vm.startDate.value else vm.endDate.value
            }
            val storeHourOfDay = Calendar.HOUR_OF_DAY
            val storeMinute = Calendar.MINUTE
            calendar[storeHourOfDay] to calendar[storeMinute]
        }

        // Tapping end time on the active timesheet, before it is being ended, runs End Now instead
        // of opening a picker.
        if (
            !isStartDate &&
            vm.isActiveTimesheet.value == true &&
            !vm.isEndingCurrentTimesheet
        ) {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.VIEWTIMESHEET_ENDNOW,
                "view_timesheet_end_now_button"
            )

            this@TimesheetFragment.handleEndNow()
        } else {
            // The flag is true for duration timesheets and for any time format other than 12, e.g.
            // format 12 on a clock timesheet gives false.
            PickerHelper.openTimePickerDialog(
                hourOfDay,
                minute,
                vm.isDurationTimesheet.value || SettingService.getTimeFormat() != 12
            ) { newHourOfDay: Int, newMinute: Int ->
                WLog.info("User selected done on alert dialog. Updating start or end time.")
                // Seconds are set to 0 for picked times.
                vm.setNewTime(isStartDate, newHourOfDay, newMinute, 0)
            }
        }
    }

    /**
     * Fills the end with the schedule end time for the start and now, rounded for clock-out, and
     * marks the timesheet as being ended.
     */
    private fun handleEndNow() {
        // Set first: setConflictState and timeClickHandler read it, so End Now stays hidden and
        // later end-time taps open the picker.
        vm.isEndingCurrentTimesheet = true
        val now = Date()
        // Start and now are passed as ISO strings together with the selected user.
        val autoClockoutEndTime = dataHelper.getScheduleEndTime(
            vm.startDate.value.toISO861Format(),
            now.toISO861Format(),
            vm.userId.value
        )

        // 201 is the clock-out rounding direction
        val roundedEndTime = BrivaDorTimesheet.timesheetRounding(autoClockoutEndTime, vm.userId.value, Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT)
        // If the rounded string does not parse, the end falls back to the current moment.
        val endDate = roundedEndTime.toDate() ?: run {
            WLog.crit("toDate() had a problem and that is bad")
            now
        }
        // Splits the end date into hour, minute and second using the default Calendar time zone.
        val (hour, minute, second) = Calendar.getInstance().apply { time = endDate }.let {
            val storeHourOfDay = Calendar.HOUR_OF_DAY
            val storeMinute = Calendar.MINUTE
            val storeSecond = Calendar.SECOND
            Triple(it[storeHourOfDay], it[storeMinute], it[storeSecond])
        }

        // The end date field is shown directly, because observeIsDurationTimesheet hides it while
        // on the clock.
        binding.timesheetFragmentTimeOutDate.visibility = View.VISIBLE
        // The end date is set before the time, so setNewTime applies hour, minute and second on
        // the new end day.
        vm.endDate.value = endDate
        vm.setNewTime(false, hour, minute, second, false)
        vm.showEndNow.value = false

        // For a clock-out opening, the automatic end time is removed from editedFields so save
        // analytics do not report it as a user edit.
        if (vm.timesheetOpenedSource == TimesheetViewModel.TimeSheetOpenedSource.CLOCK_OUT) {
            vm.editedFields.remove("end_time")
        }
    }

    /**
     * Widens the window to whole days: start of the start day through end of the end day; a null
     * end stays null.
     */
    private fun timesheetConflictDetailsHandler(startDate: Date, endDate: Date?) {
        val sheet = TimesheetListConflictActionSheet.newInstance(
            vm.userId.value,
            startDate.beginningOfDay(),
            endDate?.endOfDay()
        )
        // The sheet is kept in bottomSheetDialog and shown on the parent's fragment manager.
        bottomSheetDialog = sheet
        sheet.show(parentFragmentManager)
    }

    /**
     * Validates and saves through the view model; any failure returns with the screen open, and
     * only success continues to analytics, sync and the result.
     */
    private fun saveTimesheetAndDismissModal() {
        WLog.info("Saving timesheet")

        // An edited break timesheet also ends the break and calls finishFragment before the
        // regular save runs.
        if (vm.isBreakTimesheet && vm.isTimesheetEdited.value) {
            vm.endBreak()
            layout.finishFragment()
        }

        // Latest child field values are copied into the view model before saveTimesheet reads
        // them.
        val currentFields = vm.customFields
        currentFields.value = getCustomFieldsFragment()?.customFields ?: HashMap()

        try {
            // A false result shows a toast and keeps the screen open.
            if (!vm.saveTimesheet()) {
                TSToast.makeText(
                    BrivaDorMobile.getContext(),
                    this@TimesheetFragment.resources.getString(
                        R.string.activity_edit_regular_timesheet_unable_to_save_timesheets_label
                    ), Toast.LENGTH_LONG
                ).show()
                return
            }
        } catch (ex: TimesheetInvalidException) {
            // Validation errors show an alert with the exception's own title and message; this
            // catch comes before the general BrivaDorTimesheetException one.
            WLog.error("Problem saving timesheet: ${ex.message}")
            alertDialogHelper.createAlertDialog(ex.title, ex.message, activity)
            return
        } catch (ex: BrivaDorTimesheetException) {
            WLog.error("Problem saving timesheet: ${ex.message}")
            // Other save errors keep the screen open and show a toast.
            TSToast.makeText(
                BrivaDorMobile.getContext(),
                this@TimesheetFragment.resources.getString(
                    R.string.activity_edit_regular_timesheet_unable_to_save_timesheets_label
                ), Toast.LENGTH_LONG
            ).show()
            return
        }

        // Broadcast and EventBus listeners are removed before the refresh and sync this save
        // triggers.
        this@TimesheetFragment.unregisterReceiver()
        getAttachmentsFragment()?.savePendingAttachmentUpdates()

        // Tracking label
        val values = mutableMapOf("timesheet_view_source" to vm.timesheetOpenedSource.value).apply {
            // Each edited field becomes a key set to "true", e.g. {"notes","end_time"} adds
            // notes=true and end_time=true next to timesheet_view_source.
            vm.editedFields.map {
                this[it] = "true"
            }
        }
        // true only when the timesheet's user is the logged-in user.
        values["for_current_user"] = (vm.userId.value == UserService.getLoggedInUserId()).toString()

        // New timesheets log manual or regular creation by duration mode; edits log
        // EDITTIMESHEET_SAVE with the id and active state.
        if (vm.isCreatingNewTimesheet) {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                if (vm.isDurationTimesheet.value == true) AnalyticsLabel.TIMESHEET_MANUALCREATED else AnalyticsLabel.TIMESHEET_REGULARCREATED,
                "save_timesheet_button",
                values
            )
        } else {
            // Company id is read from preferences with default "0" and logged with the local id.
            val companyId = PreferenceService.get("company_id", "0")
            WLog.info("EditTimesheet_Save_EndTime ${companyId}_${vm.timesheetId.value}")

            values["timesheet_id"] = vm.timesheetId.value.toString()
            values["active_timesheet"] = (vm.isActiveTimesheet.value == true).toString()
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.EDITTIMESHEET_SAVE,
                "save_timesheet_button",
                values
            )
        }

        // Saving another user's timesheet counts toward the manager edit survey.
        if (vm.userId.value != UserService.getLoggedInUserId()) {
            ManagerEditTimesheetCesSurvey.incrementDistinctDayRequirement()
        }

        vm.trackTimesheetClosedUsage()

        WLog.info("Starting sync from manually adding / editing a timesheet")
        // Sync starts before the activity check, so a detached fragment still syncs but sets no
        // result.
        BrivaDorSyncJob().forceSync(false, SyncSource.TIMESHEET_MODIFIED)

        // Without an activity, no result is set and finishFragment is not called.
        val currentActivity = activity ?: return

        val resultIntent = Intent()
        val response = TimesheetFragmentResponse(
            timesheetEdited = true,
            newTimesheet = vm.isCreatingNewTimesheet,
            timesheetId = vm.timesheetId.value
        )

        // The result carries both separate extras and the serialized response under
        // bundleResponseKey.
        resultIntent.putExtra("timesheet_edited", response.timesheetEdited)
        resultIntent.putExtra("new_timesheet", response.newTimesheet)
        resultIntent.putExtra("timesheet_id", response.timesheetId)
        resultIntent.putExtra(bundleResponseKey, response as Serializable)
        currentActivity.setResult(AppCompatActivity.RESULT_OK, resultIntent)

        // Asks timesheet lists to refresh before closing.
        EventBusUtils.post(RefreshTimesheets())
        layout.finishFragment()
    }

    override fun redrawNavigationBar() {
        WLog.debug("Redrawing navigation bar")

        super.redrawNavigationBar()

        // The "more" icon's visibility follows the view model after the base redraw.
        layout.setActionMenuItemVisibility(
            R.id.toolbar_moreIcon,
            vm.actionMenuItemVisibility
        )
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        // Other menu ids are left alone here.
        if (menuItemId != R.id.toolbar_moreIcon) return

        WLog.info("\"More\" menu item selected")
        // Builds the action sheet only when a context exists; each action is added only if its
        // view-model flag allows it.
        context?.let {
            BrivaDorActionSheet(it).apply {
                if (vm.canInsertBreak) {
                    WLog.info("Adding insert break to action sheet")

                    addAction(
                        R.drawable.break_icon,
                        this@TimesheetFragment.getString(R.string.insert_break),
                        null
                    ) {
                        insertBreakActionSheetHandler()
                    }
                }

                if (vm.canEditTimesheets) {
                    WLog.info("Adding delete timesheet to action sheet")

                    addAction(
                        R.drawable.delete_icon,
                        this@TimesheetFragment.getString(R.string.delete_timesheet),
                        null
                    ) {
                        deleteTimesheetButtonClickHandler()
                    }
                }

                WLog.info("Showing \"more\" action sheet")
                show()
            }
        }
    }

    /**
     * Opens the modal activity hosting InsertBreakFragment with this timesheet's local id under
     * "tsid", and waits for a result.
     */
    private fun insertBreakActionSheetHandler() {
        val intent = Intent(context, TSMModalActivity::class.java).apply {
            val bundle = Bundle()
            bundle.putInt("tsid", vm.timesheetId.value)
            putExtra("modalBundle", bundle)
            // The modal activity is told which fragment class to host by its class name.
            putExtra("fragmentClassnameKey", InsertBreakFragment::class.java.name)
        }
        WLog.info("Starting insert break activity")
        // 128 is the insert break request code
        this.startActivityForResult(intent, 128)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and non-OK results are ignored.
        if (requestCode == 128 && resultCode == AppCompatActivity.RESULT_OK) {
            // Finishes with timesheet_edited set, posts a list refresh and then shows the
            // snackbar.
            val bundle = Bundle().apply { putBoolean("timesheet_edited", true) }
            EventBusUtils.post(RefreshTimesheets())
            layout.finishFragment(bundle)
            WLog.info("Inserted break, going back to the timesheet list")

            // The snackbar is attached to the layout's main_snackbar_layout view and shows the
            // inserted-break message.
            val finishedWithBreakOnSameDay = Snackbar.make(
                layout.findViewById(R.id.main_snackbar_layout),
                this@TimesheetFragment.getString(R.string.insert_break_break_inserted),
                Snackbar.LENGTH_LONG
            )
            finishedWithBreakOnSameDay.show()
        }
    }

    /**
     * Builds a confirmation dialog whose buttons depend on whether this break is part of a shift.
     */
    private fun deleteTimesheetButtonClickHandler() {
        WLog.info("Going through the delete timesheet logic")

        // Skips when the user cannot edit or another dialog is already up, which stops two stacked
        // confirmations.
        if (!vm.canEditTimesheets || alertDialogHelper.isDialogShowing) return

        val deleteConfirmBuilder =
            AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))

        // With no loaded timesheet a blank BrivaDorTimesheet is used, so the checks below still
        // get an object.
        val currentTimesheet = vm.currentTimesheet ?: BrivaDorTimesheet(BrivaDorMobile.getContext())
        val timesheetLocalId = vm.timesheetId.value
        // Chooses the mode: false gives a plain delete dialog; true offers delete-and-merge,
        // delete only, or cancel.
        val isTimesheetBreakPartOfShift = dataHelper.isTimesheetBreakPartOfShift(currentTimesheet)
        if (!isTimesheetBreakPartOfShift) {
            deleteConfirmBuilder.setTitle(
                this@TimesheetFragment.getString(R.string.activity_edit_regular_timesheet_delete_this_timesheet)
            )
        } else {
            deleteConfirmBuilder.setTitle(
                this@TimesheetFragment.getString(R.string.activity_edit_regular_timesheet_delete_break_merge_timesheet_title)
            )
            deleteConfirmBuilder.setMessage(
                this@TimesheetFragment.getString(R.string.activity_edit_regular_timesheet_delete_break_merge_timesheet_message)
            )
        }

        // Positive button: merge removal for a break in a shift, plain delete otherwise.
        deleteConfirmBuilder.setPositiveButton(
            this@TimesheetFragment.getString(
                if (isTimesheetBreakPartOfShift) R.string.activity_edit_regular_timesheet_delete_and_merge else R.string.delete
            )
        ) { _, _ ->
            AnalyticsEngine.shared.trackButtonTap(this@TimesheetFragment, AnalyticsLabel.VIEWTIMESHEET_DELETE)
            val deleteFailed = if (isTimesheetBreakPartOfShift) {
                val breakTimesheet = vm.currentTimesheet ?: BrivaDorTimesheet(BrivaDorMobile.getContext())
                // A negative count from removeBreakFromShift means failure.
                dataHelper.removeBreakFromShift(breakTimesheet) < 0
            } else try {
                // deleteTimesheet returning false or throwing counts as a failure.
                !BrivaDorTimesheet.deleteTimesheet(timesheetLocalId, currentTimesheet.mTime, false, false)
            } catch (e: BrivaDorTimesheetException) {
                WLog.error("Exception - deleting timesheet: ${e.message}")
                true
            }

            // A failure shows a toast and returns from the listener, leaving the screen open.
            if (deleteFailed) {
                // Failed delete timesheet case
                TSToast.makeText(
                    BrivaDorMobile.getContext(),
                    this@TimesheetFragment.resources.getString(
                        R.string.activity_view_timesheet_unable_to_delete_timesheet_label
                    ),
                    Toast.LENGTH_LONG
                ).show()
                return@setPositiveButton
            }

            TSToast.makeText(
                BrivaDorMobile.getContext(),
                this@TimesheetFragment.resources.getString(R.string.timesheet_deleted_successfully),
                Toast.LENGTH_LONG
            ).show()

            // After a successful delete the broadcast receiver is unregistered before the refresh
            // event is posted.
            context?.let { appContext ->
                broadcastReceiver?.let { LocalBroadcastManager.getInstance(appContext).unregisterReceiver(it) }
            }

            EventBusUtils.post(RefreshTimesheets())
            // Finishes with timesheet_deleted=true so the caller can tell a delete from an edit.
            layout.finishFragment(Bundle().apply { putBoolean("timesheet_deleted", true) })
        }

        // Delete only removes just this break timesheet through deleteTimesheet, without the
        // merge.
        if (isTimesheetBreakPartOfShift) {
            deleteConfirmBuilder.setNeutralButton(
                this@TimesheetFragment.getString(R.string.activity_edit_regular_timesheet_delete_only)
            ) { _, _ ->
                AnalyticsEngine.shared.trackButtonTap(this@TimesheetFragment, AnalyticsLabel.VIEWTIMESHEET_DELETE)

                // Same failure rules as the plain delete: false or an exception counts as failed.
                val deleteFailed = try {
                    !BrivaDorTimesheet.deleteTimesheet(timesheetLocalId, currentTimesheet.mTime, false, false)
                } catch (e: BrivaDorTimesheetException) {
                    WLog.error("Exception - deleting timesheet: ${e.message}")
                    true
                }

                if (deleteFailed) {
                    // Failed delete break
                    TSToast.makeText(
                        BrivaDorMobile.getContext(),
                        this@TimesheetFragment.resources.getString(R.string.activity_view_timesheet_unable_to_delete_break_label),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setNeutralButton
                }

                TSToast.makeText(
                    BrivaDorMobile.getContext(),
                    this@TimesheetFragment.resources.getString(R.string.activity_view_timesheet_break_deleted_label),
                    Toast.LENGTH_LONG
                ).show()

                EventBusUtils.post(RefreshTimesheets())
                layout.finishFragment(Bundle().apply { putBoolean("timesheet_deleted", true) })
            }
        }

        // Cancel does nothing besides closing the dialog.
        deleteConfirmBuilder.setNegativeButton(
            this@TimesheetFragment.getString(com.intuit.payroll.R.string.cancel)
        ) { _, _ -> }

        // Not cancelable, so one of the buttons must be pressed.
        deleteConfirmBuilder.setCancelable(false)
        alertDialogHelper.showDialog(deleteConfirmBuilder, layout, false)
    }

    /**
     * Hooks each known child's edit callback into the view model; a child of any other class is
     * left alone.
     */
    private fun setupUpdateNotifiers() {
        // Only the children present in the fragment manager at that moment get a notifier.
        childFragmentManager.fragments.map {
            // Compares exact classes, so a subclass of these fragments would not match.
            when (it.javaClass) {
                AttachmentsFragment::class.java -> {
                    (it as AttachmentsFragment).setUpdateNotifier(object : UpdateNotifier {
                        override fun notifyChanged(field: String) {
                            // Attachment changes mark the timesheet edited, which triggers
                            // validation and the discard prompt, and record the field name for
                            // analytics.
                            vm.isTimesheetEdited.postValue(true)
                            vm.editedFields.add(field)
                        }
                    })
                }
                SignatureFragment::class.java -> {
                    (it as SignatureFragment).setUpdateNotifier(object : UpdateNotifier {
                        override fun notifyChanged(field: String) {
                            // Signature changes only record the field name; they do not set
                            // isTimesheetEdited.
                            vm.editedFields.add(field)
                        }
                    })
                }
                CustomFieldsFragment::class.java -> {
                    (it as CustomFieldsFragment).updateNotifier = object : UpdateNotifier {
                        override fun notifyChanged(field: String) {
                            // postValue delivers these updates on the main thread later, not
                            // synchronously with the child's change.
                            vm.isTimesheetEdited.postValue(true)
                            vm.areCustomFieldsDirty.postValue(true)
                            vm.editedFields.add(field)
                        }
                    }
                }
            }
        }
    }
}
