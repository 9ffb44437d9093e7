/*
 * Builds the design system's Compose buttons. BaseButton draws a full-width clickable Box that
 * owns the click, the press state and the accessibility node, with a Surface inside whose minimum
 * height, border, background and content colors depend on the enabled and pressed state. The
 * public variants mostly call BaseButton and differ only in their color tokens and shape. Two
 * composition locals let an ancestor add a modifier to these buttons or force the thin height
 * without passing parameters. DoubleBottomFooterButton places a secondary and a primary button
 * side by side, while LinkButton wraps the Material Button with transparent colors.
 */
package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Common Modifier local that can be provided to set the Modifier for QBDS button
 */
val LocalQbdsButtonModifier: ProvidableCompositionLocal<Modifier> = compositionLocalOf { Modifier }

/**
 * Common Modifier local that can be provided to set whether or not buttons should be thin
 */
val LocalQbdsButtonIsThin: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/***
 *  Base template for implementing different styled QbdsButtons
 */
@Composable
private fun BaseButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isThin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {},
    enabledBorderColor: Color,
    disabledBorderColor: Color,
    restingStateBackgroundColor: Color,
    pressedStateBackgroundColor: Color,
    disabledBackgroundColor: Color,
    enabledContentColor: Color,
    disabledContentColor: Color,
    shape: Shape = RoundedCornerShape(dimensionResource(R.dimen.pillButtonRadius)),
) {
    // The source is remembered so it survives recomposition. It is shared by the Box's clickable
    // and the Surface's indication, so a press on the full Box shows its feedback on the shaped
    // Surface.
    val interactionSource = remember { MutableInteractionSource() }
    // Becomes true while a press is in progress, and recomposes the button when the press starts
    // and ends so the background can swap.
    val pressed by interactionSource.collectIsPressedAsState()

    val borderColor = if (enabled) enabledBorderColor else disabledBorderColor

    // Enabled is checked first, so a disabled button always gets disabledBackgroundColor whatever
    // the pressed flag says. For example, enabled=true with pressed=true gives
    // pressedStateBackgroundColor, and enabled=false with pressed=true gives
    // disabledBackgroundColor.
    val surfaceColor = if (enabled) {
        if (pressed) pressedStateBackgroundColor else restingStateBackgroundColor
    } else disabledBackgroundColor

    val contentColor = if (enabled) enabledContentColor else disabledContentColor

    // Modifier order matters: the caller's modifier comes first, then the ambient
    // LocalQbdsButtonModifier, then click handling. mergeDescendants makes the icon and text one
    // accessibility node with the Button role. fillMaxWidth is applied after the caller's
    // modifier, so the button fills whatever width it is given. IntrinsicSize.Min gives the
    // Surface's fillMaxSize a definite height equal to the content's minimum intrinsic height.
    Box(
        modifier = modifier
            .then(LocalQbdsButtonModifier.current)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick)
            .semantics(mergeDescendants = true, properties = {})
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        contentAlignment = Alignment.Center,
    ) {
        // The minimum height uses the thin dimension if either the isThin argument or the
        // LocalQbdsButtonIsThin local is true. The local cannot force a full-height button when
        // thin is passed. The 2.dp border is always drawn with the same shape, and variants pass
        // Color.Transparent when they want no visible border, so outlined and filled buttons keep
        // the same size.
        Surface(
            modifier = Modifier
                .requiredHeightIn(
                    min = when {
                        (isThin || LocalQbdsButtonIsThin.current) -> dimensionResource(R.dimen.pillButtonMinHeightThin)
                        else -> dimensionResource(R.dimen.pillButtonMinHeight)
                    }
                )
                .fillMaxSize()
                .border(
                    width = 2.dp,
                    color = borderColor,
                    shape = shape
                )
                .indication(interactionSource, LocalIndication.current),
            shape = shape,
            color = surfaceColor,
            contentColor = contentColor
        ) {
            // Content is centered in both directions, with 16.dp of horizontal and 8.dp of
            // vertical padding inside the Surface.
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon and its 8.dp gap appear only when a drawable id is given.
                // contentDescription is null because the merged text already labels the button.
                icon?.let {
                    Icon(painter = painterResource(id = it), contentDescription = null, tint = contentColor)
                    Spacer(Modifier.width(8.dp))
                }

                // The icon tint and the text style both use contentColor, so they switch together
                // when the button is disabled.
                Text(
                    text = buttonText,
                    textAlign = TextAlign.Center,
                    style = QBDSBody02Demi.with(contentColor),
                )
            }
        }
    }
}

/**
 * Primary action button
 */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {}
) {
    // Filled style: the border is transparent in both states and the text uses textInverse whether
    // enabled or not, so disabling only changes the background.
    BaseButton(
        text,
        modifier = modifier,
        enabled = enabled,
        isThin = thin,
        icon = icon,
        onClick = onClick,
        enabledBorderColor = Color.Transparent,
        disabledBorderColor = Color.Transparent,
        restingStateBackgroundColor = QbdsColor.uiPrimary.asColor(),
        pressedStateBackgroundColor = QbdsColor.uiPrimaryActive.asColor(),
        disabledBackgroundColor = QbdsColor.buttonStandardPrimaryBgDisabled.asColor(),
        enabledContentColor = QbdsColor.textInverse.asColor(),
        disabledContentColor = QbdsColor.textInverse.asColor(),
    )
}

/**
 * Secondary action button
 */
@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {}
) {
    // Outlined style: the resting and disabled backgrounds are transparent, so the visible change
    // on disable comes from the border and text tokens. The pressed background still fills the
    // shape.
    BaseButton(
        text,
        modifier = modifier,
        enabled = enabled,
        isThin = thin,
        icon = icon,
        onClick = onClick,
        enabledBorderColor = QbdsColor.buttonStandardSecondaryBorderDefault.asColor(),
        disabledBorderColor = QbdsColor.buttonStandardSecondaryBorderDisabled.asColor(),
        restingStateBackgroundColor = Color.Transparent,
        pressedStateBackgroundColor = QbdsColor.buttonStandardSecondaryBgActive.asColor(),
        disabledBackgroundColor = Color.Transparent,
        enabledContentColor = QbdsColor.buttonStandardSecondaryTextDefault.asColor(),
        disabledContentColor = QbdsColor.buttonStandardSecondaryTextDisabled.asColor(),
    )
}

/**
 * Tertiary action button
 */
@Composable
fun TertiaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {}
) {
    // Same tokens as SecondaryButton except that the border is transparent, so a background shows
    // only while the button is pressed.
    BaseButton(
        text,
        modifier = modifier,
        enabled = enabled,
        isThin = thin,
        icon = icon,
        onClick = onClick,
        enabledBorderColor = Color.Transparent,
        disabledBorderColor = Color.Transparent,
        restingStateBackgroundColor = Color.Transparent,
        pressedStateBackgroundColor = QbdsColor.buttonStandardSecondaryBgActive.asColor(),
        disabledBackgroundColor = Color.Transparent,
        enabledContentColor = QbdsColor.buttonStandardSecondaryTextDefault.asColor(),
        disabledContentColor = QbdsColor.buttonStandardSecondaryTextDisabled.asColor(),
    )
}

/**
 * Destructive action button
 */
@Composable
fun DestructiveButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {},
) {
    // Uses the same structure as PrimaryButton with the negative color tokens. Its text stays
    // textInverse when disabled.
    BaseButton(
        text,
        modifier = modifier,
        enabled = enabled,
        isThin = thin,
        icon = icon,
        onClick = onClick,
        enabledBorderColor = Color.Transparent,
        disabledBorderColor = Color.Transparent,
        restingStateBackgroundColor = QbdsColor.uiNegative.asColor(),
        pressedStateBackgroundColor = QbdsColor.uiNegativeActive.asColor(),
        disabledBackgroundColor = QbdsColor.buttonDestructivePrimaryBgDisabled.asColor(),
        enabledContentColor = QbdsColor.textInverse.asColor(),
        disabledContentColor = QbdsColor.textInverse.asColor(),
    )
}

/**
 * Special use action button
 */
@Composable
fun SpecialUseButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    thin: Boolean = false,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {},
) {
    // Every color comes from the special-use group, and unlike Primary and Destructive, its text
    // color changes when the button is disabled.
    BaseButton(
        text,
        modifier = modifier,
        enabled = enabled,
        isThin = thin,
        icon = icon,
        onClick = onClick,
        enabledBorderColor = Color.Transparent,
        disabledBorderColor = Color.Transparent,
        restingStateBackgroundColor = QbdsColor.buttonSpecialPrimaryBgDefault.asColor(),
        pressedStateBackgroundColor = QbdsColor.buttonSpecialPrimaryBgActive.asColor(),
        disabledBackgroundColor = QbdsColor.buttonSpecialPrimaryBgDisabled.asColor(),
        enabledContentColor = QbdsColor.buttonSpecialPrimaryTextDefault.asColor(),
        disabledContentColor = QbdsColor.buttonSpecialPrimaryTextDisabled.asColor(),
    )
}

/**
 * Single bottom footer button action
 */
@Composable
fun SingleBottomFooterButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @DrawableRes icon: Int? = null,
    onClick: () -> Unit = {},
) {
    // Uses the primary colors with RectangleShape, so the corners are square. isThin is fixed to
    // false here, but a provided LocalQbdsButtonIsThin of true still makes it thin, because
    // BaseButton ORs the two flags.
    BaseButton(
        text,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        isThin = false,
        icon = icon,
        onClick = onClick,
        enabledBorderColor = Color.Transparent,
        disabledBorderColor = Color.Transparent,
        restingStateBackgroundColor = QbdsColor.uiPrimary.asColor(),
        pressedStateBackgroundColor = QbdsColor.uiPrimaryActive.asColor(),
        disabledBackgroundColor = QbdsColor.buttonStandardPrimaryBgDisabled.asColor(),
        enabledContentColor = QbdsColor.textInverse.asColor(),
        disabledContentColor = QbdsColor.textInverse.asColor(),
        shape = RectangleShape
    )
}

/**
 * Double bottom footer button action
 */
@Composable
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

    // The ambient modifier is applied to this Row, and each child BaseButton applies
    // LocalQbdsButtonModifier again to itself.
    Row(
        modifier = modifier
            .then(LocalQbdsButtonModifier.current)
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,

        ) {
        // Three 8.dp spacers give equal gutters at both edges and between the buttons. The two 0.5
        // weights split the rest evenly. For a width of 360.dp, that is (360 - 24) / 2 = 168.dp
        // each.
        Spacer(Modifier.width(8.dp))
        // The left button is outlined (SecondaryButton) and the right one is filled
        // (PrimaryButton). Each has its own enabled flag, icon and callback.
        SecondaryButton(
            buttonTextLeft,
            modifier = Modifier.weight(0.5f, true),
            enabled = enabledLeft,
            thin = false,
            icon = iconLeft,
            onClick = onClickButtonLeft
        )
        Spacer(Modifier.width(8.dp))
        PrimaryButton(
            buttonTextRight,
            modifier = Modifier.weight(0.5f, true),
            enabled = enabledRight,
            thin = false,
            icon = iconRight,
            onClick = onClickButtonRight
        )
        Spacer(Modifier.width(8.dp))
    }

}

/**
 * Link button action
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LinkButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    withGlyph: Boolean = false,
    onClick: () -> Unit = {}
) {
    // Turning off minimum interactive enforcement stops Material from enlarging the Button to its
    // minimum touch target. The minimum height then comes from the thin button dimension set just
    // below.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement.provides(false)) {
        // Both elevations are zero and both backgrounds are transparent, so only the text, and the
        // chevron when present, is visible. Material selects contentColor or disabledContentColor
        // from the enabled flag.
        Button(
            onClick = onClick,
            modifier = modifier
                .then(LocalQbdsButtonModifier.current)
                .defaultMinSize(minHeight = dimensionResource(R.dimen.pillButtonMinHeightThin)),
            enabled = enabled,
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor =  QbdsColor.linkText.asColor(),
                disabledBackgroundColor = Color.Transparent,
                disabledContentColor = QbdsColor.buttonStandardSecondaryTextDisabled.asColor() ,
            ),
        ) {
            // Button lays its content out in a row, so the text and the optional chevron sit side
            // by side.
            LinkButtonContent(withGlyph, text)
        }


    }
}

// Link button content: the label text, followed by a chevron when a glyph is requested.
@Composable
private fun LinkButtonContent(withGlyph: Boolean, text: String) {
    Text(
        text = text,
        style = QBDSBody02Demi,
    )
    // The chevron's tint reads LocalContentColor, which the surrounding Button provides from its
    // colors, so the chevron follows the link's enabled and disabled color. The 4.dp spacer is
    // added only together with the chevron.
    if (withGlyph) {
        Spacer(modifier = Modifier.width(4.dp))
        Icon(
            imageVector = Icons.Filled.ChevronRight,
            contentDescription = null,
            tint = LocalContentColor.current,
        )
    }
}

/**
 * Renders an enabled link button inside MaterialTheme under the combined theme, orientation and
 * font preview configurations.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewLinkButtonEnabled() {
    MaterialTheme {
        LinkButton(
            text = "Link button",
            enabled = true,
        )
    }
}
