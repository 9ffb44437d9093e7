/*
 * Compose helper for a circular icon button that shows the track-time icon and forwards taps to
 * the caller.
 */
package com.brivador.android.rtb.components.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.compose.resourceString

@Composable
fun CircleIconButton(color: Color, buttonAction: () -> Unit) {
    // clip comes before background, so the fill colour is painted only inside the circle.
    IconButton(
        onClick = { buttonAction() },
        modifier = Modifier
            .clip(CircleShape)
            .background(color),
    ) {
        // The tint is fixed to a resource colour, so the color argument changes only the circle's
        // background.
        Icon(
            painter = painterResource(R.drawable.ic_track_time_inactive),
            contentDescription = resourceString(R.string.cd_clock_into_schedule_event),
            tint = colorResource(com.intuit.time.R.color.intuitQuickBooksGreen))
    }
}
