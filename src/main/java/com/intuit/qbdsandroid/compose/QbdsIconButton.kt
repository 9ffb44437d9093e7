package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

/**
 * Icon-only button: [iconContentDescription] describes the icon, [contentClickDescription] the
 * action a tap performs.
 */
@Composable
fun QbdsIconButton(
    @DrawableRes icon: Int,
    @StringRes iconContentDescription: Int,
    iconColor: QbdsColor,
    contentClickDescription: String,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.semantics { contentDescription = contentClickDescription }
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = stringResource(id = iconContentDescription),
            tint = iconColor.asColor()
        )
    }
}
