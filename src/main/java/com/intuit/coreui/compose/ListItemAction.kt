/*
 * Draws a tappable row made of a text label and an optional drawable icon. The icon sits either
 * before the text or is pushed to the row's far end. The whole row takes the click and shows a
 * bounded ripple. Inside 16dp padding, a ConstraintLayout places the icon and text relative to
 * each other. When actionIcon is null, only the text is laid out, anchored to the parent's start,
 * top and bottom.
 */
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

/**
 * Any iconAlignment other than START puts the icon after the text. contentDescription applies only
 * to the icon, so it has no effect when actionIcon is null.
 */
@Composable
public fun ListItemAction(
    modifier: Modifier = Modifier,
    actionText: String,
    textColor: Color = QbdsColor.uiPrimary.asColor(),
    @DrawableRes actionIcon: Int? = null,
    iconTint: Color = QbdsColor.uiPrimary.asColor(),
    iconAlignment: IconAlignment = IconAlignment.START,
    contentDescription: String? = null,
    onClick: () -> Unit = {}
) {
    // Remembered so the same interaction source survives recomposition and the ripple keeps
    // tracking an ongoing press.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        ConstraintLayout(modifier = Modifier
            .padding(16.dp)
        ) {
            // Both references are created even without an icon, so the text's constraints must
            // check actionIcon before linking to icon.
            val (icon, text) = createRefs()
            actionIcon?.let {
                Image(
                    modifier = Modifier
                        .constrainAs(icon) {
                            if (iconAlignment == IconAlignment.START) {
                                linkTo(start = parent.start, end = text.start)
                            } else {
                                // A bias of 1.0 pushes the icon to the parent's end, while
                                // startMargin keeps it at least 8dp clear of the text's end.
                                linkTo(start = text.end, end = parent.end, startMargin = 8.dp, bias = 1.0f)
                            }
                        },
                    painter = painterResource(id = it),
                    colorFilter = ColorFilter.tint(color = iconTint),
                    contentDescription = contentDescription
                )
            }
            Text(
                        modifier = Modifier.constrainAs(text) {
                            // The 8dp gap after the icon is added only for a START icon. With an
                            // end icon or no icon, the text starts flush at the parent's start.
                            if (iconAlignment == IconAlignment.START && actionIcon != null) {
                                start.linkTo(icon.end, margin = 8.dp)
                            } else {
                                start.linkTo(parent.start)
                            }
                            // The text's top and bottom are linked to the icon's top and bottom when
                            // there is an icon, so the text is centred vertically on it.
                            if (actionIcon != null) {
                                top.linkTo(icon.top)
                                bottom.linkTo(icon.bottom)
                            } else {
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            }
                        },
                        text = actionText,
                        style = QBDSBody02Demi.with(textColor))
        }
    }
}
