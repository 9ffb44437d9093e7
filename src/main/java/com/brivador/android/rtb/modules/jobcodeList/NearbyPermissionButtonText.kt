/*
 * Supplies the label for the nearby permission button that matches NearbyPermissionAction. It
 * shows a go-to-settings label once permission is permanently denied and an allow-access label
 * otherwise, with 8dp of padding inside the row.
 */
package com.brivador.android.rtb.modules.jobcodeList

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.NearbyPermissionButtonText(permanentlyDenied: Boolean) {
    Text(
        text = if (permanentlyDenied) {
            // The two labels come from different R classes, so each string must exist in its own
            // module's resources.
            stringResource(com.intuit.time.R.string.go_to_settings)
        } else {
            stringResource(com.brivador.android.hammerhead.R.string.allow_access)
        }, modifier = Modifier.padding(8.dp)
    )
}
