/*
 * Draws a rounded, outlined chip with a text label followed by a downward chevron icon.
 * Design-system color tokens are turned into Compose colors with asColor() for the border, fill,
 * text and icon. The caller's onClick runs when the chip is tapped.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Only text and onClick are required. backgroundColor defaults to null, which leaves the chip
 * unfilled instead of using a color token.
 */
@Composable
fun QbdsFilterSelectorChip(
    modifier: Modifier = Modifier,
    text: String,
    borderColor: QbdsColor = QbdsColor.containerBorderPrimary,
    backgroundColor: QbdsColor? = null,
    contentColor: QbdsColor = QbdsColor.textPrimary,
    iconColor: QbdsColor = QbdsColor.iconPrimary,
    onClick: () -> Unit
) {

    // A button's content is laid out as a row, so the label and chevron sit side by side. The 4dp
    // horizontal padding keeps neighbouring chips apart.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .padding(horizontal = 4.dp)
            .clickable(onClick = onClick),
        border = BorderStroke(1.dp, borderColor.asColor()),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor?.asColor() ?: Color.Transparent,
            contentColor = contentColor.asColor()
        ),
        shape = RoundedCornerShape(dimensionResource(R.dimen.infoCardCornerRadius)),
        contentPadding = PaddingValues(4.dp),
    ) {


        Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 2.dp)
                .align(Alignment.CenterVertically),
            style = QBDSBody03Medium.with(contentColor),
        )

        // contentDescription is null, so accessibility services skip the chevron and announce only
        // the label.
        Icon(
            painter = painterResource(R.drawable.ca_ic_chevron_down_24),
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .align(Alignment.CenterVertically),
            tint = iconColor.asColor(),

        )
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun QbdsFilterSelectorChipPreview() {
    // The preview relies on every default color and passes a click handler that does nothing.
    QbdsFilterSelectorChip(
        text = "Sort: Status",
        onClick = {

        }
    )
}
