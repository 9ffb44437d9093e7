package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

/**
 * A wrapper to display the checkmark icon
 */
@Composable
private fun BoxScope.CheckmarkIcon() {
    val modifier = Modifier
        .align(Alignment.Center)
        .padding(16.dp)

    // A null description marks the icon as decorative, so accessibility services skip it.
    Icon(
        painter = painterResource(id = R.drawable.ca_ic_checkmark_24),
        contentDescription = null,
        modifier = modifier,
        tint = QbdsColor.containerBackgroundPrimary.asColor()
    )
}
