package com.intuit.coreui.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.intuit.coreui.R

@UiComposePreview
@Composable
internal fun SampleAddButtonText() {
    ListItemAction(
        actionText = "Add new data",
        actionIcon = R.drawable.ca_ic_add_fill_24
    )
}

@UiComposePreview
@Composable
internal fun SampleLinkButtonText() {
    ListItemAction(
        actionText = "Select data",
        actionIcon = R.drawable.ca_ic_chevron_right_24,
        iconAlignment = IconAlignment.END
    )
}
