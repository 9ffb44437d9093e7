/*
 * Composable lambda that shows the ic_location_marker drawable through ListItemIcon, with the
 * resource id taken from hammerhead's R.
 */
package com.brivador.android.rtb.modules.location.settings

import androidx.compose.runtime.Composable

import com.intuit.workforcecommons.compose.ListItemIcon

import com.brivador.android.hammerhead.R

internal val locationMarkerIcon: @Composable () -> Unit = {
    ListItemIcon(
        icon = R.drawable.ic_location_marker
    )
}
