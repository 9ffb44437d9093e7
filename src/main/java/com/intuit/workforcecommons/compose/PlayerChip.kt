/*
 * Draws a rounded, tappable chip that shows text with an optional leading icon, plus a preview of
 * it. A single modifier chain gives the chip its background, clipping, ripple and padding, and a
 * row then places the icon and text inside it.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.R

@Composable
fun PlayerChip(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes iconRes: Int? = null,
    onClick: () -> Unit = {}
) {
    // Background and clip come before clickable so the ripple is cut to the 8 dp corners, and
    // padding comes last so the whole padded area takes taps.
    Row(
        modifier = modifier
            .background(AppColors.backgroundContainerAccent.color(), shape = RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(
                    color = AppColors.iconNeutralPrimary.color().copy(alpha = 0.5f)
                ),
                onClick = { onClick() }
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // When iconRes is null no icon is placed in the row.
        iconRes?.let {
            Icon(
                painter = painterResource(id = it),
                contentDescription = "",
                tint = AppColors.iconNeutralPrimary.color()
            )
        }
        Text(
            text = text,
            modifier = Modifier
                .padding(start = if (iconRes == null) 0.dp else 8.dp)
                .align(alignment = Alignment.CenterVertically),
            style = AppTypography.body02Regular.copy( color = AppColors.textPrimary.color() )
            )
    }
}

/**
 * Renders the chip in each light, dark and locale configuration that WorkforcePreviews bundles.
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun PlayerChipPreview() {
    AppSurface {
        PlayerChip(
            text = "PlayerChip",
            iconRes = R.drawable.ic_add,
            onClick = {}
        )
    }
}
