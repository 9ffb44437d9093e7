/*
 * Shows a searchable list of items for one custom field as a Compose screen inside a fragment, and
 * returns the tapped item to the previous screen. onCreate reads the launch arguments into a view
 * model, onCreateView wires the toolbar search box to that view model and mounts the Compose
 * content, and onResume starts the view model's item job and logs a view event. Each row can
 * toggle a favorite star or be tapped to select it, which logs an event, resets the view model and
 * finishes the fragment with the item as JSON.
 */
package com.brivador.android.rtb.modules.customFields.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.trackTime.TrackTimeService
import com.brivador.android.utils.extensions.onTextChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CustomFieldItemsManagedListCompose : BrivaDorFragment(), AnalyticsTracking {
    override val analyticsScopeArea = "workforce"
    /**
     * Analytics events are launched on this IO scope so tracking calls never run on the main
     * thread during clicks or resume.
     */
    private val analyticScope = CoroutineScope(Dispatchers.IO)
    /**
     * Read live from the view model, so the name follows the favorites mode that onCreate set up.
     */
    override val analyticsScreenName
        get() = if (viewModel.uiState.value.showingFavoritesOnly) "favorite_list" else "custom_field_item_list"

    lateinit var viewModel: CustomFieldItemsManagedListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping to the activity when one is attached lets the same view model instance outlive
        // this fragment, which is why state is set up here and reset before leaving.
        val vmKeyRef: ViewModelStoreOwner = activity ?: this

        viewModel = ViewModelProvider(vmKeyRef).get(CustomFieldItemsManagedListViewModel::class.java)

        arguments?.let {
            // Missing keys fall back to the Bundle defaults, false for the flag and 0 for the ids;
            // the jobcode lookup may also return null.
            val showFavoritesOnly: Boolean = it.getBoolean("loadFavorites")
            val customFieldLocalId: Int = it.getInt("customFieldLocalId")
            val jobcodeLocalId: Int = it.getInt("localJobcodeId")
            val jobcode: BrivaDorJobcode? = JobcodeDao.findById(jobcodeLocalId)

            viewModel.setUpUiState(showFavoritesOnly, customFieldLocalId, jobcode)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title is only set when the view model already has a display name for the field.
        val customFieldName = viewModel.uiState.value.customFieldDisplayName

        customFieldName?.let {
            setTitle(customFieldName)
        }

        redrawNavigationBar()
        val searchView: SearchView = layout
            .findViewById<View>(com.intuit.time.R.id.toolbar)
            .findViewById(R.id.toolbar_searchIcon)

        // Every text change is pushed to the view model, which holds the search query the list
        // reads.
        searchView.onTextChange {
            viewModel.updateSearch(it)
        }

        // Removes the search view's default width cap so it can expand across the whole toolbar.
        searchView.maxWidth = Int.MAX_VALUE
        searchView.queryHint = getString(R.string.activity_jobcode_list_search_hint)

        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            viewModel.updateSearchState(hasFocus)

            // After the search box loses focus the bar is redrawn, and the override below shows
            // the search icon again.
            if (!hasFocus) {
                redrawNavigationBar()
            }
        }

        // The whole screen is drawn by Compose; the scaffold content gets this fragment so its
        // rows can call back into it.
        val view = AppComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    CustomFieldItemsManagedListScaffoldContent(this@CustomFieldItemsManagedListCompose)()
                }
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        viewModel.startCustomFieldItemJob()
        // Logged on each resume, so returning to this screen counts as another view.
        analyticScope.launch {
            AnalyticsTracker.trackEvent(
                analyticsScopeArea,
                analyticsScreenName,
                "list",
                "custom_field",
                "viewed"
            )
        }
    }

    /**
     * The search icon is made visible after the base redraw runs, so every redraw keeps it shown.
     */
    override fun redrawNavigationBar() {
        super.redrawNavigationBar()

        layout.setActionMenuItemVisibility(R.id.toolbar_searchIcon, View.VISIBLE)
    }

    @Composable
    fun CustomFieldItemsManagedList(
        headerToCustomFieldItems: Map<Char, List<BrivaDorCustomFieldItem>>,
        favorites: List<BrivaDorCustomFieldItem>,
        searchedCustomFieldItems: List<BrivaDorCustomFieldItem>,
        uiState: CustomFieldItemsManagedListUiState,
        paddingValues: PaddingValues
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
            , contentPadding = paddingValues
        ) {
            // The returned builder is invoked with the LazyColumn's list scope as receiver to emit
            // the rows; note its argument order differs from this function's parameters.
            CustomFieldItemsManagedListLazyContent(
                uiState,
                searchedCustomFieldItems,
                favorites,
                this@CustomFieldItemsManagedListCompose,
                headerToCustomFieldItems
            ).invoke(this)
        }
    }

    @Composable
    fun CustomFieldItemRowItem(customFieldItem: BrivaDorCustomFieldItem) {
        Row(
            modifier = Modifier.clickable {
                // The current state is passed before reset() so the event describes the list as
                // the user saw it when tapping.
                trackCustomFieldItemSelection(customFieldItem, viewModel.uiState.value)
                viewModel.reset()
                layout.finishFragment(Bundle().apply {
                    // The item travels back as a JSON string with "required" forced to false; the
                    // target class comes from the "rootClass" argument, or is null when there are
                    // no arguments.
                    putString("selectedCustomFieldManagedListItem", customFieldItem.toTableJSON().put("required", false).toString())
                }, arguments?.let {
                    // The typed getSerializable overload exists from API 33 on
                    if (Build.VERSION.SDK_INT >= 33) it.getSerializable("rootClass", Class::class.java)
                    else it.getSerializable("rootClass") as? Class<*>
                })
            },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The star and its label show the current favorite state, while the content
            // description names the action a tap on the star will take.
            val isFavorite = customFieldItem.isFavorite
            val starDrawable = if (isFavorite) {
                painterResource(id = R.drawable.ic_star)
            } else {
                painterResource(id = R.drawable.ic_star_border)
            }
            val starContentDescription = if (isFavorite) {
                stringResource(id = R.string.favorites_remove)
            } else {
                stringResource(id = R.string.favorites_add)
            }

            // A 48dp box with 12dp padding gives a 24dp icon inside a 48dp touch target; the
            // star's own clickable takes the tap, so toggling a favorite does not also select the
            // row.
            Image(
                painter = starDrawable,
                contentDescription = starContentDescription,
                modifier = Modifier
                    .size(48.dp)
                    .padding(12.dp)
                    .clickable { viewModel.handleFavoriteToggle(this@CustomFieldItemsManagedListCompose, customFieldItem) },
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(
                    if (isFavorite) AppColors.uiPrimary.color()
                    else Color.LightGray
                )
            )
            // Weight 1 lets the name take all width left after the star.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 16.dp, end = 4.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = customFieldItem.name)
            }
        }
    }

    private fun trackCustomFieldItemSelection(customFieldItem: BrivaDorCustomFieldItem, uiState: CustomFieldItemsManagedListUiState) {
        // Search takes priority over favorites mode: a tap while searching inside the favorites
        // list is reported as "from_search".
        val source = when {
            uiState.isSearchingCustomFieldItems -> "from_search"
            uiState.showingFavoritesOnly -> "from_favorites"
            else -> "from_all"
        }
        // Captured before launching because the getter reads the view model, which reset() changes
        // right after this call while the coroutine may not have run yet.
        val screenName = analyticsScreenName
        analyticScope.launch {
            // All values are sent as strings; the booleans go through toLowerCaseString and the
            // field's local id through toString.
            AnalyticsTracker.trackEvent(
                analyticsScopeArea,
                screenName,
                "list",
                "select_custom_field",
                "engaged",
                "list_item",
                "custom_field_list",
                "clicked",
                "center",
                mapOf(
                    "source" to source,
                    "remember_selections" to TrackTimeService.isRememberTimesheetSelectionsEnabled().toLowerCaseString(),
                    "favorite" to customFieldItem.isFavorite.toLowerCaseString(),
                    "from_favorite_list" to uiState.showingFavoritesOnly.toLowerCaseString(),
                    "customFieldItem_id" to uiState.customFieldLocalId.toString()
                )
            )
        }
    }
}
