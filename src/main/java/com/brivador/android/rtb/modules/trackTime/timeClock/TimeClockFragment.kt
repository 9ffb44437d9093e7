/*
 * Runs the time clock tab, which clocks the user in and edits the running or draft timesheet
 * through a set of child fragments: start time picker, jobcode picker, custom fields, notes,
 * signature, attachments, location map and a card container. It shares an activity-scoped
 * TrackTimeViewModel with the parent TrackTimeFragment. onCreateView adds the children once and
 * wires LiveData observers. Each clockState emission then calls initializeTimeClock, which syncs
 * every child with the active timesheet, or with the draft when off the clock. Custom fields are
 * saved on a broadcast and again in onStop. The clock-in action is installed on the view model as
 * a lambda and cleared in onDestroy.
 */
package com.brivador.android.rtb.modules.trackTime.timeClock

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.performance.PerformanceManager
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentTimeClockBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.card.TransparencyCardFragment
import com.brivador.android.rtb.components.card.neutral.RequiredBreakDurationCard
import com.brivador.android.rtb.components.card.neutral.TimeEntryPermissionCard
import com.brivador.android.rtb.components.card.neutral.TimesheetRoundingCard
import com.brivador.android.rtb.components.time.DateTimeFragment
import com.brivador.android.rtb.modules.attachments.AttachmentsFragment
import com.brivador.android.rtb.modules.customFields.CustomFieldUi
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment
import com.brivador.android.rtb.modules.location.map.TimesheetMapCardFragment
import com.brivador.android.rtb.modules.location.map.createTimesheetMapCardFragment
import com.brivador.android.rtb.modules.notes.NoteService
import com.brivador.android.rtb.modules.notes.NotesFragment
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.rounding.RoundingDirection
import com.brivador.android.rtb.modules.rounding.RoundingService
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.rtb.modules.signature.SignatureFragment
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.TimesheetDateColumn
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.isBreakTimesheet
import com.brivador.android.rtb.modules.timesheetCrud.UpdateNotifier
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModelFactory
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListPermission
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.ClockInWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.rtb.modules.workflow.TimeClockTabWorkflow
import com.brivador.android.utils.TLog
import com.brivador.android.utils.getStringSafe
import com.brivador.android.utils.isSameDay
import com.brivador.android.utils.extensions.showIf

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Must be hosted as a child of TrackTimeFragment, because parentTrackTimeFragment casts
 * parentFragment unconditionally.
 */
class TimeClockFragment : BrivaDorFragment() {

    private lateinit var binding: FragmentTimeClockBinding
    lateinit var viewModel: TrackTimeViewModel

    private val PERFORMANCE_INTERACTION_NAME = "Timeclock"

    /**
     * Each child getter looks the fragment up again on every access, so it reflects the latest
     * committed transaction. The three non-null casts (custom fields, jobcode, transparency card)
     * rely on addChildFragments always adding those fragments; the nullable ones cover children
     * that are added only conditionally.
     */
    private val customFieldsFragment: CustomFieldsFragment
        get() = childFragmentManager.findFragmentById(R.id.timeClockFragmentCustomFieldsFragmentContainer) as CustomFieldsFragment

    private val notesFragment: NotesFragment?
        get() = childFragmentManager.findFragmentById(R.id.timeClockFragmentFragmentNotes) as? NotesFragment

    private val startTimeFragment: DateTimeFragment?
        get() = childFragmentManager.findFragmentById(R.id.timeClockStartTimeFragmentContainer) as? DateTimeFragment

    private val jobcodeFragment: JobcodeFragment
        get() = childFragmentManager.findFragmentById(R.id.timeClockJobcodeFragmentContainer) as JobcodeFragment

    private val transparencyCardFragment: TransparencyCardFragment
        get() = childFragmentManager.findFragmentById(R.id.timeClockFragmentTransparencyCardFragment) as TransparencyCardFragment

    private val signatureFragment: SignatureFragment?
        get() = childFragmentManager.findFragmentById(R.id.timeClockFragmentSignatureFragment) as? SignatureFragment

    private val attachmentsFragment: AttachmentsFragment?
        get() = childFragmentManager.findFragmentById(R.id.timeClockFragmentAttachmentsFragment) as? AttachmentsFragment

    private val locationFragment: TimesheetMapCardFragment?
        get() = childFragmentManager.findFragmentById(R.id.timeClockFragmentLocationFragment) as? TimesheetMapCardFragment

    /**
     * Throws ClassCastException if the parent is not a TrackTimeFragment. The view model factory
     * and the snackbar calls both depend on it.
     */
    val parentTrackTimeFragment: TrackTimeFragment
        get() = parentFragment as TrackTimeFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Starts a timed interaction under PERFORMANCE_INTERACTION_NAME; onResume ends it under
        // the same name.
        PerformanceManager.createWFTimedCustomerInteraction(PERFORMANCE_INTERACTION_NAME)

        binding = FragmentTimeClockBinding.inflate(inflater, container, false)
        // Scoped to the activity, so the instance is shared with other fragments of the same
        // activity and outlives this fragment. The factory is only used when no instance exists
        // yet.
        viewModel = ViewModelProvider(
            requireActivity(), TrackTimeViewModelFactory(parentTrackTimeFragment)
        ).get(TrackTimeViewModel::class.java)

        binding.vm = viewModel
        // Setting the lifecycle owner lets LiveData bound through binding.vm update the layout.
        binding.lifecycleOwner = this
        view = binding.root

        // After recreation the child fragment manager restores the existing children itself, so
        // adding them again would create duplicates.
        if (savedInstanceState == null) {
            addChildFragments()
        }
        // Runs on every view creation. The notes listener inside expects the notes fragment to be
        // findable already, which the synchronous commitNow in addChildFragments provides.
        addObservers()

        return view
    }

    override fun onStart() {
        super.onStart()

        // Each onStart builds a new receiver, and onStop unregisters it and nulls it. Receiving
        // the custom-field edit action saves the fields with failure alerts turned on.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && intent.action != null) {
                    when (intent.action) {
                        "timesheet_edited_custom_field" -> {
                            saveCustomFields(true)
                        }
                    }
                }
            }
        }

        // trying to make as little assumptions as possible in production, but we need context in order to create the LocalBroadcastManager
        val ctx = context ?: run {
            WLog.crit("No context during onStart! This will cause issues trying to save Custom Fields!")
            return
        }
        val act = activity ?: run {
            WLog.crit("No activity during onStart! This will cause issues trying to save Custom Fields!")
            return
        }
        val filter = IntentFilter("timesheet_edited_custom_field")
        // Registered both with the local broadcast manager and with the activity, so a broadcast
        // on either channel triggers the save. Both registrations are undone in onStop.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(broadcastReceiver, filter)
        act.registerReceiverWithApiCheck(broadcastReceiver, filter)
    }

    override fun onResume() {
        super.onResume()

        PerformanceManager.endWFTimedCustomerInteraction(PERFORMANCE_INTERACTION_NAME, true, false)

        // Re-evaluated on every resume, so a change to the mobile time entry permission takes
        // effect when the user returns to the tab.
        binding.timeclockFieldsLayout.showIf(PermissionService.hasMobileTimeEntryPermission())
    }

    override fun onStop() {
        super.onStop()
        // User leaves this fragment/tab, clear any persistent SnackBars about ongoing workflows
        saveCustomFields(false)
        parentTrackTimeFragment.hideWorkflowSnackbar()
        val ctx = context ?: return
        // Mirrors the two registrations made in onStart. Nulling the field means the next onStart
        // starts from a fresh receiver.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(broadcastReceiver)
        activity?.unregisterReceiver(broadcastReceiver)
        broadcastReceiver = null

        EventBusUtils.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        TLog.info("Removing saveTimeClockFieldsAndClockIn lambda")
        // onDestroy can run without onCreateView having set viewModel. Because the view model
        // outlives this fragment, the lambda is replaced with a no-op so it no longer captures
        // this destroyed fragment.
        if (this::viewModel.isInitialized) {
            viewModel.saveTimeClockFieldsAndClockIn = { }
        }
    }

    private fun addObservers() {
        // Null messages are skipped. Each non-null message is shown and then acknowledged right
        // away.
        viewModel.timeClockWorkflowEventMessage.observe(viewLifecycleOwner) {
            it?.let {
                showTimeClockWorkflowSnackIfOnClock(it)
                viewModel.acknowledgeTimeClockWorkflowMessage()
            }
        }

        // LiveData delivers the current value when the observer starts, so the time clock is
        // initialized once on view creation and again on every clock state change.
        viewModel.clockState.observe(viewLifecycleOwner) {
            initializeTimeClock()
        }

        // The rounding card needs both showRounding and a round-in direction of UP or NEAREST. For
        // example, show = true with direction DOWN removes the card.
        viewModel.showRounding.observe(viewLifecycleOwner) { show ->
            if (show && setOf(RoundingDirection.UP, RoundingDirection.NEAREST).contains(
                    RoundingService.getRoundInDirection()
                )
            ) {
                transparencyCardFragment.addCard(TimesheetRoundingCard())
            } else {
                transparencyCardFragment.removeCard(TimesheetRoundingCard::class)
            }
        }
        // The required break card appears only when the break cannot be cancelled and the active
        // timesheet has a jobcode. In every other case, including no active timesheet, the card is
        // removed.
        viewModel.canCancelBreak.observe(viewLifecycleOwner) { canCancel ->
            val jobcodeId = viewModel.activeTimesheet?.jobcodeId
            if (!canCancel && jobcodeId != null) {
                transparencyCardFragment.addCard(RequiredBreakDurationCard(jobcodeId))
            } else {
                transparencyCardFragment.removeCard(RequiredBreakDurationCard::class)
            }
        }
        // Reads the edited notes back from the notes fragment and saves them through the view
        // model. Null notes are logged and dropped.
        notesFragment?.setTimesheetNotesListener {
            val notes = notesFragment?.notes
            if (notes == null) {
                WLog.error("In TimeClockFragment.setTimesheetNotesListener, but somehow the notes are null")
                return@setTimesheetNotesListener
            }
            viewModel.saveNewNotes(notes)
        }
    }

    /**
     * Notes come from the active timesheet, then the draft, then an empty string. The jobcode
     * falls back to -1 when neither timesheet has one.
     */
    private fun updateNotesFragment() {
        val notesFragment = this.notesFragment ?: return
        notesFragment.notes =
            viewModel.activeTimesheet?.notes ?: viewModel.draftTimesheet?.notes ?: ""

        notesFragment.setLocalJobcodeId(viewModel.activeTimesheet?.jobcodeId ?: viewModel.draftTimesheet?.jobcodeId ?: -1)
        notesFragment.setIsSelectable(viewModel.notesSelectable)
        notesFragment.refreshDisplay()
    }

    /**
     * Called only on fresh creation. Everything goes into one transaction, and the transparency
     * card, custom fields, notes and jobcode fragments are always added, which the non-null
     * getters rely on.
     */
    private fun addChildFragments() {
        TLog.info("Adding all the child fragments to TimeClockFragment")
        val transaction = childFragmentManager.beginTransaction()

        // container for the cards that the observers add and remove
        transaction.add(
            R.id.timeClockFragmentTransparencyCardFragment,
            TransparencyCardFragment()
        )

        addOrUpdateStartTimeFragment(transaction)

        val customFieldsFragment =
            CustomFieldsFragment.create(CustomFieldUi.TrackTime, (viewModel.activeTimesheet == null), true)
        customFieldsFragment.jobcodeId = viewModel.activeTimesheet?.jobcodeId ?: 0
        transaction.add(
            R.id.timeClockFragmentCustomFieldsFragmentContainer,
            customFieldsFragment
        )

        val notesFragment = NotesFragment()
        val notesBundle = Bundle()
        // Notes open read-only when the notes-enabled setting is off.
        notesBundle.putBoolean(NotesFragment.bundleKey_readOnlyMode, !NoteService.areNotesEnabledSetting())
        notesFragment.arguments = notesBundle
        transaction.add(R.id.timeClockFragmentFragmentNotes, notesFragment)

        val jobcodeFragment = JobcodeFragment()
        // Active timesheet jobcode first, then the draft's, then -1 when neither has one.
        jobcodeFragment.localJobcodeId = viewModel.activeTimesheet?.jobcodeId ?: viewModel.draftTimesheet?.jobcodeId ?: -1
        jobcodeFragment.localUserId = UserService.getLoggedInUserId()
        // Reuses any existing arguments so that earlier entries are kept; the bundle is never null
        // when it is written below.
        val jobcodeFragmentBundle = if (jobcodeFragment.arguments != null) jobcodeFragment.arguments else Bundle()
        jobcodeFragmentBundle!!.putBoolean("useNewLayout", true)
        jobcodeFragmentBundle.putBoolean("clearButtonOverride", true)
        jobcodeFragment.arguments = jobcodeFragmentBundle
        transaction.add(R.id.timeClockJobcodeFragmentContainer, jobcodeFragment)
        // Set after add but before the commitNow below, so the value is in place before the
        // child's lifecycle runs.
        jobcodeFragment.rootClass = TrackTimeFragment::class.java

        addSignatureFragment(transaction)
        addAttachmentsFragment(transaction)
        addMapFragment(transaction)

        // commitNow runs the transaction synchronously, so the child getters can find these
        // fragments as soon as this method returns.
        transaction.commitNow()
    }

    /**
     * The start time change and any additions of on-the-clock fragments go into this transaction,
     * which is committed at the end. removeOnTheClockNestedFragments commits its own transaction
     * separately and immediately.
     */
    private fun initializeTimeClock() {
        val transaction = childFragmentManager.beginTransaction()
        addOrUpdateStartTimeFragment(transaction)

        updateJobcodeFragment()
        updateCustomFieldFragment()

        // SetClockInButtonFunction is necessary regardless of state ON/OFF clock.
        setClockInButtonFunction()

        updateNotesFragment()

        // add a permissions card if we need it
        addPermissionsCardFragment()

        // The tick timer starts only when on the clock and not already running; nothing here stops
        // it.
        viewModel.systemTickTimer.apply {
            if (viewModel.activeTimesheet != null && !this.isStarted()) {
                this.start()
            }
        }
        // A regular timesheet adds whichever on-the-clock fragments are missing.
        // setLocalTimesheetId and update then reach only fragments that were already present,
        // because new ones are added to a transaction not yet committed and take the id through
        // their creation arguments. A break timesheet removes them.
        viewModel.activeTimesheet?.let {
            if (!it.isBreakTimesheet()) {
                addOnTheClockNestedFragments(transaction)

                signatureFragment?.setLocalTimesheetId(it.localId)
                attachmentsFragment?.setLocalTimesheetId(it.localId)
                locationFragment?.update(it)
            } else {
                removeOnTheClockNestedFragments()
            }
        }

        // Off the clock, signature, attachments and map are removed as well.
        if (viewModel.activeTimesheet == null) {
            removeOnTheClockNestedFragments()
        }

        // apply all updates immediately
        transaction.commitNowAllowingStateLoss()
        // Once the clock UI has been rebuilt, any running time clock tab workflow is ended.
        if (TimeClockTabWorkflow.hasStarted()) {
            TimeClockTabWorkflow.end()
        }
    }

    /**
     * The picker is kept only when the user can edit timesheets and is not on a break, otherwise
     * it is removed. When it already exists it is refreshed in place; when it does not, it is
     * created and added through the caller's transaction.
     */
    private fun addOrUpdateStartTimeFragment(transaction: FragmentTransaction) {
        // Show the start time fragment only if the user can edit timesheets and is not on a break.
        if (PermissionService.canEditTimesheets() && (viewModel.activeTimesheet == null || viewModel.activeTimesheet?.isBreakTimesheet() == false)) {
            var startFragment: DateTimeFragment? = startTimeFragment
            if (startFragment != null) {
                val draft = viewModel.draftTimesheet?.start
                // A draft start means the user picked a time before clocking in, so that time is
                // shown and marked as edited. Otherwise the active timesheet's start or the
                // current time is shown.
                if (draft != null) {
                    startFragment.updateDisplayTime(draft)
                    startFragment.setIsTimeEdited(true)
                } else {
                    startFragment.updateDisplayTime(viewModel.activeTimesheet?.start
                        ?: Date())
                }

                // the start time may not be set earlier than the end of the most recent timesheet
                val latestTs = TimesheetService.getMostRecentTimesheet(0, null, null, null, null, null, TimesheetDateColumn.START, false)

                startFragment.updateMaxTime()
                startFragment.updateMinTime(latestTs?.end)
                // Only off the clock does the picker keep following the current time.
                startFragment.keepTimeCurrent = viewModel.activeTimesheet == null
            } else {
                val latestTs = TimesheetService.getMostRecentTimesheet(0, null, null, null, null, null, TimesheetDateColumn.START, true)
                startFragment = DateTimeFragment.newInstance(
                    initTime = viewModel.activeTimesheet?.start ?: Date(),
                    minTime = latestTs?.end,
                    maxTime = Date(),
                    keepTimeCurrent = viewModel.activeTimesheet == null
                )

                transaction.add(R.id.timeClockStartTimeFragmentContainer, startFragment)
            }

            // On the clock, a picked time is saved to the active timesheet at once; off the clock
            // it only updates the draft start. The event type comes from comparing days: active
            // start Monday 09:00 and new Monday 08:30 gives StartTime, while new Sunday 08:30
            // gives StartDate.
            startFragment.timeChangeListener {
                viewModel.activeTimesheet?.apply {
                    val trackTimeAction = TrackTimeViewModel.TrackTimeAction.UPDATE_TIMESHEET
                    // Despite its name this holds the time of the edit, not the selected time. It
                    // is passed on to handleTimesheetResult.
                    val selectedMsDateSinceEpoch = Date()

                    try {
                        // Determine an event to notify that the timesheet has been edited
                        val event = when {
                            // Start date was changed
                            !it.isSameDay(this.start) -> {
                                WLog.debug("New start time is different day as existing start time - means the date must have changed")
                                TimeClockWorkflowEventMessages.StartDate
                            }
                            // Start time was changed
                            else -> {
                                WLog.debug("New start time is same day as existing start time - means the time must have changed")
                                TimeClockWorkflowEventMessages.StartTime
                            }
                        }
                        WLog.info("Start time changed, save timesheet")
                        // The save runs on the IO dispatcher. start is set on the shared timesheet
                        // object before the action runs, so the action sees the new value. On
                        // either exception the old start is restored and the picker reset on the
                        // main thread, so the object and the display agree again.
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            val previousStart = this@apply.start
                            try {
                                this@apply.start = it
                                val trackTimeActionResult = TrackTimeTestDelegate.handleTrackTimeAction(
                                    trackTimeAction, this@apply, true, screenName = ScreenTrackingName.TRACK_TIME_SCREEN_TIME_CLICK
                                )
                                withContext(Dispatchers.Main) {
                                    viewModel.handleTimesheetResult(
                                        trackTimeActionResult,
                                        trackTimeAction,
                                        selectedMsDateSinceEpoch
                                    )
                                    // The snackbar appears only after a successful save, and only
                                    // when getStringIfEnabled returns a string for this event.
                                    if (trackTimeActionResult.success) {
                                        event.getStringIfEnabled()?.let { eventString ->
                                            showTimeClockWorkflowSnackIfOnClock(eventString)
                                        }
                                    }
                                }
                            } catch (e: TimesheetInvalidException) {
                                WLog.error("Error while trying to save timesheet start time change", e)
                                this@apply.start = previousStart
                                withContext(Dispatchers.Main) {
                                    startFragment.updateDisplayTime(previousStart ?: Date())
                                    viewModel.timesheetActions.showAlertDialog(e)
                                }
                            } catch (e: BrivaDorTimesheetException) {
                                WLog.error("User tried to modify start time which would result in a conflict with timesheet ${viewModel.activeTimesheet?.localId}")
                                this@apply.start = previousStart
                                withContext(Dispatchers.Main) {
                                    startFragment.updateDisplayTime(previousStart ?: Date())
                                    alertDialogHelper.createAlertDialog(
                                        BrivaDorMobile.getContext().resources.getStringSafe(R.string.activity_edit_manual_timesheet_unable_to_save_timesheet_label),
                                        BrivaDorMobile.getContext().resources.getStringSafe(R.string.oii_account_creation_generic_failure_message),
                                        activity
                                    )
                                }
                            }
                        }
                    } catch (e: BrivaDorTimesheetException) {
                        WLog.error("User tried to modify start time which would result in a conflict with timesheet ${viewModel.activeTimesheet?.localId}")
                        startFragment.updateDisplayTime(this.start ?: Date())
                        alertDialogHelper.createAlertDialog(
                            e.title,
                            e.message,
                            activity
                        )
                    } catch (e: TimesheetInvalidException) {
                        WLog.error("User tried to modify start time which would result in a conflict with timesheet ${viewModel.activeTimesheet?.localId}")
                        startFragment.updateDisplayTime(this.start ?: Date())
                        alertDialogHelper.createAlertDialog(
                            e.title,
                            e.message,
                            activity
                        )
                    }
                } ?: run {
                    // With no active timesheet, only the draft start changes; if there is no draft
                    // either, the pick has no effect.
                    viewModel.draftTimesheet?.start = it
                }
            }
        } else {
            if (startTimeFragment != null) {
                // For example, while on a break an existing picker is removed when the caller
                // commits.
                transaction.remove(startTimeFragment!!)
            }
        }
    }

    private fun addSignatureFragment(transaction: FragmentTransaction) {
        // A timesheetId argument is set only for a non-break active timesheet, so a signature
        // fragment added off the clock has no timesheet id.
        if (FileService.isSignaturesForTimesheetsEnabled()) {
            val fragment = SignatureFragment()
            val args = Bundle()
            args.putBoolean("useNewLayout", true)
            if (viewModel.activeTimesheet != null && !viewModel.activeTimesheet!!.isBreakTimesheet()) {
                viewModel.activeTimesheet?.let {
                    args.putInt("timesheetId", it.localId)
                }
            }
            fragment.arguments = args
            fragment.setIsEnabled(true)
            transaction.add(R.id.timeClockFragmentSignatureFragment, fragment)
        }
    }

    private fun addAttachmentsFragment(transaction: FragmentTransaction) {
        if (FileService.isFileAttachmentsInstalled) {
            val fragment = AttachmentsFragment()
            val args = Bundle()
            args.putBoolean("useNewLayout", true)
            fragment.arguments = args
            // Without an active timesheet the attachments fragment is given local timesheet id 0.
            fragment.setLocalTimesheetId(viewModel.activeTimesheet?.localId ?: 0)
            transaction.add(R.id.timeClockFragmentAttachmentsFragment, fragment)
        }
    }

    private fun addMapFragment(transaction: FragmentTransaction) {
        // A null or non-VISIBLE visibility value, or no active timesheet, adds no map.
        if (viewModel.locationMapVisibility.value == View.VISIBLE) {
            viewModel.activeTimesheet?.let {
                transaction.add(
                    R.id.timeClockFragmentLocationFragment,
                    createTimesheetMapCardFragment(
                        it,
                        true,
                        "time_card"
                    )
                )
            }
        }
    }

    private fun updateJobcodeFragment() {
        // Break jobcodes are allowed when there is no active timesheet - e.g. starting a new timesheet from a break, rather than starting a break from a running timer
        jobcodeFragment.includeBreakJobcodes = viewModel.activeTimesheet == null
        // -1 marks the absence of an active timesheet.
        jobcodeFragment.localTimesheetId = viewModel.activeTimesheet?.localId ?: -1
        jobcodeFragment.localJobcodeId = viewModel.activeTimesheet?.jobcodeId ?: viewModel.draftTimesheet?.jobcodeId ?: -1
        jobcodeFragment.refreshJobcodeDisplay()
        // Jobcode picks are copied only into the draft; when there is no draft, the notifier
        // changes nothing.
        jobcodeFragment.setUpdateNotifier(object : UpdateNotifier {
            override fun notifyChanged(str: String) {
                if (viewModel.draftTimesheet != null) {
                    viewModel.draftTimesheet?.let {
                        // set the draft jobcodeId to the newly selected jobcodeId
                        it.jobcodeId = jobcodeFragment.jobcodeId
                    }
                }
            }
        })
    }

    private fun updateCustomFieldFragment() {

        // Persisted fields are used only off the clock. The field values come from the active
        // timesheet, then the draft, then an empty map.
        customFieldsFragment.usePersistedFields = viewModel.activeTimesheet == null
        customFieldsFragment.customFields =
            viewModel.activeTimesheet?.localCustomFieldsFromBrivaDorIds
                ?: viewModel.draftTimesheet?.localCustomFieldsFromBrivaDorIds ?: HashMap()

        // A jobcode change reloads the fields for that jobcode; otherwise the current fields are
        // only refreshed. For example, jobcode fragment 12 against custom fields fragment 7 calls
        // setJobcode(12).
        if ((jobcodeFragment.localJobcodeId == null) || (jobcodeFragment.localJobcodeId != customFieldsFragment.jobcodeId)) {
            customFieldsFragment.setJobcode(jobcodeFragment.localJobcodeId)
        } else {
            customFieldsFragment.refreshCustomFields()
        }
    }

    private fun saveCustomFields(alertOnSaveFailure: Boolean) {
        // Nothing is saved while on a break, or when the on-screen map equals the timesheet's map
        // (compared with !=, so structurally). Only a differing map is passed on, with
        // alertOnSaveFailure forwarded as alertWhenSaved.
        val fieldsMap = if (viewModel.activeTimesheet?.isBreakTimesheet() != true) {
            val timcardCustomFields = (viewModel.activeTimesheet
                ?: viewModel.draftTimesheet)?.localCustomFieldsFromBrivaDorIds
            if (timcardCustomFields != customFieldsFragment.customFields) {
                // scenario where custom fields were adjusted on screen
                customFieldsFragment.customFields

                // scenario where jobcode selection is not adjusted, and customFieldsFragment returns the same custom fields - in this case no need to re-save the timesheet
            } else {
                null
            }
        } else {
            null
        }
        fieldsMap?.let { customFields ->
            viewModel.handleCustomFieldsMap(
                customFields,
                setLocalCustomFieldsOnActiveIfDiff = true,
                alertWhenSaved = alertOnSaveFailure
            )
        }
    }

    private fun addOnTheClockNestedFragments(transaction: FragmentTransaction) {
        // A missing fragment is added through the caller's transaction and only appears once the
        // caller commits. An existing signature fragment is just enabled again.
        signatureFragment?.setIsEnabled(true) ?: addSignatureFragment(transaction)
        attachmentsFragment ?: addAttachmentsFragment(transaction)
        locationFragment ?: addMapFragment(transaction)
    }

    private fun removeOnTheClockNestedFragments() {
        // Uses its own transaction committed immediately, independent of any transaction the
        // caller has open.
        val transaction = childFragmentManager.beginTransaction()
        if (signatureFragment != null) {
            transaction.remove(signatureFragment!!)
        }
        if (attachmentsFragment != null) {
            transaction.remove(attachmentsFragment!!)
        }
        if (locationFragment != null) {
            transaction.remove(locationFragment!!)
        }
        transaction.commitNowAllowingStateLoss()
    }

    private fun setClockInButtonFunction() {
        // The view model calls this lambda from the clock-in button. Custom fields are saved
        // first, and an exception there is logged without stopping the clock-in. With clockIn
        // false, only the save happens.
        viewModel.saveTimeClockFieldsAndClockIn = { clockIn: Boolean ->
            try {
                saveCustomFields(false)
            } catch (e: Exception) {
                TLog.crit("Exception getting timeclock fields to clock in", e)
            }
            // only clock in if the clockIn param was true
            if (clockIn) {
                // if we found jobcodes, and it appears the user did not select a jobcode, start the jobcode selection activity to select a required jobcode
                if (viewModel.hasRegularJobcodesAssigned && (jobcodeFragment.jobcodeId == null || jobcodeFragment.jobcodeId!! < 1)) {
                    viewModel.startJobcodeSelection()
                } else {
                    // Clocking in needs an attached activity. When there is none, nothing is
                    // clocked in and an error is logged.
                    var activity: Activity? = null
                    if (this@TimeClockFragment.activity != null){
                        activity = this@TimeClockFragment.activity
                        viewModel.clockInToTimesheet(this@TimeClockFragment.activity!!, viewModel.draftTimesheet, ClockInWorkflow, false, ScreenTrackingName.TIME_CLOCK_SCREEN_CLOCK_IN_BUTTON)
                    }
                    if (activity == null){
                        TLog.error("User trying to clock in from TimeClockFragment but activity is null")
                    }
                }
            }
        }
    }

    private fun addPermissionsCardFragment() {
        // The permission card is shown or removed on every initialization, so it follows changes
        // to hasTimeEntryPermission.
        if (!viewModel.hasTimeEntryPermission) {
            transparencyCardFragment.addCard(
                TimeEntryPermissionCard(
                    TimesheetListPermission(
                        R.string.track_time_permission_title,
                        R.string.track_time_permission_message,
                    ),
                )
            )
        } else {
            transparencyCardFragment.removeCard(TimeEntryPermissionCard::class)
        }
    }

    /**
     * Shown only while on the clock. The edited item is inserted into the workflow snackbar
     * string, and if that string cannot be resolved the error is logged and nothing is shown.
     */
    fun showTimeClockWorkflowSnackIfOnClock(whatWasEdited: String) {
        if (viewModel.activeTimesheet == null) {
            WLog.debug("Not on active timesheet - don't show Snackbar for event")
            return
        }
        // All reasons encompass an edit
        val message = resources.getStringSafe(R.string.track_time_time_clock_workflow_snackbar, whatWasEdited)
        if (message == null) {
            WLog.error(
                "Unable to get resource string Time Clock workflow message"
            )
            return
        }
        parentTrackTimeFragment.showWorkflowSnackbar(message)
    }
}
