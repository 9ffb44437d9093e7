package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * A list item that provides an optional action.
 *
 * Can include text and an optional icon before or after the text.
 * ```
 *┌────────────────────────────────────────────────────────────────────────┐
 *│                                                                        │
 *│      ╔══════════════╗                                                  │
 *│      ║              ║   ◀─── actionIcon                                │
 *│      ╚══════════════╝                                                  │
 *│                                                                        │
 *│    ◀─────────────────────────────╗                                     │
 *│  padding                     actionText                                │
 *│                                                                        │
 *└────────────────────────────────────────────────────────────────────────┘
 * ```
 *
 * @param modifier Modifier for customizing appearance or behavior.
 * @param actionText The text to display for the action.
 * @param textColor The text color (defaults to Primary color). Please avoid using the style `QuickbooksTheme.styles.linkText.textColor`
 * from QBDS Theme.
 * @param actionIcon Optional icon resource to display at the start or end of the button.
 * @param iconTint Optional tint for the icon (defaults to Primary color).
 * @param iconAlignment Alignment of the icon either at the start or end of the row. [IconAlignment.END] right-aligns action icon to the trailing container edge.
 * @param contentDescription Optional description for the image (for accessibility).
 * @param onClick Click action for the entire composable.
 *
 */
@Composable
@Deprecated(
    message = "Please use the new ListItemAction with optional badgeText, badgeType and badgeFillType",
    ReplaceWith(
        "ListItemAction(modifier, actionText, textColor, actionIcon, iconTint, iconAlignment, contentDescription, badgeText, badgeType, badgeFillType, onClick)"
    )
)
fun ListItemAction(
    modifier: Modifier = Modifier,
    actionText: String,
    textColor: Color = QbdsColor.uiPrimary.asColor(),
    actionIcon: Int? = null,
    iconTint: Color = QbdsColor.uiPrimary.asColor(),
    iconAlignment: IconAlignment = IconAlignment.START,
    contentDescription: String? = null,
    onClick: () -> Unit = {},
) {
    // Passing null for badgeText, badgeType and badgeFillType means no spacer or badge is drawn,
    // so this overload renders the row without a badge.
    ListItemAction(
        modifier,
        actionText,
        textColor,
        actionIcon,
        iconTint,
        iconAlignment,
        contentDescription,
        null,
        null,
        null,
        onClick
    )
}


/**
 * A list item that provides an optional action.
 *
 * Can include text and an optional icon before or after the text.
 * ```
 *┌────────────────────────────────────────────────────────────────────────┐
 *│                                                                        │
 *│      ╔══════════════╗                                                  │
 *│      ║              ║   ◀─── actionIcon                                │
 *│      ╚══════════════╝                                                  │
 *│                                                                        │
 *│    ◀─────────────────────────────╗                                     │
 *│  padding                     actionText                                │
 *│                                                                        │
 *└────────────────────────────────────────────────────────────────────────┘
 * ```
 *
 * @param modifier Modifier for customizing appearance or behavior.
 * @param actionText The text to display for the action.
 * @param textColor The text color (defaults to Primary color). Please avoid using the style `QuickbooksTheme.styles.linkText.textColor`
 * from QBDS Theme.
 * @param actionIcon Optional icon resource to display at the start or end of the button.
 * @param iconTint Optional tint for the icon (defaults to Primary color).
 * @param iconAlignment Alignment of the icon either at the start or end of the row. [IconAlignment.END] right-aligns action icon to the trailing container edge.
 * @param contentDescription Optional description for the image (for accessibility).
 * @param onClick Click action for the entire composable.
 * @param badgeText optional text displayed on badge
 * @param badgeType optional type of badge
 * @param badgeFillType optional fill type of badge
 *
 */
@Composable
fun ListItemAction(
    modifier: Modifier = Modifier,
    actionText: String,
    textColor: Color = QbdsColor.uiPrimary.asColor(),
    actionIcon: Int? = null,
    iconTint: Color = QbdsColor.uiPrimary.asColor(),
    iconAlignment: IconAlignment = IconAlignment.START,
    contentDescription: String? = null,
    badgeText: String? = null,
    badgeType: QbdsBadgeType? = null,
    badgeFillType: QbdsBadgeFillType? = null,
    onClick: () -> Unit = {},
) {
    // The interaction source is remembered so ripple and press state survive recomposition,
    // instead of a new source being created on every pass.
    val source = remember { MutableInteractionSource() }
    // The click target and ripple cover the whole Row, including the padding and any badge, not
    // just the text or icon.
    Row(
        modifier = modifier
            .clickable(
                interactionSource = source,
                indication = ripple(true),
                role = Role.Button,
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        ConstraintLayout(
            modifier = Modifier.padding(16.dp)
        ) {
            // Both refs are created even when no icon is drawn; the text's constraints refer to
            // the icon ref only when there is an icon.
            val (icon, text) = createRefs()
            if (actionIcon != null) {
                Image(
                    painter = painterResource(actionIcon),
                    contentDescription = contentDescription,
                    modifier = Modifier
                        .constrainAs(icon) {
                            if (iconAlignment == IconAlignment.START) {
                                // Bias 0f pins the icon to the layout's start edge instead of
                                // centring it in the space left before the text.
                                linkTo(start = parent.start, end = text.start, bias = 0f)
                            } else {
                                // With END the icon follows the text after an 8dp gap, and bias 1f
                                // pushes it toward the ConstraintLayout's end edge rather than
                                // keeping it against the text.
                                linkTo(
                                    start = text.end,
                                    end = parent.end,
                                    startMargin = 8.dp,
                                    bias = 1f
                                )
                            }
                        },
                    colorFilter = ColorFilter.tint(iconTint)
                )
            }
            // The text colour is applied over the QBDSBody02Demi style, so textColor overrides the
            // style's own colour.
            val style: TextStyle = QBDSBody02Demi.with(textColor)
            Text(
                text = actionText,
                modifier = Modifier
                    .constrainAs(text) {
                        // The text's start anchor depends on the icon's side. With START it begins
                        // 8dp after the icon's end. With END it sits at the parent start and the
                        // icon trails it.
                        if (iconAlignment == IconAlignment.START && actionIcon != null) start.linkTo(
                            icon.end,
                            margin = 8.dp
                        )
                        else start.linkTo(parent.start)
                        // Linking both top and bottom to the icon centres the text vertically on
                        // the icon; without an icon they are linked to the parent.
                        if (actionIcon != null) {
                            top.linkTo(icon.top)
                            bottom.linkTo(icon.bottom)
                        } else {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        }
                    },
                style = style
            )
        }
        // The spacer and badge appear only for non-null, non-empty badgeText. An empty string
        // shows no badge, and badgeType and badgeFillType are then ignored.
        if (!badgeText.isNullOrEmpty()) {
            // Fill the remaining space:
            // This should be applied AFTER placing the ConstraintLayout that contains
            // the text and icon to make it behave as a spacer
            Spacer(Modifier.weight(1f).fillMaxWidth())

            // A null type falls back to Information and a null fill to Stroke. The 16dp end
            // padding matches the padding around the text and icon.
            Badge(
                badgeText,
                Modifier.padding(end = 16.dp),
                badgeType ?: QbdsBadgeType.Information,
                badgeFillType ?: QbdsBadgeFillType.Stroke
            )
        }
    }
}

/**
 * This preview shows the icon before the text with the default START alignment and no badge.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SampleAddButtonText() {
    ListItemAction(
        actionText = "Add new data",
        actionIcon = R.drawable.ca_ic_add_fill_24
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SampleLinkButtonText() {
    // This preview shows the END alignment, with the icon placed after the text.
    ListItemAction(
        actionText = "Select data",
        actionIcon = R.drawable.ca_ic_chevron_right_24,
        iconAlignment = IconAlignment.END
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SampleAddButtonTextWithBadge() {
    // This preview shows the badge pushed to the row's end by the spacer.
    ListItemAction(
        actionText = "Add new data",
        actionIcon = R.drawable.ca_ic_add_fill_24,
        iconAlignment = IconAlignment.START,
        badgeText = "New",
        badgeType = QbdsBadgeType.New,
        badgeFillType = QbdsBadgeFillType.Filled
    )
}
