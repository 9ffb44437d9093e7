/*
 * Shows one project as two swipeable tabs, a details page and an activity feed, and handles the
 * toolbar actions, bus events and modal results for that project. setUpProject takes the report
 * model from the arguments or fetches it by id. After that it gets the ProjectsController from the
 * activity's ViewModelProvider, builds the tabs and pager, and applies the unread dot, the tip and
 * any requested tab switch. The controller's projectEstimate LiveData drives the more-actions
 * sheet and the toolbar icons. EventBus handlers receive events only between onStart and onStop.
 */
package com.brivador.android.rtb.modules.projects

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ProjectsTabLayoutFragmentBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.network.graphql.services.ActivityFeedGraphQLService
import com.brivador.android.rtb.components.CustomTabLayout
import com.brivador.android.rtb.components.ViewStatePagerAdapter
import com.brivador.android.rtb.components.ipd.IPDManager
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.projects.activityfeed.fragments.AFCreatePostFragment
import com.brivador.android.rtb.modules.projects.activityfeed.fragments.ActivityFeedFragment
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import com.brivador.android.rtb.modules.projects.api.ProjectRequest
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import com.brivador.android.utils.Flags
import com.brivador.android.utils.SnackBarManager

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the tab listener for its own TabLayout and as the listener the activity feed child calls
 * back into for the unread dot and the loading state.
 */
class ProjectsTabsFragment: BrivaDorFragment(), TabLayout.OnTabSelectedListener, AnalyticsTracking, ActivityFeedFragment.ProjectsActivityFeedListener {

    private lateinit var binding: ProjectsTabLayoutFragmentBinding

    /**
     * These views stay null until setUpTabBar looks them up, so every call on them before then
     * silently does nothing.
     */
    private var tabLayout: CustomTabLayout? = null
    private var viewPager: ViewPager? = null
    private var progressBar: ProgressBar? = null
    private var dividerLine: View? = null
    private var unreadIndicator: View? = null
    /**
     * Holds the pager position and is compared against ProjectsTab ordinals, so 0 means the
     * details tab and 1 the feed tab.
     */
    private var currentTab = 0
    /**
     * Assigned a fresh instance on every setUpTabBar call.
     */
    private lateinit var activityFeedFragment: ActivityFeedFragment
    /**
     * Stays null until the controller's projectEstimate holds a value, so showMoreActionSheet does
     * nothing before that.
     */
    private var moreActionSheet: ProjectsTabsActionSheet? = null
    /**
     * Taken from the model's brivadorId when a model is passed in, or from the projectId argument
     * when the model has to be fetched.
     */
    internal var projectId: Int? = null
    internal var projectEstimateReportModel: ProjectEstimateReportModel? = null
    override val analyticsScopeArea: String = "projects"
    override val analyticsScreenName: String = "projects_tabs"

    /**
     * Obtained from the activity-scoped ViewModelProvider, so fragments of the same activity that
     * request ProjectsController get this same instance.
     */
    internal lateinit var controller: ProjectsController

    /**
     * Ordinals must match the order tabs are added in setUpTabBar: overview at 0, posts at 1.
     */
    enum class ProjectsTab {
        ProjectDetails,
        ActivityFeed
    }

    companion object {
        /**
         * Passes no projectEstimateReportModel, so setUpProject takes the fetch path. The cast
         * throws ClassCastException if the current activity is not a TSMNavigationController.
         */
        fun goToProjectDetails(projectId: Int, projectName: String) {
            val extras = Bundle().apply {
                putInt("projectId", projectId)
                putString("projectName", projectName)
                putBoolean("isFromTimeCard", true)
            }

            (BrivaDorMobile.activity as TSMNavigationController).startFragment(ProjectsTabsFragment::class.java, extras)
        }

        /**
         * Adds goToActivityFeed and createPost, so once the fetch finishes the fragment moves to
         * the feed tab, opens the create-post modal and skips the tip.
         */
        fun goToProjectActivityFeedAndCreatePost(projectId: Int, projectName: String) {
            val extras = Bundle().apply {
                putInt("projectId", projectId)
                putBoolean("goToActivityFeed", true)
                putBoolean("isFromTimeCard", true)
                putBoolean("createPost", true)
                putString("projectName", projectName)
            }

            (BrivaDorMobile.activity as TSMNavigationController).startFragment(ProjectsTabsFragment::class.java, extras)
        }
    }

    // region onCreateView
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the returned root is attached by the fragment
        // framework.
        binding = ProjectsTabLayoutFragmentBinding.inflate(inflater, container, false)
        view = binding.root
        progressBar = binding.projectsTabLayoutProgressBar
        dividerLine = binding.projectsTabDivider
        unreadIndicator = binding.projectsTabLayoutUnreadIndicator
        setHasOptionsMenu(true)
        // Runs before the root is returned, so the synchronous path builds the tabs during view
        // creation.
        setUpProject()
        return binding.root
    }
    // endregion

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so the @Subscribe methods below only fire while
        // the fragment is started.
        EventBusUtils.registerIfNeeded(this)
    }

    override fun onStop() {
        EventBusUtils.unregister(this)
        super.onStop()
    }

    override fun onFragmentResult(bundle: Bundle) {
        // All three keys are required. A bundle missing any of them, or one whose parcelable is
        // not an AFActivityModel, is ignored.
        if (bundle.containsKey("activityModel") && bundle.containsKey("position") && bundle.containsKey("scrollPosition")) {
            val position = bundle.getInt("position")
            val scrollPosition = bundle.getInt("scrollPosition")
            val activityModelAny = bundle.getParcelable<Parcelable>("activityModel") as? AFActivityModel

            activityModelAny?.let { activityModel ->
                val activityFeedFragment = childFragmentManager.fragments.filterIsInstance<ActivityFeedFragment>().lastOrNull()
                activityFeedFragment?.updateRow(activityModel, position, scrollPosition)
            }
        }
    }

    // region NavBar methods

    public override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        // The add and more icons are shown only once the controller exists, which in both setup
        // paths happens only after a model is available.
        if(::controller.isInitialized){
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE)
            layout.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.VISIBLE)
        }
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        // The edit icon is handled here too, even though redrawNavigationBar in this class only
        // makes the add and more icons visible.
        when(menuItemId) {
            R.id.toolbar_addIcon -> addProjectNoteClickHandler()
            R.id.toolbar_editIcon -> editProjectButtonClickHandler()
            R.id.toolbar_moreIcon -> showMoreActionSheet()
            else -> WLog.info("Unknown toolbar item selected")
        }
    }
    // endregion

    // region onTabSelected
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        WLog.info("User selected the tab: ${tab.text}")
        // Keeps the pager and currentTab in step with a tab tap. Swipes come back here through the
        // page listener set in updateViewPager.
        viewPager?.setCurrentItem(tab.position, true)
        currentTab = tab.position

        // Selecting the feed tab is tracked. Selecting the details tab sends nothing.
        if(currentTab == ProjectsTab.ActivityFeed.ordinal) {
            var extraData: MutableMap<String, String> = hashMapOf()
            // A null model or brivadorId gives the string "null" here, because toString is called
            // on a nullable value.
            extraData["project_id"] = projectEstimateReportModel?.project?.brivadorId.toString()
            AnalyticsEngine.shared.trackButtonTap(
                AnalyticsLabel.PROJECTSAF_TABSELECTED,
                analyticsScopeArea, analyticsScreenName,
                "projects_tab_button", extraData)
        }

        redrawNavigationBar()
    }
    // endregion

    // region onActivityResult
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // After an edit, the intent action picks the snackbar text. A null intent or any other
            // action shows nothing.
            resultCode == Activity.RESULT_OK && requestCode == Flags.FLAG_PROJECTS_EDIT_RESULT -> {
                if (data != null) {
                    when(data?.action) {
                        "project_added" -> {
                            val addedMessage = resources.getString(R.string.snack_project_added)
                            SnackBarManager.showSnack(view, addedMessage)
                        }
                        "project_updated" -> {
                            val updatedMessage = resources.getString(R.string.snack_project_edited)
                            SnackBarManager.showSnack(view, updatedMessage)
                        }
                    }
                }
            }
            resultCode == Activity.RESULT_OK && requestCode == Flags.FLAG_ACTIVITY_FEED_NEW_POST -> {
                // forEach overwrites on each match, so the last ActivityFeedFragment among the
                // children is the one refreshed.
                var activityFeedFragment: ActivityFeedFragment? = null
                childFragmentManager.fragments.forEach { fragment ->
                    if (fragment is ActivityFeedFragment)
                        activityFeedFragment = fragment
                }

                // A new post moves the user to the feed tab so the reloaded post is in view.
                if(currentTab == ProjectsTab.ProjectDetails.ordinal)
                    setTab(ProjectsTab.ActivityFeed.ordinal)

                // Resets the feed's paging flag before the full reload so later pages can load
                // again.
                activityFeedFragment?.setThereMoreData(true)

                activityFeedFragment?.apply {
                    this.changeLoadingState(true)
                    // The callback clears the feed's loading state and shows the snackbar on this
                    // fragment's view once the refresh completes.
                    getProjectActivities(isRefresh = true, reloadFeed = true) {
                        this.changeLoadingState(false)
                        SnackBarManager.showSnack(
                            this@ProjectsTabsFragment.view,
                            this@ProjectsTabsFragment.getString(R.string.projects_post_created_snackbar_message))
                    }
                }
            }
        }

    }
    // endregion

    // region Public methods

    fun setTab(position: Int) {
        // Only the pager is moved here. The TabLayoutOnPageChangeListener from updateViewPager
        // then selects the matching tab, which runs onTabSelected.
        WLog.info("Setting tab position to $position")
        viewPager?.setCurrentItem(position, true)
        currentTab = position
    }

    private fun updateViewPager(viewFragments: List<Fragment>){
        // Titles are an empty array because the tab captions are added by hand in setUpTabBar.
        val viewPagerAdapter = ViewStatePagerAdapter( childFragmentManager, viewFragments, emptyArray())

        viewPager?.adapter = viewPagerAdapter
        tabLayout?.tabGravity = TabLayout.GRAVITY_FILL

        // Links both ways: page changes select tabs, and tab selections reach onTabSelected, which
        // moves the pager.
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout?.addOnTabSelectedListener(this)
    }

    // endregion


    private fun setUpProject() {
        // If the arguments carry a model, the whole setup runs at once. Otherwise the model is
        // fetched by id.
        arguments?.getParcelable<ProjectEstimateReportModel>("projectEstimateReportModel")?.let {
            arguments?.getParcelable<ProjectEstimateReportModel>("projectEstimateReportModel")?.let { reportModel ->
                projectEstimateReportModel = reportModel
                projectId = projectEstimateReportModel?.project?.brivadorId
                setTitle(projectEstimateReportModel?.projectName)
                // Throws when the fragment has no activity, because the controller is
                // activity-scoped.
                controller = activity?.run {
                    ViewModelProvider(this).get(ProjectsController::class.java)
                } ?: throw Exception("Invalid Activity")
                // setUpTabBar must run before goToActivityFeedIfNeeded, since setTab needs the
                // pager that setUpTabBar assigns.
                setUpController()
                setUpTabBar()
                setUpUnreadIndicator()
                repaint()
                showActivityFeedIPD()
                goToActivityFeedIfNeeded()
            }
        } ?: run {
            loadProjectEstimateReportModel()
        }
    }

    private fun loadProjectEstimateReportModel() {
        // Hides the tabs behind the progress bar. It is cleared inside the successful fetch branch
        // below.
        showLoadingState(true)
        // Bundle.getInt returns 0 for a missing key, so this returns early only when there are no
        // arguments at all.
        val projectId = arguments?.getInt("projectId") ?: return
        this.projectId = projectId
        val projectName = arguments?.getString("projectName") ?: ""
        setTitle(projectName)

        projectId.let { id ->
            viewLifecycleOwner.lifecycleScope.launch {
                if (context == null) return@launch
                // A null report leaves the screen in its loading state with no tabs built.
                val report = ProjectRequest.getProjectReportByApiId(id.toLong())

                report?.let { projectReport ->
                    projectEstimateReportModel = projectReport
                    controller = activity?.run {
                        ViewModelProvider(this).get(ProjectsController::class.java)
                    } ?: throw Exception("Invalid Activity")

                    // View and tab setup runs on the main thread.
                    withContext(Dispatchers.Main) {
                        setUpTabBar()
                        setTitle(projectReport.projectName)
                        setUpController()
                        setUpUnreadIndicator()
                        goToActivityFeedIfNeeded()

                        // True only when the createPost flag was set and the modal was launched.
                        // In that case the tip is suppressed below.
                        val createPost = arguments?.let { bundle ->
                            if (bundle.getBoolean("createPost", false)) {
                                val postModel = AFUserPostTypeModel().apply {
                                    // Falls back to 0 when the fragment's projectId is null.
                                    this.projectId = this@ProjectsTabsFragment.projectId ?: 0
                                }
                                val createPost = bundle.getBoolean("createPost", false)

                                val intent = Intent(layout, TSMModalActivity::class.java).apply {
                                    putExtra("fragmentClassnameKey", AFCreatePostFragment::class.java.name)
                                    putExtra("projectName", projectEstimateReportModel?.projectName)
                                    putExtra("noteModel", postModel)
                                    putExtra("isFromTimeCard", true)
                                }
                                // The created post comes back through onActivityResult under
                                // FLAG_ACTIVITY_FEED_NEW_POST, which reloads the feed.
                                startActivityForResult(intent, Flags.FLAG_ACTIVITY_FEED_NEW_POST)

                                createPost
                            } else {
                                false
                            }
                        } ?: false

                        showLoadingState(false)
                        repaint()

                        // Show the activity feed tip unless a new post is being created
                        if (!createPost) {
                            showActivityFeedIPD()
                        }
                    }
                }
            }
        }
    }

    internal fun setUpController() {
        // Bound to the view lifecycle. Each new value rebuilds the more-actions sheet and redraws
        // the toolbar.
        controller.projectEstimate.observe(viewLifecycleOwner, object : Observer<ProjectEstimateReportModel?> {
            override fun onChanged(project: ProjectEstimateReportModel?) {
                setUpMoreActionSheet()
                redrawNavigationBar()
            }
        })

        controller.projectEstimate
    }

    // region More ActionSheet
    private fun setUpMoreActionSheet() {
        // A null value keeps any sheet built earlier.
        controller.projectEstimate.value?.let {
            moreActionSheet = ProjectsTabsActionSheet.newInstance(it)
        }
    }

    private fun showMoreActionSheet() {
        moreActionSheet?.show(parentFragmentManager)
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the handler never runs inside the
     * poster's call.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN_ORDERED)
    fun updateProjectStatusEvent(updateProjectStatusEvent: UpdateProjectStatusEvent) {
        updateProjectStatus(updateProjectStatusEvent.projectStatus)
    }

    private fun updateProjectStatus(projectStatus: String) {
        // Uses the fragment's lifecycleScope. On success it navigates back, and on failure it
        // restores the tabs.
        lifecycleScope.launch {
            showLoadingState(true)
            if (controller.updateProjectStatus(projectStatus)) {
                layout.onBackPressed()
            } else {
                showLoadingState(false)
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN_ORDERED)
    fun markAllAsReadEvent(markAllAsReadEventData: MarkAllAsReadEvent) {
        markAllAsReadButtonHandler()
    }

    private fun markAllAsReadButtonHandler() {
        // Does nothing when the project id is not known yet.
        val projectId = projectId ?: return
        val fragment = getActivityFeedFragment()
        // Loading is switched on right after the launch. Both branches switch it off, the success
        // branch only after the refresh callback.
        lifecycleScope.launch {
            // Marks everything read as of the current time.
            val updateSuccess = ActivityFeedGraphQLService.updateAllReadTimes(projectId, Date())
            if (updateSuccess) {
                fragment?.updateReadTime()
                fragment?.refreshFeed(false) {
                    fragment.changeLoadingState(false)
                }
            } else {
                fragment?.changeLoadingState(false)
            }
        }
        fragment?.changeLoadingState(true)
    }

    // endregion

    internal fun setUpTabBar(){
        // Looks the views up through view and creates new child fragments on every call.
        tabLayout = view?.findViewById(R.id.projectsTabLayout)
        viewPager = view?.findViewById(R.id.projectsViewPager)
        val viewFragments = mutableListOf<Fragment>()
        val projectDetailsFragment = ProjectDetailFragment()
        activityFeedFragment = ActivityFeedFragment()
        // getBoolean defaults to false, and the elvis covers null arguments, so both flags are
        // false unless set explicitly.
        val isFromTimeCard = arguments?.getBoolean("isFromTimeCard") ?: false
        val goToActivityFeed = arguments?.getBoolean("goToActivityFeed") ?: false

        // The same Bundle instance becomes the arguments of both child fragments.
        val extras = Bundle().apply {
            putParcelable("projectEstimateReportModel", projectEstimateReportModel)
            putBoolean("isFromTimeCard", isFromTimeCard)
            putBoolean("goToActivityFeed", goToActivityFeed)
        }

        projectDetailsFragment.arguments = extras
        activityFeedFragment.arguments = extras
        // Lets the feed call setUnreadIndicator and updateLoadingState on this fragment.
        activityFeedFragment.setProjectsActivityFeedListener(this)
        viewFragments.apply {
            add(projectDetailsFragment)
            add(activityFeedFragment)
        }

        // Added in ProjectsTab order: overview first, posts second.
        tabLayout?.newTab()?.setText(resources.getString(R.string.overview))?.let { tabLayout?.addTab(it) }
        tabLayout?.newTab()?.setText(resources.getString(R.string.posts))?.let { tabLayout?.addTab(it) }
        updateViewPager(viewFragments)
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN_ORDERED)
    fun archiveProjectEvent(archiveProjectEventData: ArchiveProjectEvent) {
        archiveProjectMoreButtonHandler()
    }

    private fun archiveProjectMoreButtonHandler() {
        // Without a context no dialog is shown.
        val context = context ?: return
        val closeAction = { layout.onBackPressed() }

        // Cancel does nothing. Yes shows loading, archives through the controller, then goes back,
        // whatever archiveProject returns.
        alertDialogHelper.createAlertDialogWithActions(
                context,
                context.getString(R.string.delete_project_confirmation_message),
                "",
                context.getString(com.intuit.payroll.R.string.cancel),
                { _, _ ->
                },
                context.getString(R.string.yes),
                { _, _ ->
                    WLog.info("BEGIN: archiveProjectMoreButtonHandler")
                    lifecycleScope.launch {
                        showLoadingState(true)
                        controller.archiveProject()
                        closeAction()
                    }
                })
    }
    // endregion

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN_ORDERED)
    fun editProjectEvent(editProjectEventData: EditProjectEvent) {
        editProjectButtonClickHandler()
    }

    private fun editProjectButtonClickHandler() {
        WLog.info("BEGIN: editProjectButtonClickHandler")
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.VIEWPROJECT_EDIT)
        val intent = Intent(layout, TSMModalActivity::class.java)
        intent.apply{
            putExtra("fragmentClassnameKey", CreateEditProjectFragment::class.java.name)
            putExtra("projectType", "edit")
            // Sends the controller's current value, which may still be null.
            putExtra("projectEstimateReportModel", controller.projectEstimate.value)
        }

        // The outcome is read in onActivityResult under FLAG_PROJECTS_EDIT_RESULT to pick the
        // snackbar text.
        startActivityForResult(intent, Flags.FLAG_PROJECTS_EDIT_RESULT)
        WLog.info("END: editProjectButtonClickHandler")
    }

    // region tabs methods
    private fun addProjectNoteClickHandler(){
        WLog.info("BUTTON CLICK: Add project note")
        val additionalData = hashMapOf<String, String>()

        // The state label records which tab the tap came from: nav_bar1 for details, nav_bar2 for
        // the feed.
        when(currentTab) {
            ProjectsTab.ProjectDetails.ordinal -> additionalData["state"] = "nav_bar1"
            ProjectsTab.ActivityFeed.ordinal -> additionalData["state"] = "nav_bar2"
        }
        additionalData["project_id"] = projectEstimateReportModel?.project?.brivadorId.toString()
        AnalyticsEngine.shared.trackButtonTap(
            AnalyticsLabel.PROJECTSAF_ADDNOTEBUTTON,
            analyticsScopeArea, analyticsScreenName,
            "save_project_note_edit", additionalData)
        createNewPost()
    }

    private fun createNewPost(){
        // Nothing opens until a project id is known.
        projectId?.let { id ->
            val intent = Intent(layout, TSMModalActivity::class.java)
            val post = AFUserPostTypeModel().also { it.projectId = id }

            intent.apply{
                putExtra("fragmentClassnameKey", AFCreatePostFragment::class.java.name)
                putExtra("projectName", projectEstimateReportModel?.projectName)
                putExtra("noteModel", post)
            }

            // Shares the request code with the post launched after a fetch, so both results
            // trigger the same feed reload.
            startActivityForResult(intent, Flags.FLAG_ACTIVITY_FEED_NEW_POST)
        }
    }

    // endregion

    // region ui display methods

    internal fun showLoadingState(isLoading: Boolean) {
        // Loading and content are exclusive. The tabs, pager and divider are hidden exactly while
        // the progress bar shows.
        if(isLoading) {
            tabLayout?.visibility = View.GONE
            viewPager?.visibility = View.GONE
            dividerLine?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
        }else {
            tabLayout?.visibility = View.VISIBLE
            viewPager?.visibility = View.VISIBLE
            dividerLine?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
        }
    }

    private fun setEmptyStateVisibility(show: Int) {
        // Only VISIBLE and GONE are handled, and any other value changes nothing.
        when(show) {
            View.VISIBLE -> {
                view?.findViewById<View>(R.id.fragmentProjectTabsEmptyState)?.visibility = show
                tabLayout?.visibility = View.GONE
                viewPager?.visibility = View.GONE
                dividerLine?.visibility = View.GONE
            }
            View.GONE -> {
                view?.findViewById<View>(R.id.fragmentProjectTabsEmptyState)?.visibility = show
                tabLayout?.visibility = View.VISIBLE
                viewPager?.visibility = View.VISIBLE
                dividerLine?.visibility = View.VISIBLE
            }
        }
    }

    internal fun setUpUnreadIndicator(): Unit {
        // A missing model counts as 0 unread posts and 0 unread replies, which hides the dot.
        val unreadPosts = projectEstimateReportModel?.unreadPostsCount ?: 0
        val unreadReplies = projectEstimateReportModel?.unreadRepliesCount ?: 0

        if (unreadIndicator != null) {
            // One unread post or one unread reply is enough to show the dot.
            if (unreadPosts > 0 || unreadReplies > 0){
                unreadIndicator?.visibility = View.VISIBLE
            } else {
                unreadIndicator?.visibility = View.GONE
            }
        }
    }

    /**
     * Called by the feed fragment through the listener interface to set the dot directly.
     */
    override fun setUnreadIndicator(show: Boolean) {
        if (unreadIndicator != null) {
            if (show){
                unreadIndicator?.visibility = View.VISIBLE
            } else {
                unreadIndicator?.visibility = View.GONE
            }
        }
    }

    /**
     * Lets the feed fragment hide or show the whole tab area.
     */
    override fun updateLoadingState(show: Boolean) {
        showLoadingState(show)
    }

    // endregion

    internal fun showActivityFeedIPD(){
        // The tip is shown only with a context and only while the details tab is current.
        context?.let{
            if(currentTab == ProjectsTab.ProjectDetails.ordinal) {
                IPDManager.showActivityFeedIPD(it)
            }
        }
    }

    internal fun goToActivityFeedIfNeeded() {
        arguments?.let{
            // A missing flag reads as false, so the details tab stays selected.
            if(it.getBoolean("goToActivityFeed")) {
                setTab(ProjectsTab.ActivityFeed.ordinal)
            }
        }
    }

    private fun getActivityFeedFragment(): ActivityFeedFragment? {
        // Returns the first ActivityFeedFragment among the children, or null if the tabs are not
        // built yet.
        return childFragmentManager.fragments.filterIsInstance<ActivityFeedFragment>().firstOrNull()
    }
}
