/*
 * Renders a Scaffold whose content reads one state flow and three LiveData streams from
 * compose.viewModel, then shows the managed list once grouped items exist, or a full-screen
 * progress indicator until then.
 */
package com.brivador.android.rtb.modules.customFields.ui

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator

class CustomFieldItemsManagedListScaffoldContent(private val compose: CustomFieldItemsManagedListCompose): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Parent container
        Scaffold(
            content = { innerPadding ->
                val viewState by compose.viewModel.uiState.collectAsState()
                val groupedTypes by compose.viewModel.groupedCustomFieldItems.observeAsState()
                val favoriteItems by compose.viewModel.favorites.observeAsState(listOf())
                val searchedItems by compose.viewModel.searchedCustomFieldItems.observeAsState(listOf())
                if (groupedTypes != null) {
                    // Favorites and search results default to empty lists, so only the grouped
                    // items gate this branch; the `!!` is needed because a delegated property
                    // doesn't smart-cast after the null check.
                    compose.CustomFieldItemsManagedList(
                        groupedTypes!!,
                        favoriteItems,
                        searchedItems,
                        viewState,
                        innerPadding
                    )
                } else {
                    // The grouped items' observeAsState has no initial value, so this shows until
                    // that LiveData first emits.
                    FullScreenCircularProgressIndicator()
                }
            }
        )
    }

}
