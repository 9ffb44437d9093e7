/*
 * Creates a new jobcode or edits an existing one, using a view model that belongs to the host
 * activity, so the form's state is shared with any other fragment of that activity that asks the
 * same provider. onCreateView prepares that view model, restores the assignment flag, loads the
 * parent jobcode in the background, and wires the assigned-to sheet, the parent picker and the
 * save button. Save checks the name and then persists the jobcode on an IO coroutine. It hands the
 * jobcode back to the caller through the activity result and closes the fragment. A parent picked
 * in ParentJobcodeListFragment comes back through onFragmentResult. Deleting is reached from the
 * toolbar's more menu and also ends by setting a result and finishing.
 */
package com.brivador.android.rtb.modules.jobcode

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ManageJobcodeFragmentBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.jobcodeList.ParentJobcodeListFragment
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin
import com.brivador.android.utils.helpers.UIHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen for one jobcode, which reports to analytics under its own scope and screen names and is
 * driven by the host layout's toolbar, back and fragment-result callbacks.
 */
class JobcodeManagementFragment : BrivaDorFragment(), AnalyticsTracking {

    /**
     * Returns the "jobcodes" scope constant from the companion object.
     */
    override val analyticsScopeArea: String
        get() = ANALYTICS_SCOPE_AREA

    /**
     * Always the create screen name; onStart swaps in ANALYTICS_EDITING_SCREEN_NAME when an
     * existing jobcode is being edited.
     */
    override val analyticsScreenName: String
        get() = ANALYTICS_SCREEN_NAME


    /**
     * Assigned in onCreateView before any listener or lifecycle callback reads it, so every later
     * method depends on onCreateView having run first.
     */
    private lateinit var viewModel : JobLocationViewModel
    /**
     * Set once the layout is inflated; the click listeners read the view model through it rather
     * than holding views themselves.
     */
    lateinit var binding : ManageJobcodeFragmentBinding
    /**
     * Builds the view in order: view model first, then the title and parent lookup, then the
     * binding that the listeners depend on.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A detached fragment has no activity, so creating the view without one throws instead of
        // running with no view model.
        activity?.let { activity ->
            viewModel = ViewModelProvider(activity).get(JobLocationViewModel::class.java)

            // Only a saved true is reapplied; a saved false leaves the activity-scoped view
            // model's current assignment untouched.
            savedInstanceState?.run {
                if (getBoolean(ASSIGNED_TO_BUNDLE_KEY)) {
                    viewModel.setAssignment(true)
                }
            }

            // The title says add or edit depending on whether the view model holds a new jobcode,
            // with viewModel.jobText filled into the string.
            if (viewModel.isCreatingJobcode()) {
                setTitle(getString(R.string.add_jobcode, viewModel.jobText))
            } else {
                setTitle(getString(R.string.edit_jobcode, viewModel.jobText))
            }

            // The parent lookup is a DAO query, so it runs on IO and may finish after the view has
            // already been returned.
            lifecycleScope.launch (Dispatchers.IO) {
                arguments?.run {
                    // getInt yields 0 when the argument is missing, so the parent is set only if
                    // findById returns a jobcode for that id.
                    getInt(PARENT_JOBCODE_KEY).let { parentJobcodeId ->
                        JobcodeDao.findById(parentJobcodeId)?.let {parentJobcode ->
                            viewModel.setParentJobcode(parentJobcode.localId, parentJobcode.name)
                        }
                    }
                }
            }
        } ?: throw Exception("Invalid Activity")

        // Setting lifecycleOwner lets the layout's bound view model values refresh while this
        // fragment's view is alive.
        binding = ManageJobcodeFragmentBinding.inflate(layoutInflater, container, false).apply {
            lifecycleOwner = this@JobcodeManagementFragment
            model = viewModel

            //Assigned To
            manangeJobAssignedToClickTarget.setOnClickListener {
                // The sheet is seeded with the current assigned-to-everyone value.
                AssignedToActionSheet.createInstance(viewModel.assignedToAll.value).show(layout.supportFragmentManager, "assignedToBottomSheetDialog")
            }

            //Parent Job
            manangeJobParentJobClickTarget.setOnClickListener {

                // Up to three ids go to the picker, and each is added only when it is above zero,
                // so a new jobcode sends no selectedJobCodeID.
                var bundle : Bundle = Bundle()

                // The parent chosen so far on this screen, which may differ from the saved one
                // below.
                viewModel.parentJobcode?.run {
                    if (this.localId > 0) {
                        bundle.putInt("selectedParentJobCodeID", this.localId)
                    }
                }

                // The parent stored on the jobcode being edited, sent separately from the current
                // selection.
                viewModel.existingJobcode?.run {
                    if (parentId > 0) {
                        bundle.putInt("parentJobCodeID", parentId)
                    }
                }

                if (viewModel.jobcode.localId > 0) {
                    bundle.putInt("selectedJobCodeID", viewModel.jobcode.localId)
                }
                bundle.putSerializable("rootClass", this@JobcodeManagementFragment.javaClass)
                // The picker's choice returns through onFragmentResult under the key
                // "selectedJobcode".
                layout.startFragment(ParentJobcodeListFragment::class.java, bundle)
            }

            //Save Button
            manangeJobSave.setOnClickListener {

                // Tracking
                AnalyticsTracker.trackEvent(screen = null,
                        objectName = "workflow", objectDetail = "manage_jobcodes", action = "completed", uiObject = "button", uiObjectDetail = "save_jobcode", uiAction = "clicked",
                        properties = mapOf("includes_short_code" to (viewModel.shortCode.value.isNotBlank()).toLowerCaseString(),
                        "is_child" to viewModel.hasParentJob.value.toLowerCaseString(),
                        "action_type" to if (viewModel.isCreatingJobcode()) {"create"} else {"update"}))

                //Check Name Not Blank.
                if (viewModel.jobcodeName.value.isBlank()) {
                    // A name that is empty or made only of whitespace is rejected here.
                    WLog.info("Manage jobs: tried to save a jobcode without a name")

                        // User didn't give us a job code name, throw an error
                        AlertDialogHelperKotlin.showGenericErrorAlert(activity ?: return@setOnClickListener,
                            getString(R.string.manage_jobcode_error_forgot_to_enter_name, viewModel.jobText, viewModel.jobText))
                    // Leaving here skips the loading view and the save; note that the save
                    // analytics event above has already been tracked by this point.
                    return@setOnClickListener
                }

                //Save Jobcode
                layout.updateTransparentLoadingView(true)

                //Saving the jobcode off the main thread
                lifecycleScope.launch (Dispatchers.IO) {
                    // Runs off the main thread; the result reports success or failure and carries
                    // the server error responses.
                    val saveJobcodeResult = viewModel.saveJobcode()

                    //Going BACK to the UI Thread TO Handle Results / Update UI
                    withContext(Dispatchers.Main) {

                        // If the fragment lost its activity while saving, the whole result block
                        // is skipped.
                        activity?.run {
                            layout.updateTransparentLoadingView(false)

                            // Display server side errors.
                            if (saveJobcodeResult.isNotSuccessful) {
                                // Each error becomes "code - message"; for example a code of 409
                                // with the message "Duplicate" logs as "409 - Duplicate".
                                val errors = saveJobcodeResult.errorResponses.map { response -> "${response.code} - ${response.message}" }
                                WLog.error("Saving/Updating jobcode was unsuccessful with result $errors")
                                // Shows the errors to the user with the activity as context, and
                                // the screen stays open so the user can correct and save again.
                                saveJobcodeResult.display(this)
                            } else {


                                // Log analytics if the save was successful
                                logSuccessfulSaveAnalytics()

                                // Return the new/updated jobcode to the Job/Locations Page.
                                Intent().apply {
                                    // The caller reads either "newlyCreatedJobcode" or
                                    // "editedJobcode", chosen by whether this screen was creating
                                    // a jobcode.
                                    val returnKey =  if (viewModel.isCreatingJobcode()) "newlyCreatedJobcode" else "editedJobcode"
                                    putExtra(returnKey, viewModel.jobcode)
                                }.also { data ->
                                    setResult(Activity.RESULT_OK, data)
                                }

                                // Finishing comes after setResult so the caller receives the
                                // jobcode.
                                layout.finishFragment()
                            }
                        }
                    }
                }
            }
        }
        return binding.root
    }
    /**
     * Each start reports a view event, with read_only set to "true" when the user lacks jobcode
     * management permission.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsTracker.trackEvent(screen = if (viewModel.isCreatingJobcode()) analyticsScreenName else ANALYTICS_EDITING_SCREEN_NAME,
                objectName = "widget", objectDetail = "manage_jobcodes", action = "viewed", properties = mapOf("read_only" to (!PermissionService.canManageJobcodes()).toLowerCaseString()))
    }

    override fun onResume() {
        super.onResume()
        // Redrawn on every resume so the toolbar changes in redrawNavigationBar are reapplied
        // after other screens alter the toolbar.
        redrawNavigationBar()
    }

    /**
     * Only a bundle holding "selectedJobcode" changes anything; that entry must be a non-null
     * BrivaDorJobcode, or the !! throws.
     */
    override fun onFragmentResult(data: Bundle) {
        //Received selected Job from ParentJobcode List Fragment
        data.run {
            if (containsKey("selectedJobcode")) {
                val selectedJobcode = this.getParcelable<BrivaDorJobcode>("selectedJobcode")!!
                viewModel.setParentJobcode(selectedJobcode.localId, selectedJobcode.name)
            }
        }
    }
    /**
     * Returning false stops the back navigation while the discard dialog decides; true lets it go
     * ahead.
     */
    override fun onBackPressed() : Boolean? {

        // If a modification was made to an existing jobcode, show a warning dialog to determine if
        // they want to leave without saving
        if (viewModel.modifiedJobcode) {

            // Discard changes
            val builder = AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
            builder.setMessage(getString(R.string.discard_changes))
            // Discarding aborts through the layout without saving.
            builder.setPositiveButton(getString(R.string.discard)) { _, _ -> layout.abort() } // Done
            builder.setNegativeButton(getString(R.string.keep_editing)) { dialog, _ -> dialog.cancel() } // Do nothing
            // The dialog cannot be dismissed by tapping outside it, so the user must choose
            // discard or keep editing.
            builder.setCancelable(false)
            alertDialogHelper.showDialog(builder, activity, false)
            return false
        }

        // Continue with the back press happy path
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Pairs with the restore in onCreateView, which only reads the flag back when it is true.
        outState.putBoolean(ASSIGNED_TO_BUNDLE_KEY, viewModel.jobcode.getIsAssignedToAll())
        super.onSaveInstanceState(outState)
    }

    /**
     * Swaps the back arrow for a blue close icon, hides search, and shows the more menu (which
     * holds delete) only in certain cases.
     */
    override fun redrawNavigationBar() {
        super.redrawNavigationBar()

        // Left toolbar icon, tint blue, swap to an 'X' instead of a back button
        val closeIcon = layout.findViewById(R.id.toolbar_leftIcon) as ImageButton
        closeIcon.setImageResource(com.intuit.time.R.drawable.ic_close)
        closeIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(BrivaDorMobile.getContext(), R.color.blue));

        // Right toolbar icon, remove search icon
        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.GONE)

        // The more icon appears only when QuickBooks Payroll is not installed and an existing
        // jobcode is being edited.
        if (!PayrollService.isQuickBooksPayrollInstalled()) {
            // Right toolbar icon, if existing jobcode, is a 'More' icon that reveals menu which holds 'Delete Jobcode'
            if (!viewModel.isCreatingJobcode()) {
                layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.VISIBLE)
            }
        }

    }


    /**
     * Only the more icon is handled; any other id is just logged.
     */
    override fun onMenuItemSelected(menuItemId: Int) {
        when (menuItemId) {
            R.id.toolbar_moreIcon -> {
                activity?.let {
                    WLog.info("JobcodeManagmentFragment - More toolbar item selected")
                    val toolbar_moreIcon = layout.findViewById(R.id.toolbar_moreIcon) as View
                    showMoreMenuPopup(toolbar_moreIcon)
                }
            }
            else -> {
                WLog.info("Unknown toolbar item selected")
            }
        }
    }

    /**
     * Anchors a popup to the toolbar icon, using the schedule-details more menu resource.
     */
    private fun showMoreMenuPopup(v: View) {
        activity.let {
            if (it != null) {
                val menu = PopupMenu(it, v)
                val inflater = menu.getMenuInflater()
                menu.setOnMenuItemClickListener { item ->
                    if (item.itemId == R.id.popupDelete) {
                        showDeleteDialog()
                    }
                    // Every item is reported as handled, but only popupDelete does anything.
                    true
                }
                inflater.inflate(R.menu.popup_schedule_details_more_menu, menu.getMenu())
                menu.show()
            }
        }
    }

    /**
     * Builds and shows a delete confirmation whose wording depends on whether the jobcode has a
     * parent.
     */
    private fun showDeleteDialog() {

        // Pick the title and message depending on whether the jobcode has a parent job

        val dialogMessages: Pair<String, String>
            // A jobcode with a parent uses the parent-specific title and message; both variants
            // put the current name into the message.
            if (viewModel.parentJobcode != null) {
                val title = getString(R.string.manage_jobcode_delete_parent_title, JobcodeService.getJobcodeLabel(true))
                val message = getString(R.string.manage_jobcode_delete_parent_message, viewModel.jobcodeName.value)
                dialogMessages = Pair(title, message)

            } else {
                val title = getString(R.string.manage_jobcode_delete_jobcode_title, JobcodeService.getJobcodeLabel(true))
                val message = getString(R.string.manage_jobcode_delete_jobcode_message, viewModel.jobcodeName.value)
                dialogMessages = Pair(title, message)
            }

        val titleToDisplay = dialogMessages.first
        val messageToDisplay = dialogMessages.second

        // Make sure a dialog is not already showing
        if (alertDialogHelper.isDialogShowing) {
            return
        }
        val style = UIHelper.getAlertDialogStyle()
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, style)
        val builder = AlertDialog.Builder(contextThemeWrapper)
        builder.setTitle(titleToDisplay)
        builder.setMessage(messageToDisplay)
        builder.setNegativeButton(com.intuit.payroll.R.string.cancel)
        {_, _ -> WLog.info("User cancelled deletion of jobcode") }

        builder.setPositiveButton(
                R.string.delete
        ) { _, _ ->
            WLog.info("User deleting jobcode")
            with(this@JobcodeManagementFragment) {
                // Deletion runs on IO, and invokeOnCompletion runs on whichever thread ends the
                // job, so the result handling is posted to the UI thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel.delete()
                }.invokeOnCompletion {
                    activity?.let { currentActivity ->
                        currentActivity.runOnUiThread {
                            var returnIntent : Intent = Intent()

                            // The caller receives the deleted jobcode's localId under
                            // "deletedJobcode".
                            returnIntent.putExtra("deletedJobcode", viewModel.jobcode.localId)
                            currentActivity.setResult(Activity.RESULT_OK, returnIntent)
                            layout.finishFragment()
                        }
                    }
                }
            }
        }
        builder.setCancelable(false)
        // Unlike the back-press dialog, this one is shown with the layout rather than the
        // activity.
        this.alertDialogHelper.showDialog(builder, layout, false)
    }

    /**
     * Bundle, preference and analytics keys that are private to this fragment.
     */
    companion object {
        // Bundle key for retaining instance state when assigned to changes
        private const val ASSIGNED_TO_BUNDLE_KEY = "assignedToAll"
        private const val PARENT_JOBCODE_KEY = "parentJobcodeId"
        /**
         * Preference key that is set once the first jobcode creation has been tracked.
         */
        private const val FIRST_JOBCODE_CREATED_KEY = "first_jobcode_created"

        private const val ANALYTICS_SCOPE_AREA = "jobcodes"
        private const val ANALYTICS_SCREEN_NAME = "create_jobcode"
        private const val ANALYTICS_EDITING_SCREEN_NAME = "edit_jobcode"
    }

    /**
     * Called when the user succesfully saves a jobcode
     */
    private fun logSuccessfulSaveAnalytics() {
        // Log user creating/editing jobcode
        WLog.info(String.format("User has %s jobcode \"%s\", assigned to %s, %s with QuickBooks", if (viewModel.isCreatingJobcode()) { "created" } else { "edited" }, viewModel.jobText,
            if (viewModel.assignedToAll.value) "everyone" else "themselves",
            if (viewModel.shouldShareWithQB.value) { "shared" } else { "not shared" }))

        // Create and edit successes report different analytics events; the log line above covers
        // both cases.
        if (viewModel.isCreatingJobcode()) {
            // Created Jobcode successfully.
            WLog.info("Successfully created job code")

            // Records whether the device was online when the create succeeded.
            AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.CREATEJOBCODE_SUCCESS, null, null,
                mapOf("network_status" to if (NetworkUtil.isNetworkOnline()) { "connected" } else { "disconnected" }))

            // The share-with-QuickBooks tap is reported only when two-way sync is on.
            if (PayrollService.isTwoWaySyncEnabled()) {
                AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.CREATEJOBCODE_SHARE_WITH_QB, "Share Customer with Quickbooks Button",
                    mapOf("shared" to if (viewModel.shouldShareWithQB.value) "true" else "false"))
            }

            // Determine if this is our first created jobcode and track with proper analytic label
            val lastIsFirstLoginSucessPage: String = PreferenceService.get(FIRST_JOBCODE_CREATED_KEY, "")
            if (lastIsFirstLoginSucessPage.isEmpty()) {
                AnalyticsEngine.shared.trackDataEvent("first_time_use", "create_jobcode", AnalyticsLabel.FIRST_JOB_CODE_CREATED, null, null, null)
                // Storing the flag makes later creations skip the first-time-use event.
                PreferenceService.set(FIRST_JOBCODE_CREATED_KEY, true)
            }

            // Track when the jobcode was added from the onboarding tour success card
            if (arguments != null) {
                // Counts creations started from the onboarding success card, which this screen
                // detects through the "success_card" argument.
                if (arguments?.getBoolean("success_card", false) == true) {
                    AnalyticsEngine.shared.trackScreen(AnalyticsLabel.Success_Job_Added, "tour", "added_job_tour")
                }
            }
        }
        else {
            // Edited Jobcode successfully.
            WLog.info("Successfully updated job code")

            // Only track edit event if share with QB is visible
            if (PayrollService.isTwoWaySyncEnabled()) {
                // For edits, only the share-with-QuickBooks choice is tracked, and again only when
                // two-way sync is on.
                AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.EDITJOBCODE_SHARE_WITH_QB, "Share Customer with Quickbooks Button",
                    mapOf("shared" to if (viewModel.shouldShareWithQB.value) "true" else "false"))
            }
        }

    }
}
