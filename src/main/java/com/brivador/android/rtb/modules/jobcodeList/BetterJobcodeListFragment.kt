/*
 * Shows a searchable, sectioned list of jobcodes as a Compose screen inside a fragment, with
 * optional nearby, favorites, geofenced-location, parent-row and break sections. onCreate copies
 * the navigation arguments into an activity-scoped JobcodeListViewModel, and that view model's
 * LiveData and flags decide which sections JobcodeList draws and what they contain. Tapping a row
 * either descends into a jobcode with children through the view model or hands the jobcode to
 * JobcodeRowAction. The toolbar's add icon opens a jobcode management screen, and a result from it
 * that carries a new jobcode closes this fragment with that jobcode. The fragment is registered on
 * the event bus from onStart to onStop so that a project-task selection event can close the
 * screen, and analytics events are sent on an IO coroutine scope.
 */
package com.brivador.android.rtb.modules.jobcodeList

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeLocationCoordinator
import com.brivador.android.rtb.modules.jobcode.JobcodeManagementFragment
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.LocationPermissionService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.trackTime.TrackTimeService
import com.brivador.android.utils.extensions.onTextChange
import com.brivador.android.hammerhead.R as HammerheadR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All list state lives in viewModel. This class maps arguments, lifecycle callbacks, toolbar items
 * and taps onto view model calls, and reports screen and selection events through
 * AnalyticsTracking.
 */
class BetterJobcodeListFragment : BrivaDorFragment(), AnalyticsTracking {
    // region Properties, etc

    private val analyticScope = CoroutineScope(Dispatchers.IO)
    override val analyticsScopeArea = "workforce"
    /**
     * Computed again on every read, so each event reports the mode in force when it fires.
     * Favorites wins over nearby: if both flags are true the name is "favorites_list".
     * getNavigationSource checks the same two flags in the opposite order.
     */
    override val analyticsScreenName: String
        get() = if (viewModel.showingFavoritesOnly) {
            "favorites_list"
        } else if (viewModel.showingNearbyOnly) {
            "nearby_job_list"
        } else {
            "jobcode_list"
        }

    /**
     * Assigned in onCreate. onCreateView, the composables and the analytics getter all read it, so
     * none of them may run before onCreate.
     */
    lateinit var viewModel: JobcodeListViewModel

    /**
     * Registered as a property initializer so that the launcher exists before the fragment is
     * started, which registerForActivityResult requires. A result other than RESULT_OK, or one
     * with no data, leaves the list open and unchanged.
     */
    private val launchJobcodeManagementForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                // Only a result that carries newlyCreatedJobcode closes this screen. Other OK
                // results fall through and the list stays as it is.
                if (it.hasExtra("newlyCreatedJobcode")) {
                    // Close this view and return newly created jobcode
                    val bundle = Bundle()
                    bundle.putParcelable(
                        "selectedJobcode",
                        it.getParcelableExtra("newlyCreatedJobcode")
                    )
                    // for_switch is copied from this fragment's own arguments. It is false when
                    // the key or the whole arguments bundle is missing.
                    bundle.putBoolean("for_switch", arguments?.getBoolean("for_switch") ?: false)
                    layout.finishFragment(bundle)
                }
            }
        }
    }

    // endregion Properties, etc

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup view model
        viewModel = ViewModelProvider(activity ?: this).get(JobcodeListViewModel::class.java)

        // With no arguments the view model keeps whatever state it already holds. The nearby check
        // after this block still runs.
        val args = arguments
        // The navigationSource strings match the ones getNavigationSource returns. A missing or
        // unknown value falls to the else branch, which looks up starting_jobcode_id. A missing id
        // reads as 0, and a failed lookup leaves the view model where it was.
        if (args != null) {
            // If we're coming from a source like favorites or nearby, we need to set this viewmodel up
            when (args.getString("navigationSource")) {
                "base" -> viewModel.reset()
                "favorites" -> viewModel.moveToFavorites()
                "nearby" -> viewModel.moveToNearby()
                else -> JobcodeDao.findById(args.getInt("starting_jobcode_id"))?.let {
                    viewModel.moveToJobcode(it)
                }
            }
            viewModel.run {
                // analyticSource is the fallback source in trackJobcodeSelection, used when no
                // search, nearby or favorites case applies.
                analyticSource = args.getString("source")
                // Defaults when the keys are absent: break jobcodes are excluded and project
                // jobcodes are shown.
                includeBreakJobcodes = args.getBoolean("display_break_jobcodes", false)
                displayProjectJobcodes = args.getBoolean("display_project_jobcodes", true)
                // The argument defaults to -1, and only a positive id turns on location-only mode.
                // For example, a missing key gives locationId -1 and showingLocationsOnly false,
                // and an id of 0 also gives false. The raw value is stored in locationId in every
                // case.
                with(args.getInt("location_id", -1)) {
                    showingLocationsOnly = this > 0
                    locationId = this
                }
                showProjectTasks = args.getBoolean("show_project_tasks", false)
                // containsKey is checked so that an absent key keeps the view model's current
                // value. Because the view model can be shared across visits, that value may come
                // from an earlier screen.
                if (args.containsKey("force_display_parent_clockin")) {
                    forceDisplayParentClockin = args.getBoolean("force_display_parent_clockin")
                }
                if (args.containsKey("location_ui_override")) {
                    useGeofenceBottomSheetModalUI = args.getBoolean("location_ui_override")
                }
                // On API 33 and above the typed getSerializable overload is used. Older versions
                // use the untyped call with a safe cast. In both cases a missing or non-Class
                // value gives null, and rootClass is left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getSerializable("rootClass", Class::class.java)
                } else {
                    args.getSerializable("rootClass") as? Class<*>
                }?.let {
                    rootClass = it
                }
            }
        }

        // This runs after all the arguments are applied, so the decision sees the mode just set up
        // (for example, nearby from moveToNearby).
        if (viewModel.shouldRequestNearbyJobs) {
            requestLocationForNearbyJobs()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        with(resources) {
            // The title is the localized list title followed by a space and the view model's
            // jobname.
            setTitle("${getString(HammerheadR.string.activity_jobcode_list_title)} ${viewModel.jobname}")
        }

        // Do this so that it sets the menu options
        redrawNavigationBar()

        // The search view is found inside the toolbar of the base fragment's layout. The toolbar
        // id and the search icon id come from two different resource packages.
        val searchView: SearchView = layout
            .findViewById<View>(com.intuit.time.R.id.toolbar)
            .findViewById(HammerheadR.id.toolbar_searchIcon)
        // Every text change is passed to updateSearch, and the filtered results come back through
        // the searchedJobcodes LiveData.
        searchView.onTextChange {
            viewModel.updateSearch(it)
        }
        // Int.MAX_VALUE removes SearchView's width limit, so the expanded field can span the whole
        // toolbar.
        searchView.maxWidth = Int.MAX_VALUE
        searchView.queryHint = getString(HammerheadR.string.activity_jobcode_list_search_hint)
        // Focus switches JobcodeList between the flat search results and the sectioned list.
        // postValue applies the change asynchronously on the main thread. When focus is lost the
        // navigation bar is redrawn so the menu icons come back.
        searchView.setOnQueryTextFocusChangeListener { _, focused ->
            viewModel.isSearchingJobcodes.postValue(focused)
            if (!focused) {
                redrawNavigationBar()
            }
        }
        // The whole screen is one Compose view. Recomposition is driven by the view model LiveData
        // observed here and in JobcodeList.
        return AppComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // observeAsState yields a nullable value, so the elvis operator below keeps
                    // JobcodeList's non-null map parameter satisfied.
                    val jobcodes by viewModel.jobcodes.observeAsState(emptyMap())
                    Scaffold { paddingValues ->
                        JobcodeList(jobcodes ?: emptyMap(), paddingValues)
                    }
                }
            }
        }
    }

    /**
     * Event delivery is limited to the started window and is matched by the unregister call in
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtils.registerIfNeeded(this)
    }

    override fun onResume() {
        super.onResume()
        // The jobcode job is started on every resume, not only on the first.
        viewModel.startJobcodeJob()
        // Each resume sends one "viewed" event off the main thread, using the screen name computed
        // at that moment.
        analyticScope.launch {
            AnalyticsTracker.trackEvent(
                analyticsScopeArea,
                analyticsScreenName,
                "list",
                "jobcode_list",
                "viewed"
            )
        }
    }

    override fun onBackPressed(): Boolean {
        // The view model gets a chance to step back first. The returned value still comes from the
        // base class.
        viewModel.goBackIfPossible()
        return super.onBackPressed()
    }

    override fun onStop() {
        EventBusUtils.unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        // The search flag lives in a view model that may outlive this fragment, so it is cleared
        // here so that the next screen does not open in search mode.
        viewModel.isSearchingJobcodes.postValue(false)
        super.onDestroy()
    }

    // endregion Lifecycle

    // region Nearby jobs + location

    private fun requestLocationForNearbyJobs() {
        // The view model receives a lambda that asks LocationHelper for a location using this
        // activity and this fragment's lifecycle scope. This function also runs again after
        // location permission is granted.
        viewModel.startNearbyLocationJob {
            LocationHelper.getLocationForNearbyJob(
                requireActivity(),
                lifecycleScope
            )
        }
    }

    // endregion Nearby jobs + location

    // region Navigation bar

    override fun redrawNavigationBar() {
        // The search icon is always shown. The add icon and the button container are shown only
        // when PermissionService allows jobcode management.
        super.redrawNavigationBar()
        layout.setActionMenuItemVisibility(HammerheadR.id.toolbar_searchIcon, View.VISIBLE)
        if (PermissionService.canManageJobcodes()) {
            layout.run {
                setActionMenuItemVisibility(HammerheadR.id.toolbar_addIcon, View.VISIBLE)
                setActionMenuItemVisibility(
                    HammerheadR.id.toolbar_buttonContainer,
                    View.VISIBLE
                )
            }
        }
    }

    /**
     * Both branches return Unit. Any item other than the add icon is only logged.
     */
    override fun onMenuItemSelected(menuItemId: Int) = when (menuItemId) {
        HammerheadR.id.toolbar_addIcon -> startCreateJobCodeFragment()
        else -> WLog.info("Unknown toolbar item selected")
    }

    private fun startCreateJobCodeFragment() {
        val intentClass = JobcodeLocationCoordinator::class.java

        // The base fragment's layout serves as the Context for the coordinator intent.
        val intent = Intent(layout, intentClass)
        // When there is no base jobcode, 0 is sent as the parent id.
        intent.putExtra("parentJobcodeId", viewModel.baseJobcode?.localId ?: 0)
        // The coordinator receives the name of the fragment class it should host.
        intent.putExtra(
            "fragmentClassnameKey",
            JobcodeManagementFragment::class.java.name
        )

        // The result is handled by launchJobcodeManagementForResult above.
        launchJobcodeManagementForResult.launch(intent)
    }

    // endregion Navigation bar

    // region Composables
    // region Lists

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun JobcodeList(jobcodes: Map<Char, List<BrivaDorJobcode>>, paddingValues: PaddingValues) {
        // Each LiveData read here causes a recomposition of the whole list when it changes. While
        // searching, one flat list of results replaces every section. Otherwise the sections
        // appear in this order: nearby, favorites, geofenced locations, the optional parent row,
        // letter groups and breaks.
        val searching by viewModel.isSearchingJobcodes.observeAsState(false)
        val searchedJobcodes by viewModel.searchedJobcodes.observeAsState(emptyList())
        val favorites by viewModel.favorites.observeAsState(emptyList())
        val locationJobcodes by viewModel.locations.observeAsState(emptyList())

        val loadingNearbyJobs by viewModel.loadingNearbyJobs.observeAsState(false)
        val breakJobcodes by viewModel.breakJobcodes.observeAsState(emptyList())

        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            contentPadding = paddingValues
        ) {
            if (searching) {
                // The jobcode object itself is the item key, so rows are matched across updates by
                // jobcode equality.
                items(searchedJobcodes, { jobcode -> jobcode }) {
                    JobcodeRow(jobcode = it)
                }
            } else {
                // Nearby first
                if (viewModel.displayNearbyJobs) {
                    // Permission is checked again on every composition, so granting it elsewhere
                    // changes the section the next time the list recomposes.
                    val locationIsGranted =
                        LocationPermissionService.locationIsGranted(requireContext(), true)
                    // Each nearby jobcode is kept paired with its location, so these rows show a
                    // marker and distance.
                    val nearby = viewModel.nearbyJobs.toList()

                    stickyHeader(key = "nearby_header") {
                        Row(
                            Modifier
                                .background(AppColors.backgroundSecondary.color())
                        ) {
                            Text(
                                stringResource(id = HammerheadR.string.jobcode_section_type_nearby),
                                modifier = Modifier.padding(12.dp)
                            )
                        }
                    }

                    // The branches are checked in order: loading first, then empty with
                    // permission, then non-empty with permission. Any case without permission
                    // falls to the request prompt, even if nearby jobs exist.
                    if (loadingNearbyJobs) {
                        // We haven't loaded nearby jobs yet. show a progress spinner.
                        item(key = "nearby_progress") {
                            Column {
                                LinearProgressIndicator(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
                                )
                                Text(text = stringResource(id = HammerheadR.string.activity_jobcode_list_loading))
                            }
                        }
                    } else if (nearby.isEmpty() && locationIsGranted) {
                        // Location permissions have been granted
                        // But there are still no nearby jobs
                        item(key = "nearby_no_jobs") {
                            Text(
                                stringResource(id = HammerheadR.string.activity_jobcode_nearby_no_matches
                                ), modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = 16.dp,
                                        top = 16.dp
                                    ),
                                style = MaterialTheme.typography.body1
                            )
                        }
                    } else if (nearby.isNotEmpty() && locationIsGranted) {
                        // The full list is shown only in nearby-only mode. For example, 5 nearby
                        // jobs show 3 rows plus "see all", while exactly 3 show 3 rows and no "see
                        // all".
                        val nearbyCount = if (viewModel.showingNearbyOnly) nearby else nearby.take(3)
                        // Section prefixes on keys keep them unique when the same localId appears
                        // in more than one section. LazyColumn requires unique keys.
                        items(nearbyCount, { "nearby_${it.first.localId}" }) {
                            JobcodeRow(it.first, it.second)
                        }
                        if (!viewModel.showingNearbyOnly && nearby.size > 3) {
                            item(key = "nearby_see_all") {
                                Row(
                                    Modifier
                                        .clickable {
                                            // "See all" switches the same fragment into
                                            // nearby-only mode instead of opening a new screen.
                                            viewModel.moveToNearby()
                                        }
                                        .height(48.dp)
                                        .fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Center
                                ) {
                                    Image(
                                        painter = painterResource(id = HammerheadR.drawable.ic_right_chevron),
                                        contentDescription = stringResource(id = HammerheadR.string.generic_list_chevron_content_description),
                                        modifier = Modifier
                                            .size(24.dp)
                                    )
                                    Text(
                                        stringResource(id = HammerheadR.string.activity_jobcode_nearby_see_all),
                                        style = MaterialTheme.typography.subtitle1.copy(
                                            color = AppColors.uiPrimary.color(),
                                            fontWeight = FontWeight.Bold
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        // The user has not granted us location permissions
                        // Display a message asking them to grant it
                        item(key = "nearby_request_location") {
                            NearbyJobsRequestLocation()
                        }
                    }
                }

                // When favorites exist and the view model allows them, the section is drawn. The
                // else-if below handles favorites-only mode with nothing to show.
                if (favorites.isNotEmpty() && viewModel.displayFavoriteJobs) {
                    stickyHeader(key = "favorites_header") {
                        Row(
                            Modifier
                                .background(AppColors.backgroundSecondary.color())
                        ) {
                            Text(
                                stringResource(id = HammerheadR.string.jobcode_section_type_favorites),
                                modifier = Modifier.padding(12.dp)
                            )
                        }
                    }
                    if (viewModel.showingFavoritesOnly) {
                        // endless list, so give it all
                        items(favorites, { "favorite_${it.localId}" }) {
                            JobcodeRow(it, null)
                        }
                    } else {
                        // static list. take first three.
                        item(key = "favorites_see_all") {
                            // The first three favorites and the "see all" row share one lazy item,
                            // so they scroll as one block under the header.
                            val context = requireContext()
                            Column {
                                favorites.take(3).forEach {
                                    JobcodeRow(it, null)
                                }
                                Row(
                                    Modifier
                                        .clickable {
                                            // The context is captured outside the click lambda. If
                                            // favorites are not available, the fragment is handed
                                            // to the view model instead of switching mode.
                                            if (viewModel.favoritesAvailable(context)) {
                                                viewModel.moveToFavorites()
                                            } else {
                                                viewModel.handleFavoritesUnavailable(this@BetterJobcodeListFragment)
                                            }
                                        }
                                        .fillMaxWidth()
                                        .height(48.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Center
                                ) {
                                    Image(
                                        painter = painterResource(id = HammerheadR.drawable.ic_right_chevron),
                                        contentDescription = stringResource(id = HammerheadR.string.generic_list_chevron_content_description),
                                        modifier = Modifier.size(24.dp)
                                    )
                                    Text(
                                        stringResource(id = HammerheadR.string.activity_jobcode_favorites_see_all),
                                        style = MaterialTheme.typography.subtitle1.copy(
                                            color = AppColors.uiPrimary.color(),
                                            fontWeight = FontWeight.Bold
                                        )
                                    )
                                }
                            }
                        }
                    }
                } else if (viewModel.showingFavoritesOnly) {
                    // Favorites-only mode with no favorites to show turns the flag off and closes
                    // the fragment. This runs while the list content is being built.
                    viewModel.showingFavoritesOnly = false
                    layout.finishFragment()
                }

                // Geofenced location jobcodes appear only when the list is non-empty and the view
                // model enables that section. No header is drawn for them.
                if (locationJobcodes.isNotEmpty() && viewModel.displayGeofenceLocationJobs) {
                    // Geofenced
                    items(locationJobcodes, { "location_${it.localId}" }) {
                        JobcodeRow(it, null)
                    }
                }

                if (viewModel.displayAllOtherJobcodes) {
                    // The base jobcode is read into a local value so that the null check also
                    // covers its use inside the item lambda.
                    val baseJobcode = viewModel.baseJobcode
                    if (viewModel.displayParentJobcodeAsSeparateRow && baseJobcode != null) {
                        // Show parent jobcode as row within the list
                        stickyHeader(key = "parent_header") {
                            Row(
                                Modifier
                                    .background(AppColors.backgroundSecondary.color())
                            ) {
                                Text(
                                    stringResource(
                                        id = HammerheadR.string.clock_in_this_jobcode,
                                        viewModel.jobcodeLabel
                                    ),
                                    modifier = Modifier.padding(12.dp)
                                )
                            }
                        }
                        // The parent row uses a fixed key, because only one parent row can exist.
                        item(key = "parent_jobcode") {
                            JobcodeRow(baseJobcode, null)
                        }
                    }

                    // All other
                    jobcodes.forEach { (letter, localJobcodes) ->
                        stickyHeader(key = "${letter}_header") {
                            Row(
                                Modifier
                                    .background(AppColors.backgroundSecondary.color())
                            ) {
                                Text(
                                    "$letter",
                                    modifier = Modifier.padding(12.dp)
                                )
                            }
                        }
                        // The letter groups come from the jobcodes map in the map's own iteration
                        // order. Each letter gets a sticky header keyed by the letter.
                        items(localJobcodes, { "jobcode_${it.localId}" }) {
                            JobcodeRow(it, null)
                        }
                    }

                    // When rendering all jobcodes, we should show an additional
                    // "small breaks" header at the bottom if we have any breaks.
                    if (viewModel.displayBreakJobs) {
                        stickyHeader(key = "breaks_header") {
                            Row(
                                Modifier
                                    .background(AppColors.backgroundSecondary.color())
                            ) {
                                Text(
                                    stringResource(id = HammerheadR.string.jobcode_small_breaks_label),
                                    modifier = Modifier.padding(12.dp)
                                )
                            }
                        }
                        // The break header is drawn whenever displayBreakJobs is true, even if
                        // breakJobcodes is empty.
                        items(breakJobcodes, { "break_${it.localId}" }) {
                            JobcodeRow(it, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one jobcode row. A non-null nearbyLocation marks the row as geofenced: it then shows a
     * marker, the location label and a distance instead of the favorite star.
     */
    @Composable
    fun JobcodeRow(jobcode: BrivaDorJobcode, nearbyLocation: BrivaDorLocation? = null) {
        val hasChildren = jobcode.hasChildren
        val isFavorite = jobcode.isFavorite
        val isGeofence = nearbyLocation != null
        Row(
            Modifier
                .clickable {
                    // A jobcode with children is opened in place through the view model. A jobcode
                    // without children is passed to a new JobcodeRowAction, which is invoked
                    // immediately with the fragment and the geofence flag.
                    if (hasChildren) {
                        viewModel.moveToJobcode(jobcode)
                    } else {
                        JobcodeRowAction(false, this@BetterJobcodeListFragment, jobcode, isGeofence)()
                    }
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            if (isGeofence) {
                Image(
                    painter = painterResource(id = HammerheadR.drawable.ic_location_marker),
                    contentDescription = null,
                    modifier = Modifier
                        .size(42.dp)
                        .padding(12.dp),
                    contentScale = ContentScale.Fit,
                )
            } else {
                // When the view model hides the star, a padded empty Box takes its place so the
                // name still has a left inset.
                if (viewModel.displayFavoriteIcon(jobcode)) {
                    Image(
                        painter = if (isFavorite) {
                            painterResource(id = HammerheadR.drawable.ic_star)
                        } else {
                            painterResource(id = HammerheadR.drawable.ic_star_border)
                        },
                        contentDescription = if (isFavorite) {
                            stringResource(id = HammerheadR.string.favorites_remove)
                        } else {
                            stringResource(id = HammerheadR.string.favorites_add)
                        },
                        modifier = Modifier
                            .size(48.dp)
                            .padding(12.dp)
                            .clickable {
                                // The star has its own clickable, which handles taps on the icon
                                // so they toggle the favorite instead of selecting the row.
                                viewModel.toggleAsFavorite(
                                    jobcode,
                                    this@BetterJobcodeListFragment
                                )
                            },
                        contentScale = ContentScale.Fit,
                        colorFilter = if (isFavorite) ColorFilter.tint(AppColors.uiPrimary.color()) else ColorFilter.tint(
                            Color.LightGray
                        )
                    )
                } else {
                    Box(modifier = Modifier.padding(start = 16.dp))
                }
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 16.dp, end = 4.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(jobcode.name)
                if (isGeofence) {
                    // show location data
                    Box(
                        modifier = Modifier.padding(top = 4.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // An empty or null label falls back to addr1. If both are missing, blank
                        // text is shown.
                        Text(
                            nearbyLocation?.label?.takeIf { it.isNotEmpty() } ?: (nearbyLocation?.addr1 ?: ""),
                            style = MaterialTheme.typography.caption, modifier = Modifier.padding(
                                end = 12.dp
                            )
                        )
                    }
                }
            }
            if (isGeofence) {
                // distanceTo returns metres, and the factor converts metres to miles. For example,
                // 1609.34 m × 0.000621371 ≈ 1.0, which is formatted into the miles string. With no
                // loaded location the distance becomes 0f, so the row shows 0 miles.
                val miles =
                    (viewModel.loadedLocation?.distanceTo(nearbyLocation?.toAndroidLocation() ?: Location(""))
                        ?: 0f) * 0.000621371
                Box(modifier = Modifier.padding(8.dp), contentAlignment = Alignment.TopStart) {
                    Text(
                        stringResource(
                            id = HammerheadR.string.activity_jobcode_distance_miles_abbreviation,
                            miles
                        ),
                        style = MaterialTheme.typography.caption
                    )
                }
            }
            // The chevron needs both children and the view model's approval for this localId, so a
            // row with children can be tappable and still have no chevron.
            if (hasChildren && viewModel.displayAndTreatAsParentJobcode(jobcode.getLocalId())) {
                Image(
                    painter = painterResource(id = HammerheadR.drawable.ic_right_chevron),
                    contentDescription = stringResource(
                        id = HammerheadR.string.generic_list_chevron_content_description,
                        viewModel.jobcodeLabel,
                        viewModel.jobcodeLabel
                    ),
                    modifier = Modifier
                        .padding(12.dp)
                        .size(24.dp)
                )
            }
        }
    }

    /**
     * Shown in place of nearby jobs while location permission is missing. Granting the permission
     * restarts the nearby location request. Denying it changes nothing, and this prompt stays
     * until the list recomposes with permission.
     */
    @Composable
    fun NearbyJobsRequestLocation() {
        // The launcher is registered during composition and kept across recompositions by
        // remember.
        val requestPermission = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = { isGranted ->
                if (isGranted) {
                    requestLocationForNearbyJobs()
                }
            }
        )
        // Android returns true here after an earlier denial that still allows asking again. The
        // value chooses between the two message and button texts.
        val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            requireActivity(),
            android.Manifest.permission.ACCESS_FINE_LOCATION
        )
        Column(
            modifier = Modifier
                .height(120.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                if (showRationale) {
                    stringResource(
                        id = HammerheadR.string.activity_jobcode_location_services_disabled,
                        viewModel.jobname
                    )
                } else {
                    stringResource(
                        id = HammerheadR.string.activity_jobcode_location_access_title,
                        viewModel.jobname
                    )
                },
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp
                )
            )
            TextButton(
                onClick = {
                    if (showRationale) {
                        // Both branches launch the same fine-location permission request. Only the
                        // texts shown differ.
                        requestPermission.launch(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    } else {
                        // Open system permissions dialog
                        requestPermission.launch(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                },
                modifier = Modifier.align(Alignment.End)
            ) {
                Text(
                    if (showRationale) {
                        stringResource(HammerheadR.string.activity_jobcode_request_location_negative)
                    } else {
                        stringResource(HammerheadR.string.activity_jobcode_location_services_enable)
                    }
                )
            }
        }
    }

    // endregion Lists
    // endregion Composables

    // region Analytics

    internal fun trackJobcodeSelection(
        isGeofence: Boolean,
        jobcode: BrivaDorJobcode,
        fromFavorites: Boolean
    ) {
        // The source follows this precedence: active search, then geofence, then favorites, then
        // the argument-supplied analyticSource, then "from_all". For example, a geofenced tap
        // during a search is reported as "from_search".
        var eventSource: String? = viewModel.analyticSource
        if (viewModel.isSearchingJobcodes.value == true) {
            eventSource = "from_search"
        } else if (isGeofence) {
            eventSource = "from_nearby"
        } else if (fromFavorites) {
            eventSource = "from_favorites"
        } else if (eventSource == null) {
            eventSource = "from_all"
        }
        // nearby_jobs_available is "true" only when the chosen source is "from_nearby". Boolean
        // attributes are sent as lowercase strings, and the jobcode is identified by its
        // brivadorId rather than its localId.
        val customAttributes = mapOf(
            "source" to eventSource,
            "nearby_jobs_available" to (eventSource == "from_nearby").toLowerCaseString(),
            "remember_selections" to TrackTimeService.isRememberTimesheetSelectionsEnabled().toLowerCaseString(),
            "is_parent" to jobcode.hasChildren.toLowerCaseString(),
            "favorite" to jobcode.isFavorite.toLowerCaseString(),
            "from_favorite_list" to fromFavorites.toLowerCaseString(),
            "jobcode_id" to jobcode.brivadorId.toString()
        )
        // The event is sent off the main thread. The screen name is read inside the coroutine, so
        // it reflects the mode at the moment the event runs.
        analyticScope.launch {
            AnalyticsTracker.trackEvent(
                analyticsScopeArea,
                analyticsScreenName,
                "list",
                "select_jobcode",
                "engaged",
                "list_item",
                "jobcode_list",
                "clicked",
                "center",
                customAttributes
            )
        }
    }

    // endregion Analytics

    // region Set navigation arguments

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun handleProjectTasksSelection(event: ProjectTasksSelectionEvent) {
        // MAIN_ORDERED delivers the event on the main thread through a queue, even when it is
        // posted from the main thread. The view model is reset before finishing so that a shared
        // instance does not keep this list's mode.
        viewModel.reset()
        layout.finishFragment(event.bundle, event.rootClass)
    }

    // endregion Set navigation arguments
    internal fun getNavigationSource() = when {
        // These strings are the same ones onCreate reads from navigationSource. "base" is returned
        // only at the top level when the geofence bottom-sheet UI is off. Null makes onCreate use
        // the starting_jobcode_id lookup.
        viewModel.showingNearbyOnly -> "nearby"
        viewModel.showingFavoritesOnly -> "favorites"
        viewModel.isOnTopLevel() && !viewModel.useGeofenceBottomSheetModalUI -> "base"
        else -> null
    }
}
