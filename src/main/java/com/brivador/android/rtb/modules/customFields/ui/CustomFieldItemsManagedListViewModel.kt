/*
 * Loads the items of one custom field for a managed list screen and publishes them as a state flow
 * plus several LiveData lists: the full list, a searched list, favorites and an index grouped by
 * first character. setUpUiState must run before a load, because getCustomFieldItems reads the
 * field id, jobcode and favorites-only flag from uiState. startCustomFieldItemJob runs the load on
 * the dispatcher and cancels any earlier load. Each load also replays the saved search text.
 * Favorite toggles save the item and start a new load, and reset clears every list and cancels the
 * running load.
 */
package com.brivador.android.rtb.modules.customFields.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.common.annotations.VisibleForTesting
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager
import com.brivador.android.rtb.modules.appPerformance.TrackTimeWorkflowType
import com.brivador.android.rtb.modules.customFields.CustomFieldDao
import com.brivador.android.rtb.modules.customFields.CustomFieldItemDao
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The dispatcher is used both to launch the load and inside its withContext blocks, so a test can
 * pass its own dispatcher.
 */
class CustomFieldItemsManagedListViewModel(
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {
    // for testing do not use otherwise
    @VisibleForTesting
    var customFieldItemJob: Job? = null

    private val _uiState = MutableStateFlow(CustomFieldItemsManagedListUiState())
    val uiState = _uiState.asStateFlow()

    private val _favorites = KtLiveData<List<BrivaDorCustomFieldItem>>(listOf())
    val favorites: LiveData<List<BrivaDorCustomFieldItem>>
        get() = _favorites

    /**
     * Starts as null rather than an empty map, and reset sets it back to null.
     */
    private val _groupedCustomFieldItems =
        KtLiveData<Map<Char, List<BrivaDorCustomFieldItem>>>(null)
    val groupedCustomFieldItems: LiveData<Map<Char, List<BrivaDorCustomFieldItem>>>
        get() = _groupedCustomFieldItems

    private val _customFieldItems = KtLiveData<List<BrivaDorCustomFieldItem>>(listOf())
    val customFieldItems: LiveData<List<BrivaDorCustomFieldItem>>
        get() = _customFieldItems

    private val _searchedCustomFieldItems = KtLiveData<List<BrivaDorCustomFieldItem>>(listOf())
    val searchedCustomFieldItems: LiveData<List<BrivaDorCustomFieldItem>>
        get() = _searchedCustomFieldItems

    // The last search text, applied again when the items reload; a new screen starts without one.
    private var searchText = ""

    /**
     * Replaces the whole state, so the searching flag returns to its default. If no custom field
     * has this local id, the display name stays null and an error is logged.
     */
    fun setUpUiState(
        showingFavoritesOnly: Boolean,
        customFieldLocalId: Int,
        jobcode: BrivaDorJobcode?
    ) {
        var customFieldName: String? = null
        CustomFieldDao.findById(customFieldLocalId)?.let {
            customFieldName = it.name
        } ?: WLog.error(
            "Couldn't retrieve custom field with local id $customFieldLocalId " +
                    "to set the title on the managed list fragment"
        )

        _uiState.value = CustomFieldItemsManagedListUiState(
            showingFavoritesOnly = showingFavoritesOnly,
            customFieldLocalId = customFieldLocalId,
            jobcode = jobcode,
            customFieldDisplayName = customFieldName
        )
        searchText = ""
    }

    /**
     * Called with no argument, it clears the searching flag.
     */
    fun updateSearchState(searching: Boolean = false) {
        _uiState.value = _uiState.value.copy(isSearchingCustomFieldItems = searching)
    }

    fun reset() {
        _uiState.value = CustomFieldItemsManagedListUiState()
        _groupedCustomFieldItems.setValue(
            null) // refrains the UI from retaining old field's index data
        _favorites.value = listOf()
        _searchedCustomFieldItems.value = listOf()
        _customFieldItems.value = listOf()
        resetCustomFieldItemJob()
    }

    @Synchronized
    private fun resetCustomFieldItemJob() {
        customFieldItemJob?.cancel()
        customFieldItemJob = null
    }

    /**
     * Shares the lock with resetCustomFieldItemJob so that cancelling and replacing the job cannot
     * interleave. A superseded load stops at its next isActive check, so an older load stops
     * posting once a newer one starts. The analytic is sent only after the load returns, in the
     * same coroutine.
     */
    @Synchronized
    fun startCustomFieldItemJob() {
        customFieldItemJob?.cancel()
        customFieldItemJob = viewModelScope.launch(dispatcher) {
            getCustomFieldItems()
            customFieldListLoadedAnalytic()
        }
    }

    @VisibleForTesting
    suspend fun getCustomFieldItems() {
        withContext(dispatcher) {
            // Without a logged-in user the load logs an error and returns, leaving every list as
            // it was.
            val user = UserService.getLoggedInUser() ?: let {
                WLog.error("Somehow trying to load custom field items managed list without a logged in user.")
                return@withContext
            }

            val customFieldLocalId = uiState.value.customFieldLocalId
            // With no jobcode selected, 0 is passed as the jobcode local id.
            val selectedJobcodeLocalId = uiState.value.jobcode?.localId ?: 0

            val customFieldItems = BrivaDorCustomFieldItem.getFilteredCustomFieldItems(
                customFieldLocalId,
                selectedJobcodeLocalId,
                user.id,
                user.groupId
            )

            // early out of coroutine when cancelled
            if (!isActive) return@withContext

            // Reloading resets the searched list to the full list, or, while there is search text,
            // runs that search again on the new list, so its filter is kept.
            _customFieldItems.postValue(customFieldItems)
            // The new list is passed to updateSearch directly because postValue only applies later
            // on the main thread, so customFieldItems.value may still hold the old list here.
            if (searchText.isEmpty()) _searchedCustomFieldItems.postValue(customFieldItems) else updateSearch(searchText, customFieldItems)

            // Favorites
            val favorites = customFieldItems.filter { it.isFavorite }
            if (isActive) {
                _favorites.postValue(favorites)
            } else {
                // early out of coroutine when cancelled
                return@withContext
            }

            // In favorites-only mode with at least one favorite, grouping is skipped, and
            // groupedCustomFieldItems keeps its previous value (null after reset).
            if (uiState.value.showingFavoritesOnly && favorites.isNotEmpty()) return@withContext

            // Group items under the uppercase first character of their name
            val groupedMap = mutableMapOf<Char, MutableList<BrivaDorCustomFieldItem>>()

            for (item in customFieldItems) {
                // The first character is uppercased, for example "apple" gives 'A' and "7up" gives
                // '7'.
                val firstChar = item.name.first().toString().uppercase().first()
                groupedMap.getOrPut(firstChar) { mutableListOf() }.add(item)
            }

            // Digit groups are merged under '#' and non-letter, non-digit groups under '?', while
            // each letter keeps its own key. For example, keys '1', 'B', '3', '$' become '#'
            // (items of '1' then '3'), 'B', '?'.
            val digitEntries = groupedMap.filterKeys { it.isDigit() }
            val letterEntries = groupedMap.filterKeys { it.isLetter() }
            val otherEntries = groupedMap.filterKeys { !it.isLetterOrDigit() }

            val digitHeader = digitEntries.values.flatten().takeIf { it.isNotEmpty() }
                ?.let { mapOf('#' to it) }
                ?: emptyMap()

            val otherHeader = otherEntries.values.flatten().takeIf { it.isNotEmpty() }
                ?.let { mapOf('?' to it) }
                ?: emptyMap()

            if (isActive) {
                // The map sum keeps insertion order, so '#' comes first, then the letters in the
                // order they first appear in the loaded list (this code does not sort them), then
                // '?'.
                _groupedCustomFieldItems.postValue(digitHeader + letterEntries + otherHeader)
            } else {
                // early out of coroutine when cancelled
                return@withContext
            }
        }
    }

    @VisibleForTesting
    suspend fun customFieldListLoadedAnalytic() {
        withContext(dispatcher) {
            // The timer is stopped only if this coroutine is still active, and never during unit
            // tests.
            if (isActive && !Utils.isUnitTesting()) {
                TrackTimePerformanceManager.stopEventTimerAndSendAnalyticIfBeingTracked(
                    TrackTimeWorkflowType.CUSTOM_FIELD_LIST_PERFORMANCE
                )
            }
        }
    }

    /**
     * Saves the text so the next load can rerun it. In favorites-only mode only favorites are
     * searched, and a null list gives an empty result. An empty search returns the list in its
     * given order. Otherwise the search is a case-insensitive substring match, and the matches are
     * sorted by name with uppercase letters before lowercase ones. For example, "ab" matches "Cab"
     * and "abc", which come out as "Cab", "abc".
     */
    fun updateSearch(customFieldItemName: String, items: List<BrivaDorCustomFieldItem>? = customFieldItems.value) {
        searchText = customFieldItemName
        val list =
            (if (uiState.value.showingFavoritesOnly) items?.filter { it.isFavorite } else items)
                ?: listOf()
        val filteredList = if (customFieldItemName.isEmpty()) {
            list
        } else {
            list.filter { item ->
                val searchLowercase = customFieldItemName.lowercase()
                val itemNameLowercase = item.name.lowercase()
                itemNameLowercase.contains(searchLowercase)
            }
                .sortedBy { field -> field.name }
        }

        // postValue is used because this also runs from the load coroutine off the main thread.
        _searchedCustomFieldItems.postValue(filteredList)
    }

    /**
     * Runs in a new IO scope rather than viewModelScope, so clearing the ViewModel does not cancel
     * it. The launched Job is returned. The new favorite state is computed before the item
     * changes, so the analytics event reports the value being set.
     */
    fun handleFavoriteToggle(
        analyticsTracking: AnalyticsTracking,
        customFieldItem: BrivaDorCustomFieldItem
    ) = CoroutineScope(Dispatchers.IO).launch {
        val shouldFavorite = !customFieldItem.isFavorite
        AnalyticsTracker.trackEvent(
            scopeArea = analyticsTracking.analyticsScopeArea,
            screen = analyticsTracking.analyticsScreenName,
            objectName = "center",
            objectDetail = "toggle_favorite_custom_field",
            action = "engaged",
            uiObject = "button",
            uiObjectDetail = "custom_field_item_favorite",
            uiAction = "clicked",
            uiAccessPoint = "center",
            properties = mapOf(
                "set_as_favorite" to
                        shouldFavorite.toLowerCaseString(),
                "from_favorites_list" to
                        uiState.value.showingFavoritesOnly.toLowerCaseString(),
                "fresh_install" to
                        BrivaDorDataHelper.checkIfAppIsFreshInstall(BrivaDorMobile.getContext())
                            .toLowerCaseString(),
                "customFieldItem_id" to
                        customFieldItem.brivadorId.toString()
            )
        )
        // The passed item is changed in place and then saved. The reload that follows rebuilds the
        // favorites and the other lists from the stored data.
        customFieldItem.isFavorite = shouldFavorite
        CustomFieldItemDao.save(customFieldItem)

        // update lists asynchronously and don't wait for result/UI update just keep moving
        startCustomFieldItemJob()
    }
}
