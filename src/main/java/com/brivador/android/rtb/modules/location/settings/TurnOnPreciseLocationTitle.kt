/*
 * Composable lambda that renders a ListItemTitle in body02RegularWeb style. Its title is built by
 * calling toBoldedAnnotatedString on the allow_location_permission_step_turn_on string id, with
 * the use_precise_location setting string id as the argument.
 */
package com.brivador.android.rtb.modules.location.settings

import androidx.compose.runtime.Composable

import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.toBoldedAnnotatedString

import com.brivador.android.hammerhead.R

internal val turnOnPreciseLocationTitle: @Composable () -> Unit = {
    ListItemTitle(
        title = R.string.allow_location_permission_step_turn_on.toBoldedAnnotatedString(
            R.string.allow_location_permission_setting_use_precise_location
        ),
        titleStyle = AppTypography.body02RegularWeb
    )
}
