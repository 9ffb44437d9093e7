/*
 * Builds the rows of a lazy list of custom field items in one of three modes: search results
 * alone, a favorites-only view, or a favorites header with a link row followed by items grouped
 * under character headers. An instance is handed to a lazy list as its content block. invoke reads
 * the ui state and the prepared lists, and the compose helper supplies the row composable, the
 * view model and the layout. Tapping the link calls the view model again, which can change the
 * mode on the next pass.
 */
package com.brivador.android.rtb.modules.customFields.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.Footnote
import com.intuit.workforcecommons.compose.Headline
import com.intuit.workforcecommons.compose.color
import com.brivador.android.rtb.R
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem

/**
 * Implementing Function1 with LazyListScope as the parameter lets an instance be passed where a
 * LazyListScope content lambda is expected. All lists and the header map are taken as given, so
 * any grouping or ordering is decided by the caller.
 */
internal class CustomFieldItemsManagedListLazyContent(
    private val uiState: CustomFieldItemsManagedListUiState,
    private val searchedCustomFieldItems: List<BrivaDorCustomFieldItem>,
    private val favorites: List<BrivaDorCustomFieldItem>,
    private val compose: CustomFieldItemsManagedListCompose,
    private val headerToCustomFieldItems: Map<Char, List<BrivaDorCustomFieldItem>>,
) : Function1<LazyListScope, Unit> {

    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(
        lazyColumn: LazyListScope,
    ) {
        // Display search results if user entered search text
        if (uiState.isSearchingCustomFieldItems){
            // Lazy list keys must be unique across the list, so each localId may appear once among
            // the search results.
            lazyColumn.items(
                items = searchedCustomFieldItems,
                key = { it.localId }
            ) { customFieldItem ->
                compose.CustomFieldItemRowItem(customFieldItem)
                Divider(color = AppColors.borderDividerDarker.color())
            }
            // Returning here keeps the favorites and grouped sections out of the list while a
            // search is shown.
            return
        }

        if (favorites.isNotEmpty()) {
            // This header shows only an icon, and it appears in both the link mode and the
            // favorites-only mode.
            lazyColumn.stickyHeader(key = "favorites_header") {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppColors.backgroundPrimary.color())
                        .padding(
                            top = 8.dp,
                            start = 16.dp,
                            bottom = 8.dp
                        ),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Icon(
                        modifier = Modifier.size(24.dp),
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_favorite_button_selected),
                        tint = Color.Unspecified,
                        contentDescription = null
                    )
                }
            }
            // Outside favorites-only mode the favorite items themselves are not listed, only a row
            // that leads to them.
            if (!uiState.showingFavoritesOnly) {
                lazyColumn.item(key = "favorites_see_all") {
                    Row(
                        modifier = Modifier
                            .clickable {
                                // Passes true together with the current field id and jobcode, so
                                // the view model sets up its state again from these values.
                                compose.viewModel.setUpUiState(true, uiState.customFieldLocalId, uiState.jobcode)
                            }
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier.weight(1f),
                            text = "View all ${uiState.customFieldDisplayName.orEmpty()} favorites",
                            color = AppColors.uiPrimary.color(),
                            style = Footnote
                        )
                        Icon(
                            imageVector = ImageVector.vectorResource(id = R.drawable.keyboard_arrow_down),
                            tint = AppColors.uiPrimary.color(),
                            contentDescription = null
                        )
                    }
                }
            } else {
                // These rows reuse localId keys that the grouped items also use, which is unique
                // only because the grouped section below is skipped in this mode.
                lazyColumn.items(
                    items = favorites,
                    key = { it.localId }
                ) { favoriteItem ->
                    compose.CustomFieldItemRowItem(favoriteItem)
                    Divider(color = AppColors.borderDividerDarker.color())
                }
            }
        } else {
            // With favorites-only set but no favorites left, the view model is reset and the
            // screen closed. This runs while the list content is being built, so it happens on
            // each pass that sees this state.
            if (uiState.showingFavoritesOnly) {
                compose.viewModel.reset()
                compose.layout.finishFragment()
            }
        }

        if (headerToCustomFieldItems.isNotEmpty() && !uiState.showingFavoritesOnly) {
            // Sections follow the map's iteration order. A header 'A' gives the key "A_header",
            // which can't equal "favorites_header" because the header is a single character.
            headerToCustomFieldItems.forEach { (header, items) ->
                lazyColumn.stickyHeader(key = "${header}_header") {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(AppColors.backgroundPrimary.color())
                            .padding(
                                top = 8.dp,
                                start = 16.dp,
                                bottom = 8.dp
                            ),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Text(
                            text = header.toString(),
                            color = AppColors.textSecondary.color(),
                            style = Headline
                        )
                    }
                }

                lazyColumn.items(
                    items = items,
                    key = { it.localId }
                ) { item ->
                    compose.CustomFieldItemRowItem(item)
                    Divider(color = AppColors.borderDividerDarker.color())
                }
            }
        }

    }
}
