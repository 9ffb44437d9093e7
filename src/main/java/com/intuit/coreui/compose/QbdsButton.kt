/*
 * Builds the library's pill-shaped Compose buttons from one private composable that resolves
 * colors from resource ids, so each public button differs only in the colors, shape or width it
 * hands over. MasterButton reads the pressed state from an interaction source it shares with a
 * Material Surface. It picks border, background and content colors from the enabled and pressed
 * flags, and turns off the minimum touch target for thin buttons before drawing the surface and
 * its content. The footer buttons reuse that path, and LinkButton goes straight to a Material
 * Button with transparent backgrounds; the previews render each button on white and dark gray
 * backgrounds.
 */
package com.intuit.coreui.compose

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.coreui.R

/**
 * QBDS button.
 * Shared by the public button variants; each color parameter is a color resource picked by
 * the enabled and pressed state of the button.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun MasterButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {},
    @ColorRes enabledBorderColor: Int,
    @ColorRes disabledBorderColor: Int,
    @ColorRes restingStateBackgroundColor: Int,
    @ColorRes pressedStateBackgroundColor: Int,
    @ColorRes disabledBackgroundColor: Int,
    @ColorRes enabledContentColor: Int,
    @ColorRes disabledContentColor: Int,
    shape: Shape = RoundedCornerShape(dimensionResource(R.dimen.pillButtonRadius))
) {
    // The same source is handed to the Surface below, which emits the press interactions into it.
    // remember keeps one instance across recompositions; without it each recomposition would
    // create a fresh source, the Surface and this reader would lose the press in progress, and the
    // background would not settle on its pressed color.
    val interactionSource = remember { MutableInteractionSource() }
    // Delegated State that recomposes this function when a press starts or ends; it is read only
    // in the enabled branch of the background choice below.
    val isButtonCurrentlyPressed by interactionSource.collectIsPressedAsState()

    // Border and content colors depend on enabled alone, so pressing changes only the background.
    // For the filled variants both border ids are transparent, so the border modifier below draws
    // nothing visible in any state.
    val borderColor = if (enabled) {
        colorResource(enabledBorderColor)
    } else {
        colorResource(disabledBorderColor)
    }
    // Disabled wins over pressed: with enabled false the disabled background is used whatever the
    // press state. With enabled true a press swaps resting for pressed; for example,
    // SecondaryButton goes from transparent to its active background while held and back when
    // released.
    val backgroundColor = if (enabled) {
        if (isButtonCurrentlyPressed) {
            colorResource(pressedStateBackgroundColor)
        } else {
            colorResource(restingStateBackgroundColor)
        }
    } else {
        colorResource(disabledBackgroundColor)
    }
    // Resolved once and used twice: the Surface provides it to its descendants as the content
    // color, and it is also passed directly to MasterButtonContent.
    val contentColor = if (enabled) {
        colorResource(enabledContentColor)
    } else {
        colorResource(disabledContentColor)
    }

    // Thin buttons opt out of the minimum touch target size.
    CompositionLocalProvider(
        LocalMinimumTouchTargetEnforcement provides !thin
    ) {
        // The onClick overload of Surface makes the whole shape clickable and ignores clicks while
        // enabled is false. The caller's modifier comes first, and defaultMinSize applies the thin
        // or regular minimum height only where no earlier constraint already sets one. The outline
        // comes from the border modifier, not the Surface's border parameter, using the
        // state-picked color and the same shape so it follows the rounded or square corners. Zero
        // elevation means no shadow is drawn.
        Surface(
            onClick = onClick,
            modifier = modifier
                .defaultMinSize(
                    minHeight = dimensionResource(if (thin) R.dimen.pillButtonMinHeightThin else R.dimen.pillButtonMinHeight)
                )
                .border(
                    width = 2.dp,
                    color = borderColor,
                    shape = shape
                ),
            enabled = enabled,
            shape = shape,
            color = backgroundColor,
            contentColor = contentColor,
            border = null,
            elevation = 0.dp,
            interactionSource = interactionSource
        ) {
            // MasterButtonContent returns a function that is invoked immediately with no
            // arguments; icon may be null, and the content color matches what the Surface
            // provides.
            MasterButtonContent(
                icon = icon,
                buttonText = buttonText,
                buttonContentColor = contentColor
            )()
        }
    }
}

/**
 * Filled button: the border is transparent in both states, and the text color is the same inverse
 * color whether enabled or not, so disabling changes only the background, from the default primary
 * color to the disabled one.
 */
@Composable
fun PrimaryButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {}
) = MasterButton(
    buttonText = buttonText,
    modifier = modifier,
    enabled = enabled,
    thin = thin,
    icon = icon,
    onClick = onClick,
    enabledBorderColor = android.R.color.transparent,
    disabledBorderColor = android.R.color.transparent,
    restingStateBackgroundColor = R.color.buttonStandardPrimaryBgDefault,
    pressedStateBackgroundColor = R.color.buttonStandardPrimaryBgActive,
    disabledBackgroundColor = R.color.buttonStandardPrimaryBgDisabled,
    enabledContentColor = R.color.textInverse,
    disabledContentColor = R.color.textInverse
)

/**
 * Outlined button: the border shows in both states and has its own disabled color. The background
 * is transparent at rest and when disabled, and fills with the secondary active color only while
 * pressed.
 */
@Composable
fun SecondaryButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {}
) = MasterButton(
    buttonText = buttonText,
    modifier = modifier,
    enabled = enabled,
    thin = thin,
    icon = icon,
    onClick = onClick,
    enabledBorderColor = R.color.buttonStandardSecondaryBorderDefault,
    disabledBorderColor = R.color.buttonStandardSecondaryBorderDisabled,
    restingStateBackgroundColor = android.R.color.transparent,
    pressedStateBackgroundColor = R.color.buttonStandardSecondaryBgActive,
    disabledBackgroundColor = android.R.color.transparent,
    enabledContentColor = R.color.buttonStandardSecondaryTextDefault,
    disabledContentColor = R.color.buttonStandardSecondaryTextDisabled
)

/**
 * Uses the same text colors and pressed fill as SecondaryButton but a transparent border in both
 * states. At rest it shows only its content, and it gains a background only while pressed.
 */
@Composable
fun TertiaryButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {}
) = MasterButton(
    buttonText = buttonText,
    modifier = modifier,
    enabled = enabled,
    thin = thin,
    icon = icon,
    onClick = onClick,
    enabledBorderColor = android.R.color.transparent,
    disabledBorderColor = android.R.color.transparent,
    restingStateBackgroundColor = android.R.color.transparent,
    pressedStateBackgroundColor = R.color.buttonStandardSecondaryBgActive,
    disabledBackgroundColor = android.R.color.transparent,
    enabledContentColor = R.color.buttonStandardSecondaryTextDefault,
    disabledContentColor = R.color.buttonStandardSecondaryTextDisabled
)

/**
 * Filled like PrimaryButton, with the same inverse text color in both states and no visible
 * border, but all three backgrounds come from the destructive color set.
 */
@Composable
fun DestructiveButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {}
) = MasterButton(
    buttonText = buttonText,
    modifier = modifier,
    enabled = enabled,
    thin = thin,
    icon = icon,
    onClick = onClick,
    enabledBorderColor = android.R.color.transparent,
    disabledBorderColor = android.R.color.transparent,
    restingStateBackgroundColor = R.color.buttonDestructivePrimaryBgDefault,
    pressedStateBackgroundColor = R.color.buttonDestructivePrimaryBgActive,
    disabledBackgroundColor = R.color.buttonDestructivePrimaryBgDisabled,
    enabledContentColor = R.color.textInverse,
    disabledContentColor = R.color.textInverse
)

/**
 * Filled button whose backgrounds and text colors both come from the special-use set. Unlike
 * PrimaryButton, its text color changes when disabled.
 */
@Composable
fun SpecialUseButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {}
) = MasterButton(
    buttonText = buttonText,
    modifier = modifier,
    enabled = enabled,
    thin = thin,
    icon = icon,
    onClick = onClick,
    enabledBorderColor = android.R.color.transparent,
    disabledBorderColor = android.R.color.transparent,
    restingStateBackgroundColor = R.color.buttonSpecialPrimaryBgDefault,
    pressedStateBackgroundColor = R.color.buttonSpecialPrimaryBgActive,
    disabledBackgroundColor = R.color.buttonSpecialPrimaryBgDisabled,
    enabledContentColor = R.color.buttonSpecialPrimaryTextDefault,
    disabledContentColor = R.color.buttonSpecialPrimaryTextDisabled
)

/**
 * fillMaxWidth is appended after the caller's modifier, so the button fills whatever width the
 * caller's modifiers leave. thin is fixed to false, keeping the regular minimum height and the
 * touch target. RectangleShape gives both the background and the border square corners. The colors
 * match PrimaryButton.
 */
@QbdsExperimentalApi
@Composable
fun SingleBottomFooterButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {}
) = MasterButton(
    buttonText = buttonText,
    modifier = modifier.fillMaxWidth(),
    enabled = enabled,
    thin = false,
    icon = icon,
    onClick = onClick,
    enabledBorderColor = android.R.color.transparent,
    disabledBorderColor = android.R.color.transparent,
    restingStateBackgroundColor = R.color.buttonStandardPrimaryBgDefault,
    pressedStateBackgroundColor = R.color.buttonStandardPrimaryBgActive,
    disabledBackgroundColor = R.color.buttonStandardPrimaryBgDisabled,
    enabledContentColor = R.color.textInverse,
    disabledContentColor = R.color.textInverse,
    shape = RectangleShape
)

/**
 * Places a SecondaryButton on the left and a PrimaryButton on the right. Each button has its own
 * text, enabled flag, icon and click handler, and both keep the default thin value of false.
 */
@Composable
@QbdsExperimentalApi
fun DoubleBottomFooterButton(
    buttonTextLeft: String,
    buttonTextRight: String,
    modifier: Modifier = Modifier,
    enabledLeft: Boolean = true,
    enabledRight: Boolean = true,
    @DrawableRes iconLeft: Int? = null,
    @DrawableRes iconRight: Int? = null,
    onClickButtonLeft: () -> Unit = {},
    onClickButtonRight: () -> Unit = {},
) {
    // The row fills the width and adds 8dp above and below. The three 8dp spacers are measured
    // first, and the two 0.5f weights split the rest evenly; for example, a 320dp row leaves 320 −
    // 3 × 8 = 296dp, so each button gets 148dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp, horizontal = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Leading gap that keeps the left button off the row's start edge.
        Spacer(modifier = Modifier.width(8.dp))

        // Modifier.weight comes from the Row's scope, so each button's width is set by the Row's
        // split, not by its own size.
        SecondaryButton(
            buttonText = buttonTextLeft,
            modifier = Modifier.weight(0.5f),
            enabled = enabledLeft,
            icon = iconLeft,
            onClick = onClickButtonLeft
        )

        // Gap between the two buttons, counted with the outer spacers before the weights divide
        // the remaining width.
        Spacer(modifier = Modifier.width(8.dp))

        PrimaryButton(
            buttonText = buttonTextRight,
            modifier = Modifier.weight(0.5f),
            enabled = enabledRight,
            icon = iconRight,
            onClick = onClickButtonRight
        )

        // Trailing gap that mirrors the leading one, so both buttons sit 8dp from the row's edges.
        Spacer(modifier = Modifier.width(8.dp))
    }
}

/**
 * Text-style button built on Material Button rather than MasterButton. The background is
 * transparent whether enabled or disabled, elevation is zero at rest and when pressed, and only
 * the content color changes with enabled. Its minimum height is the thin pill height, the same one
 * thin MasterButtons use.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LinkButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    withGlyph: Boolean = false,
    onClick: () -> Unit = {}
) {
    // Link buttons never enforce the minimum touch target size.
    CompositionLocalProvider(
        LocalMinimumTouchTargetEnforcement provides false
    ) {
        // ButtonDefaults.buttonColors supplies an enabled and a disabled pair that Button chooses
        // between by the enabled flag. No pressed colors are given here, so a press does not
        // change the background.
        Button(
            onClick = onClick,
            modifier = modifier
                .defaultMinSize(
                    minHeight = dimensionResource(R.dimen.pillButtonMinHeightThin)
                ),
            enabled = enabled,
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(android.R.color.transparent),
                contentColor = QbdsColor.uiActionLink.asColor(),
                disabledBackgroundColor = colorResource(android.R.color.transparent),
                disabledContentColor = QbdsColor.buttonStandardSecondaryTextDisabled.asColor(),
            )
        ) {
            // LinkButtonLabel returns a function that takes a RowScope. It is invoked with the
            // Button's content scope, and withGlyph is passed through unchanged.
            LinkButtonLabel(
                withGlyph = withGlyph,
                buttonText = buttonText
            )(this)
        }
    }
}

/**
 * Opts in to the experimental features so LinkButton can be previewed. The white box shows the
 * transparent button against a light background, and withGlyph is set to true.
 */
@Preview(name = "LinkButton on light bg", widthDp = 320)
@Composable
@QbdsAllExperimentalFeatures
fun PreviewLinkButtonEnabled() {
    // MaterialTheme supplies the theme values that the Material Button and Surface read; each
    // preview wraps its Box in it.
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            LinkButton(
                buttonText = "Click me",
                withGlyph = true
            )
        }
    }
}

/**
 * Same link button on dark gray, so the link and disabled text colors can be checked against a
 * dark background.
 */
@Preview(name = "LinkButton on dark bg", widthDp = 320)
@Composable
@QbdsAllExperimentalFeatures
fun PreviewLinkButtonEnabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            LinkButton(
                buttonText = "Click me",
                withGlyph = true
            )
        }
    }
}

/**
 * PrimaryButton previews pass a drawable icon, so the icon path of MasterButtonContent is shown;
 * the other variants are previewed with text only.
 */
@Preview(name = "PrimaryButton on light bg", widthDp = 320)
@Composable
fun PreviewPrimaryButtonEnabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            PrimaryButton(
                buttonText = "Click me",
                icon = R.drawable.ic_circle_icon
            )
        }
    }
}

/**
 * With enabled false the disabled primary background is shown, while the inverse text color stays
 * the same as when enabled.
 */
@Preview(name = "PrimaryButton disabled on light bg", widthDp = 320)
@Composable
fun PreviewPrimaryButtonDisabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            PrimaryButton(
                buttonText = "Click me",
                enabled = false,
                icon = R.drawable.ic_circle_icon
            )
        }
    }
}

/**
 * Enabled primary button on dark gray; its filled background covers the box color inside its
 * shape.
 */
@Preview(name = "PrimaryButton on dark bg", widthDp = 320)
@Composable
fun PreviewPrimaryButtonEnabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            PrimaryButton(
                buttonText = "Click me",
                icon = R.drawable.ic_circle_icon
            )
        }
    }
}

/**
 * Disabled primary button on dark gray, showing the disabled background against a dark surface.
 */
@Preview(name = "PrimaryButton disabled on dark bg", widthDp = 320)
@Composable
fun PreviewPrimaryButtonDisabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            PrimaryButton(
                buttonText = "Click me",
                enabled = false,
                icon = R.drawable.ic_circle_icon
            )
        }
    }
}

/**
 * The resting background is transparent, so the box color shows through and only the border and
 * text stand out against white.
 */
@Preview(name = "SecondaryButton on light bg", widthDp = 320)
@Composable
fun PreviewSecondaryButtonEnabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            SecondaryButton(
                buttonText = "Click me"
            )
        }
    }
}

/**
 * Disabled secondary button: border and text switch to their disabled colors, and the background
 * stays transparent.
 */
@Preview(name = "SecondaryButton disabled on light bg", widthDp = 320)
@Composable
fun PreviewSecondaryButtonDisabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            SecondaryButton(
                buttonText = "Click me",
                enabled = false
            )
        }
    }
}

/**
 * Secondary button on dark gray; the transparent background lets the dark box show inside the
 * border.
 */
@Preview(name = "SecondaryButton on dark bg", widthDp = 320)
@Composable
fun PreviewSecondaryButtonEnabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            SecondaryButton(
                buttonText = "Click me"
            )
        }
    }
}

/**
 * Disabled secondary button on dark gray, showing the disabled border and text against a dark
 * surface.
 */
@Preview(name = "SecondaryButton disabled on dark bg", widthDp = 320)
@Composable
fun PreviewSecondaryButtonDisabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            SecondaryButton(
                buttonText = "Click me",
                enabled = false
            )
        }
    }
}

/**
 * With no visible border and no resting fill, the tertiary previews show only the text on each
 * background.
 */
@Preview(name = "TertiaryButton on light bg", widthDp = 320)
@Composable
fun PreviewTertiaryButtonEnabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            TertiaryButton(
                buttonText = "Click me"
            )
        }
    }
}

/**
 * Disabled tertiary button: only the text color changes, since border and background are
 * transparent in both states.
 */
@Preview(name = "TertiaryButton disabled on light bg", widthDp = 320)
@Composable
fun PreviewTertiaryButtonDisabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            TertiaryButton(
                buttonText = "Click me",
                enabled = false
            )
        }
    }
}

/**
 * Tertiary button on dark gray; its text is drawn directly over the box color.
 */
@Preview(name = "TertiaryButton on dark bg", widthDp = 320)
@Composable
fun PreviewTertiaryButtonEnabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            TertiaryButton(
                buttonText = "Click me"
            )
        }
    }
}

/**
 * Disabled tertiary button on dark gray, showing only the disabled text color.
 */
@Preview(name = "TertiaryButton disabled on dark bg", widthDp = 320)
@Composable
fun PreviewTertiaryButtonDisabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            TertiaryButton(
                buttonText = "Click me",
                enabled = false
            )
        }
    }
}

/**
 * Destructive previews mirror the primary ones without an icon, showing the destructive
 * backgrounds in each state.
 */
@Preview(name = "DestructiveButton on light bg", widthDp = 320)
@Composable
fun PreviewDestructiveButtonEnabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            DestructiveButton(
                buttonText = "Click me"
            )
        }
    }
}

/**
 * Disabled destructive button: the background changes and the inverse text color does not.
 */
@Preview(name = "DestructiveButton disabled on light bg", widthDp = 320)
@Composable
fun PreviewDestructiveButtonDisabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            DestructiveButton(
                buttonText = "Click me",
                enabled = false
            )
        }
    }
}

/**
 * Enabled destructive button on dark gray.
 */
@Preview(name = "DestructiveButton on dark bg", widthDp = 320)
@Composable
fun PreviewDestructiveButtonEnabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            DestructiveButton(
                buttonText = "Click me"
            )
        }
    }
}

/**
 * Disabled destructive button on dark gray.
 */
@Preview(name = "DestructiveButton disabled on dark bg", widthDp = 320)
@Composable
fun PreviewDestructiveButtonDisabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            DestructiveButton(
                buttonText = "Click me",
                enabled = false
            )
        }
    }
}

/**
 * Special-use previews show both the background and the text color switching between enabled and
 * disabled.
 */
@Preview(name = "SpecialUseButton on light bg", widthDp = 320)
@Composable
fun PreviewSpecialUseButtonEnabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            SpecialUseButton(
                buttonText = "Click me"
            )
        }
    }
}

/**
 * Disabled special-use button, where both the background and the text take their disabled colors.
 */
@Preview(name = "SpecialUseButton disabled on light bg", widthDp = 320)
@Composable
fun PreviewSpecialUseButtonDisabled() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            SpecialUseButton(
                buttonText = "Click me",
                enabled = false
            )
        }
    }
}

/**
 * Enabled special-use button on dark gray.
 */
@Preview(name = "SpecialUseButton on dark bg", widthDp = 320)
@Composable
fun PreviewSpecialUseButtonEnabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            SpecialUseButton(
                buttonText = "Click me"
            )
        }
    }
}

/**
 * Disabled special-use button on dark gray.
 */
@Preview(name = "SpecialUseButton disabled on dark bg", widthDp = 320)
@Composable
fun PreviewSpecialUseButtonDisabledDarkMode() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            SpecialUseButton(
                buttonText = "Click me",
                enabled = false
            )
        }
    }
}

/**
 * The footer fills the box's content width: with 16dp padding on each side of the 320dp preview,
 * it spans 320 − 32 = 288dp, with square corners.
 */
@QbdsAllExperimentalFeatures
@Preview(name = "SingleBottomFooterButton on light bg", widthDp = 320)
@Composable
fun PreviewSingleBottomFooterButton() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            SingleBottomFooterButton(
                buttonText = "Click me"
            )
        }
    }
}

/**
 * The footer row fills the same 288dp, leaving (288 − 24) / 2 = 132dp for each button after the
 * three spacers.
 */
@QbdsAllExperimentalFeatures
@Preview(name = "DoubleBottomFooterButton on dark bg", widthDp = 320)
@Composable
fun PreviewDoubleBottomFooterButton() {
    MaterialTheme {
        Box(
            modifier = Modifier
                .background(Color.DarkGray)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            DoubleBottomFooterButton(
                buttonTextLeft = "Cancel",
                buttonTextRight = "Lets go"
            )
        }
    }
}
