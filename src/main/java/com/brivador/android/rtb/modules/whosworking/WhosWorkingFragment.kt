/*
 * Shows team members in a RecyclerView fed by WhosWorkingViewModel, with pull-to-refresh, a
 * toolbar search box and an offline empty state. onCreateView inflates the binding and gets the
 * view model, but wires up the list only when the network is online. Otherwise the empty state's
 * retry button repeats that check and wires the list once it succeeds. initializeUI observes the
 * view model's display list, which feeds the adapter and stops the spinner, and its loading flag,
 * which enables search. Search text and searching state go back to the view model through the
 * SearchView callbacks that drawNavigationBar registers.
 */
package com.brivador.android.rtb.modules.whosworking

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentWhosWorkingBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.StickyHeaderItemDecoration
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.UIHelper

class WhosWorkingFragment : BrivaDorFragment(), SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener, AnalyticsTracking {

    /**
     * Required by AnalyticsTracking; WhosWorkingInvitationBanner reports the same screen name and
     * scope area.
     */
    override val analyticsScreenName: String
        get() = "whos_working"
    override val analyticsScopeArea: String
        get() = "reporting"

    /**
     * Stays null until initializeUI runs, so it remains null while the screen was opened offline
     * and no retry has succeeded.
     */
    var adapter: WhosWorkingAdapter? = null
    private var viewModel: WhosWorkingViewModel? = null

    private lateinit var binding: FragmentWhosWorkingBinding

    /*
    ///
    /// OVERRIDE VIEW CONTROLLER LIFE CYCLE
    ///
    */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentWhosWorkingBinding.inflate(inflater, container, false)
        // loadSwipeReload and connectedToInternetOnView look up child views through this field, so
        // it must be set before either runs.
        view = binding.root

        viewModel = ViewModelProvider(this).get(WhosWorkingViewModel::class.java)

        setTitle(R.string.whos_working)

        binding.whosWorkingRecyclerView.layoutManager = LinearLayoutManager(layout)
        binding.whosWorkingRecyclerView.setHasFixedSize(true)

        // When offline, the spinner is stopped and the list is left unwired; the retry button
        // calls initializeUI later.
        if (connectedToInternetOnView()){
            initializeUI()
        } else {
            binding.whosWorkingResultsLayout.isRefreshing = false
        }

        return view
    }

    private fun initializeUI() {
        loadSwipeReload()

        adapter = WhosWorkingAdapter(layout)
        // A position counts as a sticky header when its view type equals the
        // dividing_line_header_item layout id, so the adapter must use layout ids as view types.
        binding.whosWorkingRecyclerView.addItemDecoration(StickyHeaderItemDecoration(binding.whosWorkingRecyclerView, false) { itemPosition ->
            adapter?.getItemViewType(itemPosition) == R.layout.dividing_line_header_item
        })
        viewModel?.whosWorkingDisplayList?.observe(
            viewLifecycleOwner,
            Observer {
                // fullList is saved only while the search text is empty, so it keeps the
                // unfiltered list. Typing "an" emits a filtered list that reaches the adapter but
                // leaves fullList unchanged.
                if (viewModel?.searchText?.value.isNullOrEmpty()) {
                    viewModel?.fullList = it
                }
                binding.whosWorkingResultsLayout.isRefreshing = false
                adapter?.submitList(it)
            }
        )

        // This only enables search once loading ends; drawNavigationBar disables it while loading
        // is true or unset.
        viewModel?.isLoading?.observe(viewLifecycleOwner) { value ->
            if (!value) {
                layout.setActionMenuItemEnabled(R.id.toolbar_searchIcon, true)
            }
        }

        binding.whosWorkingRecyclerView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()

        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.WHOSWORKING_VIEWED)

        redrawNavigationBar()
    }

    override fun onDestroy() {
        super.onDestroy()

        // onDestroy can run without onCreateView having set the binding, and touching an unset
        // lateinit would throw.
        if (this::binding.isInitialized) {
            binding.whosWorkingRecyclerView.clearOnScrollListeners()
        }
    }

    /**
     * Returning false leaves submit handling to the SearchView; filtering is driven by
     * onQueryTextChange instead.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /*
    ///
    /// FRAGMENT HELPERS
    ///
    */

    private fun loadSwipeReload() {
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.whosWorkingResultsLayout)
        val refreshColor = UIHelper.resolveColorId(activity as Context, com.qualtrics.R.attr.colorAccent)
        swipeRefreshLayout.setColorSchemeResources(refreshColor)
        swipeRefreshLayout.setOnRefreshListener(this)

        // post delays the spinner until the layout is attached, showing it for the first load; the
        // first display list the view model emits stops it.
        if (!isUnitTesting) {
            swipeRefreshLayout.post {
                swipeRefreshLayout.isRefreshing = true
            }
        }
    }

    override fun onRefresh() {

        // Check to ensure binding was fully set and we don't crash
        if (!this::binding.isInitialized) {
            TLog.error("Could not refresh as the binding has not been initialized")
            return
        }

        binding.whosWorkingResultsLayout.apply {
            // A swipe already shows the spinner; this path covers refreshes started in other ways.
            if (!isRefreshing) {
                post {
                    isRefreshing = true
                }
            }
        }

        // The refreshed data comes back through the whosWorkingDisplayList observer, which stops
        // the spinner.
        viewModel?.refreshList()
    }

    /*
    ///
    /// NAVIGATION BAR
    ///
    */

    override fun redrawNavigationBar() {
        // Prevent nested navigation bar setup
        if (parentFragment != null) {
            // When nested, the parent fragment redraws the toolbar and this one draws nothing, so
            // the bar is not set up twice.
            if (parentFragment is BrivaDorFragment) {
                (parentFragment as? BrivaDorFragment)?.redrawNavigationBar()
            }
            return
        }
        super.redrawNavigationBar()
        drawNavigationBar()
    }

    fun drawNavigationBar() {
        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE)
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE)
        // Unset loading (null) is treated like loading, so search stays disabled until the first
        // false value.
        viewModel?.isLoading?.value.apply {
            if (this != null) {
                layout.setActionMenuItemEnabled(R.id.toolbar_searchIcon, !this)
            } else {
                layout.setActionMenuItemEnabled(R.id.toolbar_searchIcon, false)
            }
        }

        val myToolbar = layout.findViewById<View>(com.intuit.time.R.id.toolbar)
        val searchView = myToolbar.findViewById<SearchView>(R.id.toolbar_searchIcon)

        // If search is already expanded, it keeps focus and the keyboard instead of registering
        // the listeners again.
        if (!searchView!!.isIconified && activity != null) {
            searchView.requestFocus()
            UIHelper.showKeyboard(activity as Activity)
        } else {
            searchView.setOnQueryTextListener(this)
            searchView.setOnCloseListener(this)
            // Lets the expanded search box take the full toolbar width.
            searchView.maxWidth = Int.MAX_VALUE
            searchView.queryHint = resources.getString(R.string.search_team_members)
            searchView.setOnSearchClickListener {
                viewModel?.isSearching?.postValue(true)
                AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.WHOSWORKING_LIST_SEARCH)
            }
        }
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Marks searching and sets the search text on every keystroke; returning true reports that
        // the change was handled.
        viewModel?.isSearching?.postValue(true)
        viewModel?.searchText?.value = newText
        return true
    }

    override fun onClose(): Boolean {
        // postValue applies asynchronously, unlike the direct assignment to searchText.
        viewModel?.isSearching?.postValue(false)

        // Return false to allow default close behavior
        return false
    }

    private fun connectedToInternetOnView(): Boolean {
        return if (!dataHelper.isNetworkOnline) {
            ReusableEmptyState.init(
                view, // View containing empty screen
                android.R.color.transparent, // id background color
                android.R.color.transparent, // id color
                R.drawable.il_no_network_large, // id image
                R.string.offline, // id headline text
                R.string.activity_whos_working_offline_subtitle_text // id subtitle text
            )

            ReusableEmptyState.setActionButton(
                view,
                com.intuit.time.R.string.retry
            ) {
                // Retry repeats the check: if the device is still offline, the empty state is
                // rebuilt; once online, it is hidden and the list is wired.
                if (connectedToInternetOnView()) {
                    initializeUI()
                }
            }

            setEmptyStateVisbility(View.VISIBLE)
            return false
        } else {
            setEmptyStateVisbility(View.GONE)
            return true
        }
    }

    private fun setEmptyStateVisbility(visibility: Int) {
        // Any value other than VISIBLE or GONE, such as INVISIBLE, changes nothing.
        when (visibility) {
            View.VISIBLE -> {
                binding.whosWorkingEmptyView.visibility = visibility
                binding.whosWorkingRecyclerView.visibility = View.GONE
            }
            View.GONE -> {
                binding.whosWorkingEmptyView.visibility = visibility
                binding.whosWorkingRecyclerView.visibility = View.VISIBLE
            }
        }
    }
}
