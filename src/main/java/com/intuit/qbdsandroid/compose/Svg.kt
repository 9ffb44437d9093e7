package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/**
 * Draws the vector drawable [svgId] at the size the [modifier] gives it.
 */
@Composable
fun Svg(
    @DrawableRes svgId: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    Image(
        painter = painterResource(id = svgId),
        contentDescription = contentDescription,
        modifier = modifier
    )
}
