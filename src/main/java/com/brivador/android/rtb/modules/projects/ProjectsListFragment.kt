/*
 * Shows a paged, searchable list of project reports, with a loading bar, an empty state and
 * pull-to-refresh. Searches, retries, refreshes and footer paging all end in loadProjects, which
 * hides the list, shows the progress bar and asks the activity-scoped ProjectsController for the
 * current search and page. Results come back through the controller's projectsList LiveData, which
 * is observed from onCreate. The observer copies them into tableData, updates the adapter's footer
 * range and switches between list and empty state. onStart reloads the current page, and
 * onViewStateRestored sets that page from saved state before the reload runs.
 */
package com.brivador.android.rtb.modules.projects

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ProjectsListFragmentBinding
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.projects.adapters.ProjectsListAdapter
import com.brivador.android.rtb.modules.projects.api.Status
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.rtb.modules.tours.FirstTimeUseCallout
import com.brivador.android.rtb.modules.tours.FirstTimeUseManager
import com.brivador.android.utils.Flags
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.UIHelper

class ProjectsListFragment : BrivaDorFragment(), SearchView.OnQueryTextListener,
    AnalyticsTracking, ITimeSyncDependent {
    companion object {
        private const val SAVEINSTANCEKEY_CURRENTPAGE = "currentPage"
        private const val SAVEINSTANCEKEY_RESUMING = "resumingProjectList"
        /**
         * Page size. The observer ignores any response whose perPage differs from it, and
         * currentLow and currentHigh use it to compute the footer range.
         */
        const val projectsPerPage = 20
    }

    lateinit var searchView: SearchView
    private var projectsListView: RecyclerView? = null
    private var projectsLoadingProgressBar: LinearLayout? = null
    private var projectsListRequest: AsyncTask<*, *, *>? = null
    private var swipeToRefresh: SwipeRefreshLayout? = null
    private var projectsListAdapter: ProjectsListAdapter? = null
    private var statusFilter: String? = null
    private var activeFilter: String? = null
    private var more = false
    /**
     * Set when the footer asks for another page and cleared when a LOADING response arrives, so
     * repeated footer taps cannot start overlapping page loads.
     */
    private var loading = false
    /**
     * One-based page number sent to the controller; resetPaging sets it back to 1.
     */
    private var currentPage = 1
    private var total = 0
    private var currentSearch: String? = null
    private var resuming = false
    private lateinit var controller: ProjectsController
    private lateinit var binding: ProjectsListFragmentBinding
    override val analyticsScopeArea: String = "projects"
    override val analyticsScreenName: String = "projects_list"
    /**
     * Rows the adapter was built with. It is cleared and refilled in place rather than replaced,
     * and each change is followed by an adapter notification.
     */
    private val tableData = ArrayList<ProjectEstimateReportModel>()
    private var retryButton: Button? = null

    override fun onQueryTextSubmit(query: String?): Boolean {
        searchView.clearFocus()
        return true
    }

    /**
     * Every keystroke resets to page 1, clears the rows and reloads with the new text as the
     * search term.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        currentSearch = newText
        initializeTableData(resetPage = true)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProjectsListFragmentBinding.inflate(inflater, container, false)
        view = binding.root
        projectsListView = binding.projectsList
        // 8 is View.GONE, so the list and its swipe layout start hidden.
        setListViewVisibility(8)

        projectsLoadingProgressBar = binding.projectLoadingProgressBar
        retryButton = binding.projectListRetryButton
        swipeToRefresh = binding.projectsSwipeToRefresh

        swipeToRefresh?.setColorSchemeColors(
            UIHelper.resolveColorFor(
                context,
                android.R.attr.colorAccent
            )
        )

        setTitle(R.string.projects)

        // Retry and pull-to-refresh both hide the list and reload from page 1.
        retryButton?.setOnClickListener {
            setListViewVisibility(8)
            initializeTableData(resetPage = true)
        }

        swipeToRefresh?.setOnRefreshListener {
            setListViewVisibility(8)
            initializeTableData(resetPage = true)
        }

        statusFilter = arguments?.getString("statusFilter")
        activeFilter = arguments?.getString("activeFilter")
        // Without a context no adapter is built and the fragment returns no view, although the
        // click listeners above are already attached.
        val context = context ?: return null

        // The footer starts from the initial paging values; later responses update it through
        // updateFooter.
        projectsListAdapter = ProjectsListAdapter(
            context,
            tableData,
            statusFilter,
            currentLow,
            currentHigh,
            currentPage,
            total,
            more,
            this
        ) { direction ->
            if (loading)
                return@ProjectsListAdapter

            loading = true
            // BACK steps one page down and any other direction one page up, so page 3 goes to 2 or
            // 4 before loadProjects runs.
            currentPage = if (direction == ProjectsListAdapter.Direction.BACK) currentPage - 1 else currentPage + 1
            loadProjects()
        }

        projectsListView?.adapter = projectsListAdapter
        projectsListView?.layoutManager = LinearLayoutManager(this.context)

        // Users who can manage projects and those who cannot see different empty-state subtitles.
        val emptyStateBodyResId = if (BrivaDorProject.canManageProjects()) {
            R.string.projects_list_fragment_manager_emptystate_subtitle
        } else {
            R.string.projects_list_fragment_worker_emptystate_subtitle
        }
        ReusableEmptyState.init(
            view,
            android.R.color.transparent,
            android.R.color.transparent,
            R.drawable.projects_empty_state_2,
            R.string.projects_list_fragment_emptystate_title,
            emptyStateBodyResId
        )
        // Only users who cannot manage projects get the extra empty-state body, inflated from its
        // ViewStub.
        if (!BrivaDorProject.canManageProjects()) {
            view.findViewById<ViewStub>(R.id.reusableEmptyState_optionalBody).apply {
                layoutResource = R.layout.projects_empty_state_body
                inflate()
            }
        }
        // Only the progress bar shows until the first response arrives.
        setEmptyStateVisibility(View.GONE)
        setProgressBarViewVisibility(View.VISIBLE)
        setListViewVisibility(View.GONE)
        setNoConnectionVisibility(View.GONE)

        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.PROJECT_LIST_VIEWED)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The controller is scoped to the host activity, so other fragments of that activity share
        // its LiveData. Without an activity this throws.
        controller = activity?.let {
            ViewModelProvider(it)[ProjectsController::class.java]
        } ?: throw Exception("Invalid Activity")

        controller.projectsList.observe(this, Observer { data ->
            if (data.data?.perPage != projectsPerPage) {
                return@Observer
            }

            projectsListAdapter?.status = data.status
            when (data.status) {
                // A LOADING emission carries page data here: it shows the list, takes the total,
                // refreshes the footer range, replaces the rows and clears the loading guard.
                Status.LOADING -> {
                    setProgressBarViewVisibility(View.GONE)
                    setEmptyStateVisibility(View.GONE)
                    setNoConnectionVisibility(View.GONE)
                    setListViewVisibility(View.VISIBLE)

                    total = data.data?.total ?: 0

                    projectsListAdapter?.updateFooter(
                        currentLow,
                        currentHigh,
                        currentPage,
                        total,
                        data.data?.more ?: false
                    )

                    setProjectsTableData(data.data?.response)
                    loading = false
                    resuming = false
                }

                // OFFLINE only re-renders existing rows; the adapter already received this status
                // above.
                Status.OFFLINE -> {
                    projectsListAdapter?.notifyDataSetChanged()
                }


                // DONE replaces the rows but leaves the footer and the loading flag unchanged.
                Status.DONE -> {
                    setProjectsTableData(data.data?.response)
                }

                else -> {}
            }
        })

        controller.messages.observe(this, Observer {
            // Snack text is taken from getContent, and nothing is shown when it returns null.
            val content = it.getContent()
            if (content != null) {
                SnackBarManager.showSnack(binding.projectsListFragmentParent, content)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        repaint()
        setEmptyStateVisibility(View.GONE)
        setListViewVisibility(View.GONE)
        setProgressBarViewVisibility(View.VISIBLE)
        // Keeps the current page, so a page restored in onViewStateRestored, which runs before
        // onStart, is the one that is reloaded.
        initializeTableData(resetPage = false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // searchView is lateinit and assigned only here, so redrawNavigationBar must not read it
        // before this runs.
        searchView = layout
            .findViewById<View>(com.intuit.time.R.id.toolbar)
            .findViewById<View>(R.id.toolbar_searchIcon) as SearchView
    }

    override fun onStop() {
        super.onStop()
        if (projectsListRequest != null) {
            TLog.info("projectsListRequest is cancelled in onStop")
            projectsListRequest?.cancel(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The page is saved only while a view exists.
        if (view != null) {
            outState.putInt(SAVEINSTANCEKEY_CURRENTPAGE, currentPage)
            resuming = true
            outState.putBoolean(SAVEINSTANCEKEY_RESUMING, true)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(SAVEINSTANCEKEY_CURRENTPAGE)
            resuming = savedInstanceState.getBoolean(SAVEINSTANCEKEY_RESUMING)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the create or edit screen started with this request code
        // shows a snack; the intent action decides which message.
        if (resultCode == Activity.RESULT_OK && requestCode == Flags.FLAG_PROJECTS_EDIT_RESULT) {
            when (data?.action) {
                "project_updated" -> {
                    SnackBarManager.showSnack(
                        view,
                        resources.getString(R.string.snack_project_edited)
                    )
                }

                "project_added" -> {
                    SnackBarManager.showSnack(
                        view,
                        resources.getString(R.string.snack_project_added)
                    )
                }

                else -> Unit
            }
        }
    }

    private fun loadProjects() {
        val context = context ?: return

        setEmptyStateVisibility(View.GONE)
        setListViewVisibility(View.GONE)
        setProgressBarViewVisibility(View.VISIBLE)

        // The result does not come back from this call; it arrives later through the projectsList
        // observer set up in onCreate.
        controller.updateProjectsList(context, currentSearch, currentPage)
    }

    /**
     * A null newData keeps the current rows. Elements that are not ProjectEstimateReportModel are
     * dropped, so a list with three reports and one other object leaves three rows.
     */
    private fun setProjectsTableData(newData: ArrayList<*>?) {
        if (newData != null) {
            val projectReports = ArrayList<ProjectEstimateReportModel>()
            for (newDatum in newData) {
                (newDatum as? ProjectEstimateReportModel)?.let {
                    projectReports.add(it)
                }
            }

            // clean up any old table data and replace it with this new data
            tableData.clear()
            tableData.addAll(projectReports)
        }

        if (tableData.isEmpty()) {
            setEmptyStateVisibility(View.VISIBLE)
            setListViewVisibility(View.GONE)
        } else {
            setEmptyStateVisibility(View.GONE)
            setListViewVisibility(View.VISIBLE)
        }
        // Stops the pull-to-refresh spinner on both the empty and the non-empty path.
        swipeToRefresh?.isRefreshing = false

        // Update the adapter and notify it that
        // the data has changed.
        projectsListView?.post {
            projectsListAdapter?.notifyDataSetChanged()
            if (tableData.isEmpty()) {
                return@post
            }
            // The callout is tried only when at least one row exists.
            showFtu()
        }
    }

    private fun showFtu() {
        val activity = getActivity() ?: return
        val addButton = view.findViewById<View>(R.id.clockButton)

        // The callout needs clockButton as its anchor, so without it the method logs and returns.
        if (addButton == null) {
            TLog.info("Unable to find View with ID `clockButton` for Project FTU.")
            return
        }

        FirstTimeUseManager(
            activity,
            activity,
            layoutInflater,
            addButton
        ).showFirstTimeUseCalloutIfApplicable(FirstTimeUseCallout.Projects)
    }

    /**
     * resetPage = true starts from page 1 with cleared rows; false reloads whatever page is
     * current.
     */
    private fun initializeTableData(resetPage: Boolean = false) {
        if (resetPage) {
            resetPaging()
        }

        this.loadProjects()
    }

    private fun resetPaging() {
        this.currentPage = 1
        this.tableData.clear()
        // Notifying right after clearing removes the old rows from the screen while the new page
        // is loading.
        this.projectsListAdapter?.notifyDataSetChanged()
    }

    private fun setEmptyStateVisibility(visibility: Int) {
        binding.projectsListEmptyView.visibility = visibility
    }

    private fun setNoConnectionVisibility(visibility: Int) {
        binding.noConnectionUI.visibility = visibility
    }

    /**
     * Only VISIBLE and GONE are handled, and each applies to both the list and its swipe layout;
     * any other value, such as INVISIBLE, is ignored.
     */
    private fun setListViewVisibility(visibility: Int) {
        when (visibility) {
            View.VISIBLE -> {
                projectsListView?.visibility = View.VISIBLE
                swipeToRefresh?.visibility = View.VISIBLE
            }

            View.GONE -> {
                projectsListView?.visibility = View.GONE
                swipeToRefresh?.visibility = View.GONE
            }

            else -> Unit
        }
    }

    /**
     * As with the list, values other than VISIBLE and GONE leave the bar unchanged.
     */
    private fun setProgressBarViewVisibility(visibility: Int) {
        when (visibility) {
            View.VISIBLE -> projectsLoadingProgressBar?.visibility = View.VISIBLE
            View.GONE -> projectsLoadingProgressBar?.visibility = View.GONE
            else -> Unit
        }
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        // Create project button
        if (menuItemId == R.id.toolbar_addIcon) {
            createProjectButtonClickHandler()
        } else {
            TLog.info("Unknown toolbar item selected")
        }
    }

    private fun createProjectButtonClickHandler() {
        // Opens a modal activity that hosts CreateEditProjectFragment in add mode. Its result
        // comes back to onActivityResult under FLAG_PROJECTS_EDIT_RESULT.
        val intent = Intent(layout, TSMModalActivity::class.java)
        val fragmentClassName = CreateEditProjectFragment::class.java.name
        intent.putExtra("fragmentClassnameKey", fragmentClassName)
        intent.putExtra("projectType", "add")
        startActivityForResult(intent, Flags.FLAG_PROJECTS_EDIT_RESULT)
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE)
        // An expanded search view gets its focus and keyboard back. A collapsed one gets its
        // listener, a hint and unlimited width so it can fill the toolbar.
        if (!searchView.isIconified) {
            searchView.requestFocus()
            if (activity != null) {
                UIHelper.showKeyboard(activity!!)
            }
        } else {
            searchView.setOnQueryTextListener(this)
            searchView.maxWidth = Int.MAX_VALUE
            searchView.queryHint = getString(R.string.activity_jobcode_list_search_hint)
        }
        // The add icon is shown only to users who can manage projects.
        if (BrivaDorProject.canManageProjects()) {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE)
        }
    }

    private val currentHigh: Int
        get() = if (total >= currentPage * projectsPerPage) currentPage * projectsPerPage else total
    private val currentLow: Int
        get() = (currentPage - 1) * projectsPerPage + 1

    // ITimeSyncDependent code
    override fun isDependentOnTimeSync(): Boolean {
        return true
    }
}
