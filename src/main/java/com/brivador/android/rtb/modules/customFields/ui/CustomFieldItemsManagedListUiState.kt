/*
 * Immutable UI state for a custom field item list: the favorites filter, the field's local id and
 * name, the job code and whether a search is active.
 */
package com.brivador.android.rtb.modules.customFields.ui

import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode

data class CustomFieldItemsManagedListUiState(
    val showingFavoritesOnly: Boolean = false,
    val customFieldLocalId: Int = 0,
    val customFieldDisplayName: String? = null,
    val jobcode: BrivaDorJobcode? = null,
    val isSearchingCustomFieldItems: Boolean = false,
)
