/*
 * Composable lambda that renders the allow_location_permission_modal_privacy_item_one string as a
 * ListItemTitle in body02RegularWeb style; stringResource looks the text up during composition, so
 * it follows the active locale.
 */
package com.brivador.android.rtb.modules.location.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ListItemTitle

import com.brivador.android.hammerhead.R

internal val privacyItemOne: @Composable () -> Unit = {
    ListItemTitle(
        title = stringResource(R.string.allow_location_permission_modal_privacy_item_one),
        titleStyle = AppTypography.body02RegularWeb
    )
}
