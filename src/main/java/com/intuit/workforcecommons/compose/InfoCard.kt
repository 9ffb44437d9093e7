/*
 * Draws a full-width card with rounded corners and an outline, holding an optional leading icon,
 * an optional title and subtitle, and a text button. The border and title take their color from
 * the chosen InformationalColor. The icon and button have their own color settings. Everything
 * comes in through parameters and no state is kept between recompositions. Three previews show the
 * Info, Negative and Warning variants.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.R

/**
 * Passing null for icon, title or subTitle leaves that element out. The default iconColor is the
 * Info color whatever infoColor is, so other variants need an explicit iconColor to match their
 * border.
 */
@Composable
public fun InfoCard(
    modifier: Modifier = Modifier,
    title: String? = null,
    subTitle: String? = null,
    @DrawableRes icon: Int? = R.drawable.ic_circle_alert_fill,
    button: ButtonProperties,
    infoColor: InformationalColor = InformationalColor.Info,
    backgroundColor: Color = AppColors.backgroundPrimary.asColor(),
    iconColor: Color? = InformationalColor.Info.color.asColor(),
    buttonSemantics: (SemanticsPropertyReceiver.() -> Unit)? = null
) {
    // When no semantics lambda is given, the plain Modifier leaves the button's default
    // accessibility properties untouched.
    val buttonModifier = buttonSemantics?.let {
        Modifier.semantics { buttonSemantics(this) }
    } ?: Modifier

    // Clip comes before background so the fill gets the same 16dp corners the border draws.
    // Padding comes last, so it insets the content inside the outline. The bottom inset is 4dp,
    // against 16dp on the other sides.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(backgroundColor)
            .border(1.dp, infoColor.color.asColor(), RoundedCornerShape(16.dp))
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // With no icon, the 8dp spacer below still stays, so the text begins 16dp from the inner
        // edge: 8dp of spacer plus 8dp of column padding.
        icon?.let {
            Icon(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = iconColor ?: Color.Unspecified
            )
        }
        Spacer(modifier = Modifier.size(8.dp))
        // weight(1f) gives this column all the width left after the icon and spacer. Its own
        // CenterVertically alignment overrides the row's Top alignment.
        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Merging descendants makes the title and subtitle read as one accessibility node. The
            // button sits outside this column and stays separately focusable.
            Column(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .semantics(mergeDescendants = true) {},
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                title?.let {
                    ListItemTitle(
                        title = it,
                        titleStyle = AppTypography.body02Medium,
                        color = infoColor.color.asColor()
                    )
                }
                subTitle?.let {
                    ListItemSubtitle(
                        subtitle = subTitle,
                        paddingValues = if (title == null) {
                            PaddingValues()
                        } else {
                            PaddingValues(top = 4.dp)
                        }
                    )
                }
            }

            // The button's color is fixed to statusInfo and does not follow infoColor. Its 8dp
            // horizontal padding lines its label up with the 8dp-padded text above.
            TextButton(
                onClick = button.onClick,
                modifier = buttonModifier,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = AppColors.statusInfo.color()
                ),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
            ) {
                Text(
                    text = button.text,
                    color = AppColors.statusInfo.color()
                )
            }
        }
    }
}

/**
 * Uses all defaults, so this is the Info variant with the alert icon.
 */
@PreviewOptions.LightDarkPreviews
@Composable
fun NeutralInfoCardPreview() {
    AppSurface {
        InfoCard(
            title = "This is a header",
            subTitle = "Paragraph on 2 lines can go here for guidance",
            button = ButtonProperties(
                text = "Text Button",
                onClick = {}
            )
        )
    }
}

/**
 * Only infoColor changes, so the icon keeps its default Info tint.
 */
@PreviewOptions.LightDarkPreviews
@Composable
fun DestructiveInfoCardPreview() {
    AppSurface {
        InfoCard(
            title = "This is a header",
            subTitle = "Paragraph on 2 lines can go here for guidance",
            button = ButtonProperties(
                text = "Text Button",
                onClick = {}
            ),
            infoColor = InformationalColor.Negative
        )
    }
}

/**
 * The Warning variant changes only the border and title color.
 */
@PreviewOptions.LightDarkPreviews
@Composable
fun WarningInfoCardPreview() {
    AppSurface {
        InfoCard(
            title = "This is a header",
            subTitle = "Paragraph on 2 lines can go here for guidance",
            button = ButtonProperties(
                text = "Text Button",
                onClick = {}
            ),
            infoColor = InformationalColor.Warning
        )
    }
}
