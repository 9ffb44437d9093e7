/*
 * Shows who is working as a ViewPager of a list page plus, when the view model allows it, a map
 * page, with a TabLayout kept in step in both directions. onCreateView either builds new child
 * fragments or restores the ones onSaveInstanceState stored under "fragmentWWList" and
 * "fragmentWWMap", and records the map's page position in mapFragmentIndex. onStart may show the
 * try-it-out bottom sheet, then refreshes the invite banner and starts a one-minute timer that
 * offers a refresh snackbar. The try-it-out path asks for location permission and clocks the user
 * in. It then waits for a "location_gathered" broadcast to sync geolocations and reload both
 * pages, and shows an error toast if 15 seconds pass first.
 */
package com.brivador.android.rtb.modules.whosworking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.components.InformationalBottomSheetData
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.WhosWorkingTabViewFragmentBinding
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.survey.CapabilitySurveyService
import com.brivador.android.modules.survey.WhosWorkingLocationViewCesSurvey
import com.brivador.android.rtb.components.CustomTabLayout
import com.brivador.android.rtb.components.BrivaDorMaterialBannerViewModel
import com.brivador.android.rtb.components.ViewStatePagerAdapter
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.location.LocationPermissionService
import com.brivador.android.rtb.modules.location.map.LocationMainFragment
import com.brivador.android.rtb.modules.location.map.viewModels.WhosWorkingMapViewModel
import com.brivador.android.rtb.modules.onboarding.OnboardingProgressListFragment
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncPriority
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.syncEngine.strategies.SyncableEntity
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.uimanagers.InfoBottomSheetType
import com.brivador.android.uimanagers.InformationalBottomSheetManager
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.TLog
import com.brivador.android.utils.TSToast

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers itself as the TabLayout's tab-selected listener in updateViewPager, so tab taps drive
 * the pager, while the pager's own listeners drive currentTab and the tabs.
 */
class WhosWorkingTabViewFragment : BrivaDorFragment(), TabLayout.OnTabSelectedListener, AnalyticsTracking, ITimeSyncDependent {

    private lateinit var viewModel: WhosWorkingTabViewModel

    override val analyticsScopeArea: String = "reporting"

    override val analyticsScreenName: String = "whos_working"

    private var tabLayout: CustomTabLayout? = null

    private var viewPager: ViewPager? = null

    /**
     * Position of the page on screen; written by the pager listener, onTabSelected and setTab, and
     * read by redrawNavigationBar, showInviteBanner and updateBannerString.
     */
    private var currentTab: Int = 0

    private var dividerLine: View? = null

    private lateinit var binding: WhosWorkingTabViewFragmentBinding

    private var listenForLocationSynced: Boolean = false

    /**
     * Holds the 15-second location timeout posted in handleTryItOutModalPrimaryButtonClick;
     * handleOnboardingLocationSyncSuccess clears every callback on it.
     */
    private var handler: Handler? = null

    /**
     * Set once the Map tab is selected; the Whos Working Location CES survey is only offered in onStop after that.
     */
    private var hasMapBeenViewed: Boolean = false

    /**
     * Delay between checks for stale data: 1 minute.
     */
    private val timeoutInterval: Long = (1000 * 60).toLong()
    /**
     * A no-argument Handler posts to the Looper of the thread that constructs the fragment, so the
     * stale-data runnable runs on that thread.
     */
    private val timeoutHandler: Handler = Handler()
    /**
     * Assigned in startTimerForStaleDataRefresh, which is why onDestroy checks isInitialized
     * before removing it.
     */
    private lateinit var timeoutRunnable: Runnable
    /**
     * Non-null while the refresh snackbar is up; the runnable shows nothing while it is set, so at
     * most one snackbar exists at a time.
     */
    private var timeoutSnack: Snackbar? = null

    /**
     * Stays -1 when there is no map page, so the page listener's comparison never matches; with
     * the list first the map gets 1, its list size just before it is added.
     */
    private var mapFragmentIndex = -1

    /**
     * Both construction paths add the list first and the map second, which these positions rely
     * on.
     */
    companion object {
        private const val TAB_LIST: Int = 0
        private const val TAB_MAP: Int = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WhosWorkingTabViewFragmentBinding.inflate(inflater, container, false)
        view = binding.root
        dividerLine = binding.whosWorkingTabDivider

        viewModel = ViewModelProvider(this).get(WhosWorkingTabViewModel::class.java)
        tabLayout = binding.whosWorkingTabView
        viewPager = binding.whosWorkingViewPager

        // Fires for swipes as well as for setCurrentItem calls, so currentTab, the banner text and
        // the navigation bar follow every page change.
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                currentTab = position
                updateBannerString()
                redrawNavigationBar()

                if (position == mapFragmentIndex) {
                    WhosWorkingLocationViewCesSurvey.incrementDistinctDayRequirement()
                }
            }
        })

        // On re-creation the FragmentManager has already rebuilt the child fragments, so they are
        // fetched by key and handed to the pager rather than created a second time.
        if (savedInstanceState == null) {
            initializeTabBar()
        } else {
            if (viewModel.shouldShowWhosWorkingMapTab()) {
                val fragments: ArrayList<Fragment> = arrayListOf()

                // Either lookup may come back null when that fragment was not added at save time,
                // and the null is skipped.
                val wwTab = childFragmentManager.getFragment(savedInstanceState, "fragmentWWList") as WhosWorkingFragment?
                val mapTab = childFragmentManager.getFragment(savedInstanceState, "fragmentWWMap") as LocationMainFragment?

                if (wwTab != null) {
                    fragments.add(wwTab)
                }

                // The index is the list size before adding, e.g. 1 when the list was restored and
                // 0 when only the map came back.
                if (mapTab != null) {
                    mapFragmentIndex = fragments.size
                    fragments.add(mapTab)
                }
                updateViewPager(fragments)
            } else {
                initializeTabBar()
            }
        }

        // Runs on every view creation, marking the getting-started item and hiding the onboarding
        // progress list.
        PreferenceService.completeGettingStartedItem("WhosWorking")
        OnboardingProgressListFragment.setCompletionAnalyticsAndHide()

        return view
    }

    override fun onStart() {
        super.onStart()
        PreferenceService.set("show_whos_working_location_card", false)
        // Runs before showInviteBanner because it may call setTab(TAB_MAP), and the banner reads
        // currentTab for its "isList" argument.
        showTryItOutModal()

        showInviteBanner()
        redrawNavigationBar()
        // Each onStart builds a new runnable and posts it; the first check comes one minute
        // (60,000 ms) later.
        startTimerForStaleDataRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending stale-data check and dismisses an open snackbar so neither acts on a
        // destroyed fragment.
        if (::timeoutRunnable.isInitialized) timeoutHandler.removeCallbacks(timeoutRunnable)
        timeoutSnack?.dismiss()
    }

    private fun startTimerForStaleDataRefresh() {

        // Does nothing if a snackbar is already up or the fragment is not visible. If the drawer
        // is showing, it only re-posts itself for a minute later. Otherwise it shows an indefinite
        // snackbar whose Refresh action reloads the tabs, clears timeoutSnack and re-arms the
        // timer. The next check is therefore scheduled only after the user taps Refresh or while
        // the drawer is open.
        timeoutRunnable = Runnable {
            if (timeoutSnack == null) {
                if (isVisible) {
                    if (layout.showingDrawerView()) {
                        timeoutHandler.postDelayed(timeoutRunnable, timeoutInterval)
                    } else {
                        WLog.info("Showing a 'See the latest info' snackbar message for Whos Working")
                        // The safe calls allow makeIndefiniteSnack to return null, in which case
                        // no action is attached and nothing shows.
                        timeoutSnack = SnackBarManager.makeIndefiniteSnack(this.view, resources.getString(R.string.fragment_whos_working_snackbar_refresh_title)).also {
                            it?.setAction(com.intuit.time.R.string.refresh) {
                                refreshTabs()
                                timeoutSnack = null
                                timeoutHandler.postDelayed(timeoutRunnable, timeoutInterval)
                            }
                        }
                        timeoutSnack?.show()
                    }
                }
            }
        }

        timeoutHandler.postDelayed(timeoutRunnable, timeoutInterval)
    }

    /**
     * Also reached when a swipe makes TabLayoutOnPageChangeListener select the matching tab, so
     * analytics record swipes too.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        WLog.info("User selected the tab: ${tab.text}")

        // Any position other than TAB_LIST is reported as "map".
        AnalyticsEngine.shared.trackButtonTap(
            label = AnalyticsLabel.WHOSWORKING_TAB_SELECTED,
            screenName = this.analyticsScreenName,
            scopeArea = this.analyticsScopeArea,
            buttonDetail = if (tab.position == TAB_LIST) "list" else "map"
        )
        // Moving to the list closes the drawer content, which the map page may have opened.
        if (tab.position == TAB_LIST && layout.showingDrawerView()) {
            layout.hideDrawerContentFragment()
        }
        if (tab.position == TAB_MAP) {
            this.hasMapBeenViewed = true
        }

        viewPager?.setCurrentItem(tab.position, true)
        currentTab = tab.position
        redrawNavigationBar()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * The list fragment draws its own navigation bar, so it is asked to redraw only while the list
     * page is current and the fragment is attached.
     */
    override fun redrawNavigationBar() {
        super.redrawNavigationBar()

        if (currentTab == TAB_LIST) {
            val adapter = viewPager?.adapter
            if (adapter is ViewStatePagerAdapter) {
                val listFragment = adapter.getItem(currentTab)
                if (listFragment is WhosWorkingFragment && listFragment.isAdded) {
                    listFragment.drawNavigationBar()
                }
            }
        }
    }

    override fun repaint() {
    }

    /**
     * Writes the keys onCreateView reads back. The list is stored only when it is added, and the
     * map only when the view model still allows it, there are at least two pages and the map is
     * added.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val adapter = viewPager?.adapter
        if (adapter is ViewStatePagerAdapter && adapter.count >= 1 && adapter.getItem(TAB_LIST).isAdded) {
            childFragmentManager.putFragment(outState, "fragmentWWList", adapter.getItem(TAB_LIST))

            if (viewModel.shouldShowWhosWorkingMapTab() && adapter.count >= 2 && adapter.getItem(TAB_MAP).isAdded) {
                childFragmentManager.putFragment(outState, "fragmentWWMap", adapter.getItem(TAB_MAP))
            }
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * The survey coroutine runs on Dispatchers.IO in a new scope that is not tied to the
     * fragment's lifecycle, and it returns early if the activity is already gone.
     */
    override fun onStop() {
        if (hasMapBeenViewed) {
            CoroutineScope(Dispatchers.IO).launch {
                val context = activity ?: return@launch
                CapabilitySurveyService.showSurveyIfNeeded(
                    context,
                    WhosWorkingLocationViewCesSurvey
                )
            }
        }

        super.onStop()
    }

    /**
     * Applies the same drawer rule as onTabSelected and sets currentTab directly; the page
     * listener redraws the navigation bar if the page actually changes.
     */
    fun setTab(tab: Int) {
        TLog.info("Setting tab position to $tab")
        if (tab == TAB_LIST && layout.showingDrawerView()) {
            layout.hideDrawerContentFragment()
        }
        viewPager?.setCurrentItem(tab, true)
        currentTab = tab
    }

    /**
     * Without the map, the tab bar and divider are hidden and the pager holds only the list. With
     * the map, the map fragment gets the WhosWorkingMapViewModel class name under "view_model".
     */
    private fun initializeTabBar() {
        if (!viewModel.shouldShowWhosWorkingMapTab()) {
            tabLayout?.visibility = View.GONE
            dividerLine?.visibility = View.GONE

            val fragments: ArrayList<Fragment> = arrayListOf()
            fragments.add(WhosWorkingFragment())
            updateViewPager(fragments)
        } else {
            val fragments: ArrayList<Fragment> = arrayListOf()
            val whosWorkingListFragment = WhosWorkingFragment()
            val mapFragment = LocationMainFragment()

            val args = Bundle()
            args.putString("view_model", WhosWorkingMapViewModel::class.java.name)
            mapFragment.arguments = args

            fragments.add(whosWorkingListFragment)
            mapFragmentIndex = fragments.size
            fragments.add(mapFragment)
            updateViewPager(fragments)
        }
    }

    /**
     * Adds List and Map tab labels, upper-cased in the default locale, then links pager to tabs
     * through TabLayoutOnPageChangeListener and tabs to pager through this fragment.
     */
    private fun updateViewPager(fragments: List<Fragment>) {
        tabLayout?.newTab()?.setText(resources.getString(R.string.list).uppercase(Locale.getDefault()))?.let {
            tabLayout?.addTab(it)
        }
        tabLayout?.newTab()?.setText(resources.getString(R.string.map).uppercase(Locale.getDefault()))?.let {
            tabLayout?.addTab(it)
        }

        val adapter = ViewStatePagerAdapter(childFragmentManager, fragments, arrayOf())

        viewPager?.adapter = adapter
        tabLayout?.tabGravity = TabLayout.GRAVITY_FILL
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout?.addOnTabSelectedListener(this@WhosWorkingTabViewFragment)
    }

    /**
     * Builds a fresh banner each time it is called. replace under the tag
     * "invitationBannerFragment" keeps at most one banner, and updateBannerString finds it by that
     * tag.
     */
    private fun showInviteBanner() {
        val fragTransaction = childFragmentManager.beginTransaction()
        val fragment = WhosWorkingInvitationBanner()
        val args = Bundle()
        args.putBoolean("isList", currentTab == TAB_LIST)
        fragment.arguments = args

        if (BrivaDorMaterialBannerViewModel.shouldShowInviteWorkerBanner()) {
            binding.whosWorkingTabBannerContainer.visibility = View.VISIBLE
            fragTransaction.replace(R.id.whosWorkingTabBannerContainer, fragment, "invitationBannerFragment")
        } else {
            binding.whosWorkingTabBannerContainer.visibility = View.GONE

            fragTransaction.remove(fragment)
        }

        fragTransaction.commit()
    }

    /**
     * Returns at once unless the view model asks for the sheet. Otherwise it moves to the map page
     * and shows the announcement. Whichever button is used, anyCompletion clears both preference
     * flags.
     */
    private fun showTryItOutModal() {
        if (!viewModel.shouldShowTryItOutModal()) {
            return
        }

        // Present the user with the map page
        setTab(TAB_MAP)

        // Show a bottom sheet indicating they can try out the "Who's Working" map feature
        InformationalBottomSheetManager.showAnnouncement(
            context = context,
            data = InformationalBottomSheetData(
                title = getString(R.string.who_s_working),
                header = getString(R.string.worker_locations_show_on_the_map_when_they_re_on_the_clock),
                description = getString(R.string.try_it_yourself_by_allowing_brivador_to_access_this_device_s_location_and_clock_in),
                primaryButton = getString(R.string.clock_in_sentence_case),
                secondaryButton = getString(R.string.not_now),
                primaryCompletion = {
                    handleTryItOutModalPrimaryButtonClick()
                },
                secondaryCompletion = {
                    AnalyticsEngine.shared.trackButtonTap(
                        this,
                        label = AnalyticsLabel.SUCCESS_WHOSWORKING_MAP_NOT_NOW,
                        buttonDetail = "bottom_sheet"
                    )
                },
                anyCompletion = {
                    PreferenceService.set("show_whos_working_location_card", false)
                    PreferenceService.set("show_try_it_out_modal", false)
                }
            ),
            type = InfoBottomSheetType.WhosWorking,
            maxTimesShown = Int.MAX_VALUE
        )

        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.SUCCESS_WHOSWORKING_TRY_IT_OUT_VIEWED)
    }

    /**
     * Called on each page change, so an existing banner's text matches the page: list wording on
     * TAB_LIST, map wording otherwise.
     */
    private fun updateBannerString() {
        (childFragmentManager.findFragmentByTag("invitationBannerFragment") as? WhosWorkingInvitationBanner)?.let {
            it.viewModel.textViewText.value = if (currentTab == TAB_LIST) getString(R.string.see_who_is_clocked_in_and_for_how_long_let_s_invite_your_workers_to_track_time) else getString(
                R.string.worker_locations_show_on_the_map
            )
        }
    }

    /**
     * Clock-in happens only in the permission callback, while the timeout and the map's loading
     * indicator start at once; page 1 is the map whenever the map page exists.
     */
    private fun handleTryItOutModalPrimaryButtonClick() {
        AnalyticsEngine.shared.trackButtonTap(
            this,
            label = AnalyticsLabel.SUCCESS_WHOSWORKING_MAP_CLOCK_IN,
            buttonDetail = "bottom_sheet"
        )
        // Request location permission, then clock the user in
        LocationPermissionService.requestLocationPermission(activity) {
            clockInNow()
        }

        WLog.info("Adding a location gathered and sync up listener so we can update the map...")
        // 15 seconds, i.e. 15,000 ms, before the error toast shows and the map's loading indicator
        // is turned off.
        val timeoutInMs = (1000 * 15).toLong()
        // A new Handler replaces any earlier one, so only this latest timeout is cancelled on sync
        // success.
        handler = Handler()
        handler?.postDelayed(
            {
                WLog.error("Timeout in gathering location point, presenting error.")
                (viewPager?.adapter as? ViewStatePagerAdapter)?.getItem(1)?.let {
                    if (it is LocationMainFragment) {
                        it.setLoadingIndicator(false)
                    }
                }
                context?.let {
                    TSToast.makeText(it, it.getString(R.string.location_could_not_get_location_point), Toast.LENGTH_SHORT).show()
                }
            },
            timeoutInMs
        )

        (viewPager?.adapter as? ViewStatePagerAdapter)?.getItem(1)?.let {
            if (it is LocationMainFragment) {
                it.setLoadingIndicator(true)
            }
        }

        // Only "location_gathered" is handled. It launches an elevated geolocation sync in
        // lifecycleScope, and only a successful result cancels the timeout and reloads the pages.
        // A failed sync leaves the 15-second timeout to fire.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(contxt: Context, intent: Intent) {
                when (intent.action) {
                    "location_gathered" -> {
                        WLog.info("Gathered a location while listening, now waiting for it to sync up.")
                        lifecycleScope.launch {
                            val syncResult = SyncCoordinator.sync(
                                setOf(SyncableEntity.GEOLOCATIONS),
                                SyncPriority.ELEVATED,
                                source = SyncSource.OTHER
                            )
                            if (syncResult.wasSuccessful) {
                                handleOnboardingLocationSyncSuccess()
                            }
                        }
                    }
                }
            }
        }
        val filter = IntentFilter().apply {
            this.addAction("location_gathered")
            this.addAction("sync_up_step")
        }
        LocalBroadcastManager.getInstance(layout as Context).registerReceiver(broadcastReceiver!!, filter)
    }

    /**
     * removeCallbacksAndMessages(null) drops the pending timeout before the list is refreshed and
     * the map reloads its locations; each page is type-checked before use.
     */
    fun handleOnboardingLocationSyncSuccess() {
        WLog.info("Location synced up, now we are refreshing the map.")
        handler?.removeCallbacksAndMessages(null)
        listenForLocationSynced = false
        (viewPager?.adapter as? ViewStatePagerAdapter)?.getItem(0)?.let {
            if (it is WhosWorkingFragment) {
                it.onRefresh()
            }
        }
        (viewPager?.adapter as? ViewStatePagerAdapter)?.getItem(1)?.let {
            if (it is LocationMainFragment) {
                it.loadLocations()
            }
        }
    }

    /**
     * Takes the first regular jobcode id if it is positive, else 0. For example, ids [0, 7] give
     * firstOrNull 0, which fails takeIf and yields 0. It saves a regular timesheet starting now
     * for the logged-in user and counts a row id above 0 as success. Any exception is logged and
     * false is returned.
     */
    private fun clockInNow(): Boolean {
        try {
            val regularJobcodeId: Int = JobcodeService.getIdsByType(JobcodeType.REGULAR).firstOrNull()?.takeIf { it > 0 } ?: 0
            val userId: Int = UserService.getLoggedInUserId()
            val resultRowId = BrivaDorTimesheet.saveRegularTimesheet(
                0,
                userId,
                regularJobcodeId,
                Date(),
                null,
                hashMapOf<Int, String>(),
                "",
                200,
                null
            )
            val saveSuccessful = resultRowId > 0
            if (saveSuccessful.not()) {
                WLog.info("Could not clock user in!")
            }
            return saveSuccessful
        } catch (e: Exception) {
            WLog.info("Could not clock user in!")
            e.message?.let { message ->
                WLog.info(message)
            }
        }
        return false
    }

    /**
     * The list always refreshes; the map redraws only when the adapter holds more than one page,
     * since single-page mode has no map.
     */
    private fun refreshTabs() {
        val adapter = viewPager?.adapter
        if (adapter is ViewStatePagerAdapter) {
            // List tab
            adapter.getItem(TAB_LIST).let {
                if (it is WhosWorkingFragment) {
                    it.onRefresh()
                }
            }

            // Map tab
            if (adapter.count > 1) {
                adapter.getItem(TAB_MAP).let {
                    if (it is LocationMainFragment) {
                        it.redrawMap()
                    }
                }
            }
        }
    }

    /**
     * Returning true marks this screen as needing time sync.
     */
    override fun isDependentOnTimeSync(): Boolean = true
}
