/*
 * Shows a form for creating or editing a project and sends the result to the server. The screen is
 * built from four child fragments: a name field, a jobcode picker, a start date picker and a due
 * date picker. These child fragments hold the field values, and the fragment reads them back by
 * container id each time it validates or saves. The "projectType" argument picks "add" or "edit"
 * mode and is kept in a companion property. Every field change reruns validation to recolor the
 * save button. A save click validates again with dialogs, copies the fields into the project model
 * and posts or puts it on a background thread, then syncs, stores the project locally and closes
 * the screen, or shows an error dialog.
 */
package com.brivador.android.rtb.modules.projects

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ProjectsCreateEditProjectFragmentBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.SupplementalDataSaver
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment
import com.brivador.android.rtb.modules.projects.api.ProjectResponseDto
import com.brivador.android.rtb.modules.projects.api.toRequestItem
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt.hideKeyboardForViewWithFlag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The lifecycle order matters here: onCreateView builds the child fragments, and onStart reads the
 * arguments and then fills those children in drawFragment, so the children exist before they are
 * configured.
 */
class CreateEditProjectFragment : BrivaDorFragment() {
    companion object {
        /**
         * Argument key holding a Boolean that says the screen was opened from the overview success
         * card; it changes what happens after a project is added.
         */
        const val FROM_OVERVIEW_SUCCESS_CARD_FLAG = "fromOverviewSuccessCard"
        private const val SAVEINSTANCEKEY_FROMOVERVIEWSUCCESSCARD = "fromOverviewSuccessCard"

        /**
         * Kept in the companion object, so every instance of this fragment shares the value. It is
         * "add" or "edit", and initFragmentData overwrites it from the arguments each time onStart
         * runs.
         */
        var projectType: String = "edit"
    }

    private lateinit var controller: ProjectsController
    /**
     * The project being edited, or a fresh one in add mode. saveProject copies the form fields
     * into it, and its project is what gets sent to the API.
     */
    private var projectEstimateReportModel: ProjectEstimateReportModel? = null
    private var projectStartDateFragmentLayout: LinearLayout? = null
    private var projectEndDateFragmentLayout: LinearLayout? = null
    private var projectsJobcodeFragmentLayout: LinearLayout? = null
    private var projectSaveButton: Button? = null
    private var projectsEmptyJobcodeLayout: LinearLayout? = null
    private var projectDescriptionEditText: EditText? = null
    private lateinit var binding: ProjectsCreateEditProjectFragmentBinding
    private var savedInstanceState: Bundle? = null
    /**
     * Saved and restored across configuration changes so the post-add behaviour survives a
     * rotation.
     */
    private var fromOverviewSuccessCard: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the ViewModel to the activity gives this fragment the same ProjectsController
        // instance as the other fragments of that activity; without an activity the fragment
        // cannot work, so it throws.
        controller = activity?.let {
            ViewModelProvider(it).get(ProjectsController::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProjectsCreateEditProjectFragmentBinding.inflate(inflater, container, false)
        projectStartDateFragmentLayout =
            binding.createEditProjectStartDateFragment
        projectEndDateFragmentLayout = binding.createEditProjectEndDateFragment
        projectsJobcodeFragmentLayout = binding.createEditProjectJobcodeFragment
        projectsEmptyJobcodeLayout = binding.projectEmptyJobcodeLayout
        projectSaveButton = binding.projectSaveButton
        projectDescriptionEditText = binding.createEditProjectDescriptionEditText

        // Kept so the decision below, whether to build child fragments, stays tied to whether this
        // is a fresh creation.
        this.savedInstanceState = savedInstanceState
        // Don't add child layouts if this is a configuration change,
        // because the FragmentManager takes care of saving them
        // So we don't end up with duplicated fragments
        if (savedInstanceState == null) {
            createChildFragments()
        }
        // The save button only needs its click listener once per view; the listener reruns
        // validation on every click.
        setUpProjectButtons()

        // Force hide 'remember last timesheet entries' toggle from Jobcode Fragment
        // There are no timesheets to 'edit' at the point when creating/editing a project,
        // so we just hide it out of the way in this case
        (childFragmentManager.findFragmentById(R.id.createEditProjectJobcodeFragment) as JobcodeFragment?)?.apply {
            setShouldUseRememberTimesheetField(false)
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        repaint()
        initFragmentData()
        // When offline the form is replaced by the empty state and the method stops, so no
        // estimate observer is added and drawFragment does not fill the children.
        if (!connectedToInternetOnView()) return

        // Each estimate published by the controller replaces the model taken from the arguments.
        // The observer is bound to this fragment's lifecycle, so it stops delivering when the
        // fragment is destroyed.
        controller.projectEstimate.observe(this, Observer { repsonseModel ->
            projectEstimateReportModel = repsonseModel
        })
        drawFragment()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard for whichever view currently has focus, so it does not stay open
        // once the screen is paused.
        hideKeyboardForViewWithFlag(activity, activity?.currentFocus, 2)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // Pushes the saved jobcode id back into the jobcode child fragment, which the
            // FragmentManager has already restored by this point.
            setJobcodeId(savedInstanceState.getInt("localJobcodeId"))
            fromOverviewSuccessCard =
                savedInstanceState.getBoolean(SAVEINSTANCEKEY_FROMOVERVIEWSUCCESSCARD)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only saved while a view exists, because getJobcodeId reads the jobcode child fragment
        // out of this view's child fragment manager.
        if (view != null) {
            outState.putInt("localJobcodeId", getJobcodeId())
            outState.putBoolean(SAVEINSTANCEKEY_FROMOVERVIEWSUCCESSCARD, fromOverviewSuccessCard)
        }
    }

    private fun createChildFragments() {
        val createEditProjectNameTextFieldFragment = ComponentTextFieldFragment()
        val createEditProjectJobcodeFragment = JobcodeFragment()
        val startDateComponentFragment = ComponentDateFragment()
        val endDateComponentFragment = ComponentDateFragment()

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.createEditProjectNameTextFieldFragment,
            createEditProjectNameTextFieldFragment
        )
        fragmentTransaction.add(
            R.id.createEditProjectJobcodeFragment,
            createEditProjectJobcodeFragment
        )
        fragmentTransaction.add(
            R.id.createEditProjectStartDateFragment,
            startDateComponentFragment
        )
        fragmentTransaction.add(R.id.createEditProjectEndDateFragment, endDateComponentFragment)
        fragmentTransaction.commit()
        // Attach the child fragments right away so they can be configured below
        childFragmentManager.executePendingTransactions()

        projectEstimateReportModel?.projectName?.let { projectName ->
            createEditProjectNameTextFieldFragment.setMainText(projectName)
        }
        // Starts the picker with -1, meaning no jobcode. The edit branch below may replace it with
        // the parent of the project's jobcode.
        createEditProjectJobcodeFragment.localJobcodeId = -1

        projectEstimateReportModel?.let {
            // The safe call plus "== true" makes a null project count as false. So the parent
            // jobcode is only looked up for an edit whose project has a jobCodeId of zero or more.
            if (it.project?.let { it1 -> it1.jobCodeId > -1 } == true && projectType == "edit") {
                createEditProjectJobcodeFragment.localJobcodeId =
                    BrivaDorJobcode(context, projectEstimateReportModel?.project?.jobCodeId).parentId
            }
        }

        // The picker is bound to the logged-in user and told which screen hosts it.
        createEditProjectJobcodeFragment.localUserId = UserService.getLoggedInUserId()
        createEditProjectJobcodeFragment.rootClass = this::class.java
    }

    private fun initFragmentData() {
        val ctx = context ?: return

        // Falls back to "edit" when the argument is missing or is not a String.
        projectType = arguments?.get("projectType") as? String ?: "edit"
        projectEstimateReportModel =
            arguments?.getParcelable("projectEstimateReportModel") as? ProjectEstimateReportModel
        arguments?.let {
            // Defaults to false when the key is absent; when the key is present its value is cast
            // to Boolean.
            fromOverviewSuccessCard = when (it.containsKey(FROM_OVERVIEW_SUCCESS_CARD_FLAG)) {
                true -> it.get(FROM_OVERVIEW_SUCCESS_CARD_FLAG) as Boolean
                false -> false
            }
        }

        // Add mode always starts from a new empty project, discarding any model passed in the
        // arguments.
        if (projectType == "add") {
            projectEstimateReportModel = ProjectEstimateReportModel().apply {
                project = BrivaDorProject(ctx)
            }
        }
    }

    private fun drawFragment() {
        // The add title is the default; the edit branch below replaces it.
        setTitle(resources.getString(R.string.add_project_title))

        val createEditProjectNameTextFieldFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectNameTextFieldFragment) as ComponentTextFieldFragment?
        val createEditProjectJobcodeFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectJobcodeFragment) as JobcodeFragment?
        val startDateComponentFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectStartDateFragment) as ComponentDateFragment?
        val endDateComponentFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectEndDateFragment) as ComponentDateFragment?

        createEditProjectNameTextFieldFragment?.setHeaderText(
            resources.getString(R.string.project_name))
        createEditProjectNameTextFieldFragment?.setMainTextHint(
            resources.getString(R.string.edit_project_project_name_hint))
        createEditProjectNameTextFieldFragment?.hideArrow()
        loadProjectTitleTextListener()
        // Runs after the text listener is attached, so filling in an existing name also triggers
        // validation.
        projectEstimateReportModel?.projectName?.let { projectName ->
            createEditProjectNameTextFieldFragment?.setMainText(projectName)
        }

        // Excludes project jobcodes from the picker and forces parent clock-in to show.
        createEditProjectJobcodeFragment?.includeProjectJobcodes(false)
        createEditProjectJobcodeFragment?.forceShowParentClockIn(true)
        // Don't show 'remember last timesheet entries' for creating/editing projects
        createEditProjectJobcodeFragment?.setShouldUseRememberTimesheetField(false)

        startDateComponentFragment?.setHeaderText("Start Date")
        startDateComponentFragment?.setHintText("No Date")
        val startDate = projectEstimateReportModel?.project?.startDate
        // Each date pick is parsed back into the model and revalidated quietly, so the save button
        // color follows the current date pair without showing a dialog.
        startDateComponentFragment?.onDateChanged = { dateChanged ->
            projectEstimateReportModel?.project?.startDate =
                DateTimeHelper.getInstance().dateFromString(dateChanged, "yyyy-MM-dd")
            runFullValidationAndRefreshSaveButton(false)
        }

        endDateComponentFragment?.setHeaderText("Due Date")
        endDateComponentFragment?.setHintText("No Date")
        val endDate = projectEstimateReportModel?.project?.dueDate
        endDateComponentFragment?.onDateChanged =
            { dateChanged ->
                projectEstimateReportModel?.project?.dueDate =
                    DateTimeHelper.getInstance().dateFromString(dateChanged, "yyyy-MM-dd")
                runFullValidationAndRefreshSaveButton(false)
            }
        // Edit mode hides the jobcode picker and shows the parent jobcode as read-only text
        // instead, because a project's jobcode is not changed here.
        if (projectType == "edit") {
            setTitle(getString(R.string.edit_project_title))
            projectsJobcodeFragmentLayout?.visibility = View.GONE
            // The parent jobcode row is shown only for a non-blank name; a null, empty or
            // whitespace-only name hides it.
            projectsEmptyJobcodeLayout?.visibility =
                projectEstimateReportModel?.parentJobcodeName?.let { parentJobcodeName ->
                    if (parentJobcodeName.isNotBlank()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } ?: View.GONE
            binding.projectEmptyJobcodeHeader.text =
                JobcodeService.getJobcodeLabel(false)
            binding.projectEmptyJobcodeText.text =
                projectEstimateReportModel?.parentJobcodeName ?: ""
            startDateComponentFragment?.setDate(startDate)
            endDateComponentFragment?.setDate(endDate)
            projectEstimateReportModel?.project?.description?.let { description ->
                setDescription(description)
            }
            // The hidden picker is also made read-only and non-selectable, so it cannot change the
            // jobcode that getJobcodeId reports at save time.
            createEditProjectJobcodeFragment?.let {
                it.setIsEdittingTimesheet(false)
                it.setIsSelectable(false)
                it.setIsReadOnlyMode(true)
            }
        }
        // Sets the initial button color from whatever the children now hold, for example grey for
        // an empty name in add mode.
        runFullValidationAndRefreshSaveButton(false)
    }

    /**
     * Returns whether the device is online and toggles between the form and the no-network empty
     * state. The empty state is only initialized when a view exists.
     */
    private fun connectedToInternetOnView(): Boolean {
        if (!NetworkUtil.isNetworkOnline()) {
            view?.let { view ->
                ReusableEmptyState.init(
                    view, android.R.color.transparent, android.R.color.transparent,
                    R.drawable.il_no_network_large, R.string.projects_list_fragment_error_title,
                    R.string.projects_list_fragment_error_subtitle
                )
                setEmptyStateVisbility(View.VISIBLE)
            }
            return false
        }
        setEmptyStateVisbility(View.GONE)
        return true
    }

    /**
     * Only VISIBLE and GONE are handled, and the form is always set to the opposite state; any
     * other value, such as INVISIBLE, changes nothing.
     */
    private fun setEmptyStateVisbility(visibility: Int) {
        when (visibility) {
            View.VISIBLE -> {
                binding.createEditEmptyStateView.visibility = visibility
                binding.addEditFullView.visibility = View.GONE
            }
            View.GONE -> {
                binding.createEditEmptyStateView.visibility = visibility
                binding.addEditFullView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Looks up the name child fragment and watches its text view; every keystroke reruns
     * validation without a dialog, so the button color tracks the name as it is typed.
     */
    private fun loadProjectTitleTextListener() {
        val createEditProjectNameTextFieldFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectNameTextFieldFragment) as ComponentTextFieldFragment?

        createEditProjectNameTextFieldFragment?.getMainTextView()?.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(text: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                runFullValidationAndRefreshSaveButton(false)
            }
        })
    }

    override fun onFragmentResult(bundle: Bundle) {
        // A result carries a jobcode under either key; "selectedJobcode" wins when both are
        // present, and a missing parcelable sets the id to 0.
        if (bundle.containsKey("selectedJobcode") || bundle.containsKey("newlyCreatedJobcode")) {
            val selectedJobcode =
                bundle.getParcelable<BrivaDorJobcode>("selectedJobcode")
                    ?: bundle.getParcelable<BrivaDorJobcode>("newlyCreatedJobcode")
            runFullValidationAndRefreshSaveButton(false)
            setJobcodeId(selectedJobcode?.localId ?: 0)
        }
    }

    /**
     * Validation runs with dialogs enabled, so an invalid form explains itself and is never saved.
     * The analytics event records "update" in edit mode and "create" in add mode.
     */
    private fun setUpProjectButtons() {
        projectSaveButton?.setOnClickListener {
            if (runFullValidationAndRefreshSaveButton(true)) {
                AnalyticsTracker.trackEvent(
                    objectDetail = "manage_projects",
                    objectName = "workflow",
                    action = "completed",
                    uiObjectDetail = "save_project",
                    uiObject = "button",
                    uiAction = "clicked",
                    properties = mapOf(
                        "action_type".to(
                            if (projectType == "edit") {
                                "update"
                            } else {
                                "create"
                            }
                        )
                    )
                )
                saveProject()
            }
        }
    }

    /**
     * Copies the child fragments' current values into the model before sending. The save itself
     * runs in a coroutine on the fragment's lifecycle scope, which is cancelled if the fragment is
     * destroyed.
     */
    private fun saveProject() {
        //Set Project Editable Fields in Current Projects Response
        projectEstimateReportModel?.projectName = getProjectName()
        projectEstimateReportModel?.project?.name = getProjectName()
        // Ids of 0 or below mean no jobcode was picked, so the model's parent jobcode is left
        // unchanged.
        if (getJobcodeId() > 0) {
            projectEstimateReportModel?.project?.parentJobcode =
                BrivaDorJobcode(context, getJobcodeId()).localId
        }
        // An empty string is the "no date" marker from getStartDate, so a cleared picker clears
        // the stored date.
        if (getStartDate() == "") {
            projectEstimateReportModel?.project?.startDate = null
        } else {
            projectEstimateReportModel?.project?.startDate =
                dateTimeHelper.dateFromString(getStartDate(), "yyyy-MM-dd")
        }
        if (getDueDate() == "") {
            projectEstimateReportModel?.project?.dueDate = null
        } else {
            projectEstimateReportModel?.project?.dueDate =
                dateTimeHelper.dateFromString(getDueDate(), "yyyy-MM-dd")
        }
        // Stored trimmed, as returned by getDescription.
        projectEstimateReportModel?.project?.description = getDescription()

        lifecycleScope.launch {
            postProjectEditAndEndFragment()
        }
    }

    private suspend fun postProjectEditAndEndFragment() {
        // Runs on the main thread because the result handling touches the activity, dialogs and
        // navigation.
        withContext(Dispatchers.Main) {
            // A save without a project model cannot be sent, so this throws instead of sending an
            // empty request.
            val project = projectEstimateReportModel?.project
                ?: throw IllegalStateException("Tried to create or edit a project that does not actually exist")

            var apiResponse: ProjectResponseDto? = null
            var exception: Exception? = null
            // Any failure from the request is captured, not rethrown, so the else branch below can
            // show a dialog and log it.
            try {
                apiResponse = sendProjectMutateRequest(project)
            } catch (e: Exception) {
                exception = e
            }

            val apiProject = apiResponse
            if (apiProject != null) {
                TLog.info("Starting sync from editing a project")
                // Each successful create or edit starts a sync right away.
                BrivaDorSyncJob(context).forceSync(false, SyncSource.OTHER)
                // If the fragment is no longer attached, it returns without setting a result,
                // saving locally or closing.
                val activity = activity ?: return@withContext
                if (projectType == "edit") {
                    val intent = Intent("project_updated")
                    // The updated model goes back to the caller under the same key the screen
                    // reads from its arguments.
                    intent.putExtra("projectEstimateReportModel", projectEstimateReportModel as Parcelable?)
                    activity.setResult(Activity.RESULT_OK, intent)
                    layout.finishFragment()
                } else {
                    // The success-card preference is turned off and the tour screen tracked only
                    // when the add flow started from that card.
                    if (fromOverviewSuccessCard) {
                        PreferenceService.set("show_add_project_card", false)
                        AnalyticsEngine.shared.trackScreen(
                            AnalyticsLabel.Success_Project_Added,
                            "tour",
                            "added_project_tour"
                        )
                    }
                    // The server's id, status and jobcode are copied onto the local project. The
                    // API jobcode id is mapped to a local id through the "jobcodes" table, and the
                    // parent jobcode's local id and name are taken from the database.
                    project.apply {
                        brivadorId = apiProject.brivadorId
                        status = apiProject.status
                        jobCodeId = DbHelper.getLocalIdForBrivaDorId(
                            apiProject.jobcodeId,
                            "jobcodes"
                        ) ?: run {
                            TLog.crit("Could not find local Jobcode ID from API ID ${apiProject.jobcodeId} while saving new project")
                            // When the jobcode has no local row, it stops here: no result is set,
                            // nothing is saved locally and the screen stays open.
                            return@withContext
                        }
                        val parentJobcode = JobcodeDao.findParentJobcode(jobCodeId)
                        parentJobcode?.let {
                            this.parentJobcode = it.localId
                            this.parentJobcodeName = it.name
                        }
                    }
                    activity.setResult(Activity.RESULT_OK, Intent("project_added"))
                }
                val projectAsBrivaDorObject = project
                ProjectDao.save(projectAsBrivaDorObject)
                layout.finishFragment()
            } else {
                // The failure dialog title depends on the mode, and the captured exception, which
                // may be null, is logged.
                val title = if (projectType == "edit") {
                    getString(R.string.projects_unsuccessful_update)
                } else {
                    getString(R.string.projects_unsuccessful_create)
                }
                alertDialogHelper.createAlertDialog(
                    title,
                    getString(R.string.general_error_message),
                    context
                )
                TLog.error(exception)
            }
        }
    }

    /**
     * Wraps the project in a one-item request list, using the picker's jobcode as the parent, and
     * sends it on the IO dispatcher: POST in add mode, PUT in edit mode. Supplemental data from
     * each response is saved before the projects result is taken.
     */
    private suspend fun sendProjectMutateRequest(project: BrivaDorProject): ProjectResponseDto =
        withContext(Dispatchers.IO) {
            val projectRequest = BrivaDorRequestList.fromSingleItem(
                item = project.toRequestItem(
                    parentJobcodeLocalId = getJobcodeId()
                )
            )

            val isEditMode = projectType == "edit"

            val apiResponse = apiCallToResult(
                endpoint = "projects",
                method = if (isEditMode) HttpMethod.PUT else HttpMethod.POST
            ) {
                (if (!isEditMode) RetrofitApi.projects.post(projectRequest) else RetrofitApi.projects.put(
                    projectRequest
                )).also {
                    SupplementalDataSaver.save(it.supplementalData)
                }.results.projects
            }
            // An unsuccessful result is turned into an exception that carries the first error
            // code; the caller catches it and shows the failure dialog.
            if (!apiResponse.isSuccessful) {
                throw IllegalArgumentException("Failed to send request to API because of error code: ${apiResponse.errorResponses.first().code}")
            }

            // Returns the first successful item, because the request held exactly one project; an
            // empty success list makes first() throw, which the caller also catches.
            return@withContext apiResponse.successObjects.first()
        }

    /**
     * Checks the name first and the dates second, so at most one dialog appears, for the first
     * failing rule. It recolors the button in every case and returns true only when both checks
     * pass.
     */
    private fun runFullValidationAndRefreshSaveButton(displayErrorDialog: Boolean): Boolean {
        if (!validateProjectName()) {
            setProjectButtonColorBasedOnSuccess(false)
            if (displayErrorDialog) {
                alertDialogHelper.createAlertDialog(
                    getString(R.string.projects_invalid_name),
                    getString(R.string.projects_invalid_name_reason),
                    context
                )
            }
            return false
        } else if (!validateProjectDates()) {
            if (displayErrorDialog) {
                alertDialogHelper.createAlertDialog(
                    getString(R.string.projects_invalid_date),
                    getString(R.string.projects_invalid_date_reason),
                    context
                )
            }
            setProjectButtonColorBasedOnSuccess(false)
            return false
        } else {
            setProjectButtonColorBasedOnSuccess(true)
            return true
        }
    }

    // Validations
    private fun validateProjectName(): Boolean {
        // Only an empty string fails; the text is not trimmed here.
        return getProjectName() != ""
    }

    private fun validateProjectDates(): Boolean {
        val startDate = getStartDate()
        val endDate = getDueDate()

        // The order is checked only when both dates are set, and a missing date always passes.
        // after() is strict, so a start on the due date passes and a start one day later fails.
        return if (getStartDate() != "" && getDueDate() != "") {
            !DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd")
                .after(DateTimeHelper.getInstance().dateFromString(endDate, "yyyy-MM-dd"))
        } else {
            true
        }
    }

    //Save Button Changes
    private fun setProjectButtonColorBasedOnSuccess(success: Boolean) {
        // Only the background color changes; the button stays clickable, and the click handler's
        // validation is what blocks an invalid save.
        if (success) {
            binding.projectSaveButton.setBackgroundColor(
                ContextCompat.getColor(
                    BrivaDorMobile.getContext(),
                    UIHelper.resolveColorId(context, com.qualtrics.R.attr.colorAccent)
                )
            )
        } else {
            binding.projectSaveButton.setBackgroundColor(
                ContextCompat.getColor(
                    BrivaDorMobile.getContext(),
                    UIHelper.resolveColorId(context, R.attr.disabledColor)
                )
            )
        }
    }

    //Retreive Values
    private fun getProjectName(): String {
        val createEditProjectNameTextFieldFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectNameTextFieldFragment) as ComponentTextFieldFragment?
        return createEditProjectNameTextFieldFragment?.getMainText() ?: ""
    }

    /**
     * Reads the picker's current jobcode id, or 0 when the picker fragment is not attached.
     */
    fun getJobcodeId(): Int {
        val createEditProjectJobcodeFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectJobcodeFragment) as JobcodeFragment?
        return createEditProjectJobcodeFragment?.jobcodeId ?: 0
    }

    /**
     * Returns the picked date as "yyyy-MM-dd", or an empty string when none is picked; the cast
     * expects the date child fragment to be attached.
     */
    private fun getStartDate(): String {
        val startDateComponentFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectStartDateFragment) as ComponentDateFragment
        return if (startDateComponentFragment.getSelectedDate() == null) {
            ""
        } else {
            DateTimeHelper.getInstance().stringFromDate(
                startDateComponentFragment.getSelectedDate(),
                "yyyy-MM-dd"
            )
        }
    }

    /**
     * Formats the due date picker's value the same way as getStartDate, with an empty string
     * meaning no due date.
     */
    private fun getDueDate(): String {
        val endDateComponentFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectEndDateFragment) as ComponentDateFragment
        return if (endDateComponentFragment.getSelectedDate() == null) {
            ""
        } else {
            DateTimeHelper.getInstance().stringFromDate(
                endDateComponentFragment.getSelectedDate(),
                "yyyy-MM-dd"
            )
        }
    }

    private fun getDescription(): String {
        // Trims surrounding whitespace, so a description of only spaces is saved as empty.
        return projectDescriptionEditText?.text.toString().trim()
    }

    // Setters
    private fun setJobcodeId(jobcodeId: Int) {
        val createEditProjectJobcodeFragment =
            childFragmentManager.findFragmentById(R.id.createEditProjectJobcodeFragment) as JobcodeFragment?
        createEditProjectJobcodeFragment?.setJobcodeAndUserId(
            jobcodeId,
            UserService.getLoggedInUserId()
        )
    }

    private fun setDescription(descriptionString: String) {
        projectDescriptionEditText?.setText(descriptionString)
    }

    /**
     * This screen offers no add, search or overflow menu, so those three toolbar items are hidden
     * each time the navigation bar is redrawn.
     */
    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE)
        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.GONE)
        layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.GONE)
    }

}
