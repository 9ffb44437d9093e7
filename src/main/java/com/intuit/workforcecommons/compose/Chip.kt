/*
 * Draws a single-line, tappable text label inside a rounded, tinted box whose colours and type
 * come from AppColors and AppTypography. Taps go to the caller's onClick, and pressing shows a
 * semi-transparent ripple. A private preview shows the chip with a sample string inside
 * AppSurface.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.R

/**
 * Chip comopose component is rendering chip with text.
 * @property modifier compose extension property for components styling
 * @property text text for chip
 * @property onClick callback call on chip click
 */
@Composable
fun Chip(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit = { }
) {
    // remember keeps the same interaction source across recompositions, so the press state behind
    // the ripple is not lost.
    val interactionSource = remember { MutableInteractionSource() }
    // The ripple uses the neutral icon colour at half opacity.
    val indication = ripple(
        color = AppColors.iconNeutralPrimary.color().copy(alpha = 0.5f)
    )

    // Order matters here: clip comes before clickable, so the ripple stays inside the rounded
    // corners. Padding comes before widthIn, so the 200 dp cap applies to the text area, and the
    // chip can reach 200 + 12 + 12 = 224 dp wide.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                onClick = onClick,
                interactionSource = interactionSource,
                indication = indication
            )
            .background(
                color = AppColors.backgroundContainerSecondary.color(),
                shape = RoundedCornerShape(8.dp)
            )
            .padding(vertical = 8.dp, horizontal = 12.dp)
            .widthIn(max = 200.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // One line with ellipsis cuts long text off at the width cap instead of wrapping it.
        Text(
            text = text,
            style = AppTypography.body03Demi.with(color = AppColors.textPrimary.color()),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@PreviewOptions.WorkforcePreviews
@Composable
private fun CustomerChipPreview() {
    // The preview sets the chip inside AppSurface rather than drawing it on its own.
    AppSurface {
        Chip(text = stringResource(id = R.string.customers))
    }
}
