/*
 * Shows a modal where the user fills in the jobcode, notes or custom fields that the logged-in
 * user's active timesheet still lacks, and then saves that timesheet or clocks it out.
 * onCreateView loads the active timesheet and decides whether a jobcode is missing before it
 * builds the UI, because initChildFragments reads that flag. Three child fragments, looked up by
 * view id, hold the user's edits. Results from pickers arrive through onFragmentResult and are
 * passed into those children. The save button copies the children's values onto the timesheet, and
 * the back handler compares them with the stored values to decide whether to ask before
 * discarding.
 */
package com.brivador.android.rtb.modules.geofence

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.GeofenceModalEnterRequiredFieldsBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment
import com.brivador.android.rtb.modules.notes.BottomSheetNotesFragment
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.UIHelper
import java.util.Date

/**
 * GeofenceMissingRequiredFieldsFragment is a fragment that contains the views
 * for entering in missing required jobcode, notes, or custom fields.  Entered jobcode,
 * notes, custom fields are stored in the currently active timesheet.
 */
open class GeofenceMissingRequiredFieldsFragment : BrivaDorFragment(), AnalyticsTracking {

    /**
     * Open so a subclass can swap the string resources; onCreateView reads them only after
     * construction, so overridden getters take effect.
     */
    open val title: Int = R.string.geofence_missing_custom_fields_title

    open val message: Int = R.string.track_time_missing_required_fields_switch_description

    open val buttonText: Int = R.string.geofence_save_and_switch

    /**
     * Supplies the flags read throughout: hideCloseButton, endTimesheetAndSave, forceClockOut and
     * an optional secondaryButton.
     */
    open val options: MissingRequiredFieldsModalOptions =
        MissingRequiredFieldsModalOptions()

    private lateinit var binding: GeofenceModalEnterRequiredFieldsBinding

    /**
     * Set in onCreateView; when it is null, initChildFragments returns before looking up any child
     * or wiring the save button.
     */
    var activeTimesheet: BrivaDorTimesheet? = null
    /**
     * True only when a timesheet exists, its jobcodeId is 0 and the user has jobcodes assigned; it
     * gates both showing the jobcode selector and checking it on save and back.
     */
    private var missingJobcode: Boolean = false

    /**
     * These stay null until initChildFragments finds them, and jobcodeFragment stays null whenever
     * no jobcode is missing.
     */
    var customFieldsFragment: CustomFieldsFragment? = null
    var notesFragment: BottomSheetNotesFragment? = null
    var jobcodeFragment: JobcodeFragment? = null

    override val analyticsScopeArea: String
        get() = "geofence"

    override val analyticsScreenName: String
        get() = "geofence_required_fields"

    private val analyticsContext: GeofenceMissingRequiredFieldsFragment = this

    // region Overrides
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GeofenceModalEnterRequiredFieldsBinding.inflate(
            inflater,
            container,
            false
        )
        view = binding.root

        activeTimesheet =
            BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())
        // Must be computed before initializeUI, since initChildFragments uses it to decide whether
        // to show and configure the jobcode selector.
        missingJobcode = (activeTimesheet != null &&
                activeTimesheet!!.jobcodeId == 0 &&
                BrivaDorJobcodeAssignment.hasJobcodesAssigned(UserService.getLoggedInUserId()))

        initializeUI()

        AnalyticsEngine.shared.trackScreen(
            analyticsContext,
            AnalyticsLabel.GEOFENCEMISSINGREQUIREDFIEDLSSWITCH
        )

        binding.geofenceRequiredFieldsTitle.setText(getString(title))
        binding.geofenceRequiredFieldDescription.setText(getString(message))
        binding.geofenceRequiredFieldSwitch.setText(getString(buttonText))

        return binding.root
    }

    /**
     * With hideCloseButton set, it returns false at once without recording a result or aborting.
     */
    override fun onBackPressed(): Boolean? {
        TLog.info("onBackPressed")

        if (options.hideCloseButton) {
            return false
        }

        // jobcodeFragment is looked up only when a jobcode is missing, so it is required here
        // only in that case.
        if (customFieldsFragment == null || notesFragment == null || (missingJobcode && jobcodeFragment == null)) {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.GEOFENCEMODAL_CANCEL,
                "cancel_geofence_modal_button"
            )
            activity?.setResult(Activity.RESULT_CANCELED, putGeofenceRequiredMissingFieldsExtras(Intent()))
            layout.abort()

            return true
        }

        // Any change counts, for example an edited note, a touched custom field, or a picked
        // jobcode whose id is above 0 while one was missing.
        val modified: Boolean = (customFieldsFragment!!.hasBeenModified ||
                notesFragment!!.hasBeenModified ||
                (missingJobcode && jobcodeFragment!!.jobcodeId > 0))

        if (!modified) {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.GEOFENCEMODAL_CANCEL,
                "cancel_geofence_modal_button"
            )
            activity?.setResult(Activity.RESULT_CANCELED, putGeofenceRequiredMissingFieldsExtras(Intent()))
            layout.abort()

            return true
        } else {
            // Changes exist, so the user must confirm; "discard" aborts without setting an
            // activity result, and "keep editing" only closes the dialog.
            val builder = AlertDialog.Builder(
                ContextThemeWrapper(
                    activity,
                    UIHelper.getAlertDialogStyle()
                )
            )

            builder.setMessage(getString(R.string.discard_changes))
            AnalyticsEngine.shared.trackScreen(
                analyticsContext,
                AnalyticsLabel.GEOFENCEMISSINGREQUIREDFIELDSSWITCH_MISSINGFIELDSALERT
            )
            builder.setPositiveButton(
                getString(R.string.discard)
            ) { _, _ ->
                TrackTimePerformanceManager.clearEventTimer()
                layout.abort()
            }

            builder.setNegativeButton(getString(R.string.keep_editing)) { dialog, _ ->
                dialog.cancel()
            }

            // Non-cancelable, so tapping outside or pressing back cannot dismiss the prompt
            // silently.
            builder.setCancelable(false)

            alertDialogHelper.showDialog(builder, activity, false)
        }

        return false
    }

    /**
     * Receives picker results keyed by a single name; only the first matching key is handled.
     */
    override fun onFragmentResult(args: Bundle) {
        if (args.containsKey("selectedCustomFieldManagedListItem")) {

            // Rebuilds the picked managed-list item from its string form so its custom field id
            // and local id can be selected in the custom fields child.
            val customFieldListItem = BrivaDorCustomFieldItem(
                context,
                args.getString("selectedCustomFieldManagedListItem"),
                false
            )

            customFieldsFragment?.selectCustomFieldItem(
                customFieldListItem.customFieldId,
                customFieldListItem.localId
            )

        } else if (args.containsKey("selectedJobcode")) {
            val jobcode: BrivaDorJobcode? =
                (args.getParcelable<BrivaDorJobcode>("selectedJobcode"))
            // A missing or unparcelable jobcode falls back to id 0, which is still passed to the
            // jobcode child and the custom fields update.
            val localJobcodeId = jobcode?.localId ?: 0

            jobcodeFragment?.setJobcodeAndUserId(
                localJobcodeId,
                UserService.getLoggedInUserId()
            )

            // Custom fields depend on the jobcode, so they are reloaded from the timesheet's
            // stored values for the new jobcode.
            activeTimesheet?.let {
                updateCustomFieldsFragment(it, localJobcodeId)
            }

        } else if (args.containsKey("newlyCreatedJobcode")) {
            val jobcode: BrivaDorJobcode? =
                (args.getParcelable<BrivaDorJobcode>("newlyCreatedJobcode"))

            // Unlike "selectedJobcode", a null new jobcode here changes nothing.
            jobcode?.let {
                val localJobcodeId = jobcode.localId

                jobcodeFragment?.setJobcodeAndUserId(
                    localJobcodeId,
                    UserService.getLoggedInUserId()
                )
                activeTimesheet?.let {
                    updateCustomFieldsFragment(it, localJobcodeId)
                }
            }
        }
    }

    override fun redrawNavigationBar() {
        layout.findViewById<TextView>(R.id.toolbar_title)
            .visibility = View.GONE
        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.GONE)

        // Hiding the left toolbar item matches onBackPressed, which also refuses to close when
        // hideCloseButton is set.
        if (options.hideCloseButton) {
            layout.setLeftToolbarItemIconVisibility(View.GONE)
        } else {
            layout.setLeftToolbarItemIconVisibility(View.VISIBLE)
        }
    }
    // endregion

    // region Methods
    private fun initializeUI() {
        redrawNavigationBar()
        initChildFragments()
    }

    /**
     * Initializes all contained child fragments, including the JobcodeFragment,
     * the BottomSheetNotesFragment, and the CustomFieldsFragment.
     */
    private fun initChildFragments() {
        val localTimesheet: BrivaDorTimesheet = activeTimesheet ?: return

        // set up jobcode fragment
        val localUserId = UserService.getLoggedInUserId()
        if (missingJobcode) {
            binding.geofenceRequiredFieldJobcodeSelector.visibility = View.VISIBLE

            jobcodeFragment =
                childFragmentManager.findFragmentById(R.id.geofenceRequiredFieldJobcodeFragment)
                        as? JobcodeFragment

            // The jobcode child receives this fragment's runtime class, which is the subclass when
            // one is used.
            val rootClass: java.lang.Class<GeofenceMissingRequiredFieldsFragment> =
                javaClass

            jobcodeFragment?.let {
                it.localUserId = localUserId
                it.rootClass = rootClass
            }
        }

        // set up notes fragment
        notesFragment =
            childFragmentManager.findFragmentById(R.id.geofenceRequriedFieldNotesFragment)
                    as? BottomSheetNotesFragment

        notesFragment?.let {
            // Limits the notes child to required fields that are still empty, and seeds it with
            // the timesheet's current notes and jobcode.
            it.showOnlyUnfilledRequiredFields = true
            it.notes = localTimesheet.notes
            it.setJobcode(localTimesheet.jobcodeId)
        }

        // set up custom fields fragment
        customFieldsFragment =
            childFragmentManager.findFragmentById(R.id.geofenceRequiredFieldCustomFieldsFragment)
                    as? CustomFieldsFragment

        // Reuses the same setup path as jobcode picks, starting from the jobcode already on the
        // timesheet.
        updateCustomFieldsFragment(localTimesheet, localTimesheet.jobcodeId)

        // Checks notes and custom fields first, then the jobcode. Any gap shows the same alert and
        // returns without saving; for example, a missingRequiredFieldsCount of 2 blocks the save.
        binding.geofenceRequiredFieldSwitch.setOnClickListener {
            val notesIncomplete = notesFragment?.isMissingRequiredFields() ?: false
            val customFieldsMissing = ((customFieldsFragment?.missingRequiredFieldsCount() ?: 0) > 0)

            if ((notesIncomplete) || (customFieldsMissing)) {
                AnalyticsEngine.shared.trackScreen(
                    analyticsContext,
                    AnalyticsLabel.GEOFENCEMISSINGREQUIREDFIELDSSWITCH_MISSINGFIELDSALERT
                )
                alertDialogHelper.createAlertDialog(
                    getString(R.string.geofence_missing_custom_fields_title),
                    getString(R.string.geofence_missing_required_fields_message),
                    context
                )
                return@setOnClickListener
            }

            // check if the jobcode has been filled in
            if (missingJobcode) {
                val localJobcodeId = jobcodeFragment?.jobcodeId
                // A null id (no child found) or an id below 1, such as 0, counts as still missing.
                if (localJobcodeId == null || localJobcodeId < 1) {
                    AnalyticsEngine.shared.trackScreen(
                        analyticsContext,
                        AnalyticsLabel.GEOFENCEMISSINGREQUIREDFIELDSSWITCH_MISSINGFIELDSALERT
                    )
                    alertDialogHelper.createAlertDialog(
                        getString(R.string.geofence_missing_custom_fields_title),
                        getString(R.string.geofence_missing_required_fields_message),
                        context
                    )
                    return@setOnClickListener
                }
            }

            // The values are written onto the in-memory timesheet before the clock-out check, so a
            // check that fails leaves them applied but unsaved.
            localTimesheet.notes = notesFragment?.notes
            localTimesheet.setLocalCustomFieldsAsBrivaDorIds(customFieldsFragment?.customFields)

            if (missingJobcode) {
                localTimesheet.jobcodeId = jobcodeFragment!!.jobcodeId
            }

            // Either clocks out, saving the timesheet with the current time as its end, or just
            // saves it with a fresh modification time.
            if (options.endTimesheetAndSave) {
                if (!TimesheetService.timesheetIsValidToClockOut(localTimesheet)) {
                    return@setOnClickListener
                }

                // forceClockOut chooses the forced location clock-out flag over the normal
                // clock-out flag.
                val savedLocalTimesheetId = tryOptional {
                    BrivaDorTimesheet.saveRegularTimesheet(
                        localTimesheet.localId,
                        localTimesheet.userId,
                        localTimesheet.jobcodeId,
                        localTimesheet.start,
                        Date(),
                        localTimesheet.localCustomFieldsFromBrivaDorIds,
                        localTimesheet.notes,
                        if (options.forceClockOut) Flags.FLAG_SAVE_TIMESHEET_ACTION_LOCATION_FORCE_CLOCK_OUT else Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT,
                        Date()
                    )
                }

                // A null or non-positive saved id stops here, with no result set and the activity
                // left open.
                if (savedLocalTimesheetId == null || savedLocalTimesheetId <= 0) {
                    return@setOnClickListener
                }
            } else {
                localTimesheet.mTime = Date()
                localTimesheet.save()
            }

            activity?.setResult(Activity.RESULT_OK, putGeofenceRequiredMissingFieldsExtras(Intent()))

            TrackTimePerformanceManager.resetClockActionEventStartTimeToNow()

            // Sets RESULT_OK again with a new intent that carries only "forClockout", and only
            // when that argument key exists.
            activity?.let {
                val intent = Intent()
                if (arguments?.containsKey("forClockout") == true) {
                    intent.putExtra("forClockout", true)
                }

                it.setResult(Activity.RESULT_OK, intent)
            }

            activity?.finish()
        }

        val secondaryButton = options.secondaryButton
        // When options provide a secondary button, it is shown with their text and click action;
        // otherwise the ?: branch below hides it.
        val geofenceRequiredSecondaryButton = if (secondaryButton != null) {
            binding.geofenceRequiredSecondaryButton.apply {
                visibility = View.VISIBLE
                text = getString(secondaryButton.text)
                setOnClickListener {
                    secondaryButton.onClick.invoke()
                }
            }
        } else null

        geofenceRequiredSecondaryButton ?: binding.geofenceRequiredSecondaryButton.apply {
            visibility = View.GONE
        }

        // Shows the divider only when the content is taller than the scroll view, for example 600
        // px of content in a 400 px view.
        fun checkForContentScrollable() {
            if (binding.geofenceRequiredFieldScrollView.height < binding.geofenceRequiredFieldContent.height) {
                binding.geofenceRequiredFieldBorder.visibility = View.VISIBLE
            } else {
                binding.geofenceRequiredFieldBorder.visibility = View.GONE
            }
        }

        // Posted so the first check runs after layout, when the heights are known; the layout
        // listener repeats it as fields are added or removed.
        view.post { checkForContentScrollable() }

        binding.geofenceRequiredFieldContent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            checkForContentScrollable()
        }
    }

    /**
     * Does nothing if the custom fields child was not found. A null jobcode id skips only
     * setJobcode, while the values, display flags and refresh still apply.
     */
    private fun updateCustomFieldsFragment(
        localTimesheet: BrivaDorTimesheet,
        localJobcodeId: Int?
    ) {
        customFieldsFragment?.let {
            localJobcodeId?.let {
                customFieldsFragment?.setJobcode(localJobcodeId)
            }

            // Hands the child the timesheet's stored custom-field values, not any unsaved edits
            // the child already holds.
            customFieldsFragment?.customFields =
                localTimesheet.localCustomFieldsFromBrivaDorIds

            it.showOnlyUnfilledRequiredFields = true
            it.useLegacyStyling = false
            it.padBothLabelAndInputHorizontally = false
            it.padInputOnly = true
            it.refreshCustomFields()
        }
    }

    /**
     * Records only whether each argument key exists, not its value, so an argument "for_switch" =
     * false still yields true.
     */
    private fun putGeofenceRequiredMissingFieldsExtras(intent: Intent) = intent.apply {
        putExtra("forClockout", arguments?.containsKey("forClockout") ?: false)
        putExtra("for_switch", arguments?.containsKey("for_switch") ?: false)
    }

    // endregion
}
