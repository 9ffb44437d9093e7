/*
 * Holds a shared composable lambda that draws the favorites list header with its localized title,
 * for use as lazy list item content.
 */
package com.brivador.android.rtb.modules.customFields.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.intuit.workforcecommons.compose.ListHeader
import com.brivador.android.hammerhead.R

object ComposableSingletons {
    // Sticky header content for the favorites section
    internal val favoritesHeader: @Composable LazyItemScope.() -> Unit = {
        ListHeader(stringResource(R.string.favorites))
    }
}
