/*
 * Builds tappable tile rows in Compose, each with a start icon, a one-line label and optional info
 * and end icon buttons. The two public tile functions reach the private BaseIconTile directly, and
 * CompletableIconTileList reaches it through CompletableIconTile. BaseIconTile derives its colors,
 * border width and start icon from one isCompleted flag. IconTile passes false,
 * CompletableIconTile forwards the caller's flag, and the list takes it per row from the
 * isSelected value that MultiSelectableList hands its item lambda.
 */
package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

@Composable
private fun BaseIconTile(
    tileText: String,
    modifier: Modifier = Modifier,
    @DrawableRes startIcon: Int,
    @DrawableRes infoIcon: Int? = null,
    @DrawableRes endIcon: Int? = null,
    infoContentDesc: String? = null,
    endIconContentDesc: String? = null,
    isClickable:Boolean = true,
    onClick: () -> Unit = {},
    onInfoClick: () -> Unit = {},
    onEndIconClick: () -> Unit = {},
    backgroundColor: QbdsColor = QbdsColor.containerBackgroundPrimary,
    borderColor: QbdsColor = QbdsColor.containerBorderSecondary,
    isCompleted: Boolean = false,
    shape: Shape = RoundedCornerShape(dimensionResource(R.dimen.pillButtonRadius)) ,
) {
    // Remembered so the same interaction source survives recomposition and the Surface's press and
    // focus state is not reset on each redraw.
    val interactionSource = remember { MutableInteractionSource() }
    // A completed tile ignores the caller's backgroundColor, so passing a custom color has no
    // effect while isCompleted is true.
    val backColor = if (isCompleted) {
        QbdsColor.containerBackgroundPositive.asColor()
    } else {
        backgroundColor.asColor()
    }
    // This local shadows the borderColor parameter, so from here on borderColor is the resolved
    // Color, and the caller's value is only read when the tile is not completed.
    val borderColor = if (isCompleted) {
        QbdsColor.uiPrimaryActive.asColor()
    } else {
        borderColor.asColor()
    }
    // The same tint colors both the start icon and the label text, so text and icon change color
    // together when the tile is completed.
    val iconTint = if (isCompleted) {
        QbdsColor.uiPrimaryActive.asColor()
    } else {
        QbdsColor.textPrimary.asColor()
    }

    // Completion swaps the caller's startIcon for the checkmark drawable; the original icon is not
    // shown at all in the completed state.
    val iconId = when {
        isCompleted -> {
           R.drawable.ca_ic_checkmark_24
        } else -> {
            startIcon
        }
    }
    // The whole Surface is the click target for onClick; with isClickable false it is disabled,
    // but the info and end IconButtons below still receive their own taps.
    Surface(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(
                minHeight = dimensionResource(R.dimen.pillButtonMinHeight)
            )
            .border(
                if (isCompleted) 2.dp else 1.dp,
                borderColor,
                shape
            )
            .focusProperties { canFocus = true },
        enabled = isClickable,
        shape = shape,
        color = backColor,
        elevation = 4.dp,
        interactionSource = interactionSource,
    ) {
        // Only start padding is set, so the end IconButton sits flush with the trailing edge and
        // relies on its own touch area for spacing.
        Row(
            modifier = Modifier
                .padding(start = 16.dp,)
            ,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading icon is decorative, so it has no content description and is kept out of
            // focus traversal; the Surface takes focus instead.
            Icon(
                painter = painterResource(iconId),
                contentDescription = null,
                modifier = Modifier
                    .focusProperties { canFocus = false },
                tint = iconTint
            )
            // weight(1f) makes this inner row take all width left after the start icon and end
            // button, which pushes the end button to the far edge.
            Row(
                modifier = Modifier
                    .padding(
                        start = 12.dp,
                    )
                    .weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f, false) lets the text shrink to its own width but never exceed the
                // space left, so the info icon sits right after short text, while long text is cut
                // to one line with an ellipsis.
                Text(
                    modifier = Modifier.weight(1f, false),
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    text = tileText,
                    maxLines = 1,
                    style = QBDSBody02Demi.with(iconTint)
                )

                // The info button appears only when infoIcon is set, and its tap goes to
                // onInfoClick rather than to the tile's onClick.
                if (infoIcon != null) {
                    IconButton(onClick = { onInfoClick() }) {
                        Icon(
                            painter = painterResource(infoIcon),
                            contentDescription = infoContentDesc
                        )
                    }
                }
            }

            // With no endIconContentDesc, the end button is described by tileText so it still has
            // an accessible label.
            if (endIcon != null) {
                IconButton(onClick = { onEndIconClick() }) {
                    Icon(
                        painter = painterResource(endIcon),
                        contentDescription = endIconContentDesc ?: tileText
                    )
                }
            }
        }
    }
}

/**
 * Always draws the non-completed look and replaces BaseIconTile's default pill-radius shape with
 * the dashCardCornerRadius corners.
 */
@Composable
fun IconTile(
    tileText: String,
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    @DrawableRes infoIcon: Int? = null,
    @DrawableRes endIcon: Int? = null,
    infoContentDesc: String? = null,
    endIconContentDesc: String? = null,
    isClickable: Boolean = true,
    onClick: () -> Unit = {},
    onInfoClick: () -> Unit = {},
    onEndIconClick: () -> Unit = {},
) {
    BaseIconTile(
        tileText = tileText,
        modifier = modifier,
        startIcon = icon,
        infoIcon = infoIcon,
        endIcon = endIcon,
        infoContentDesc = infoContentDesc,
        endIconContentDesc = endIconContentDesc,
        isClickable = isClickable,
        onClick = onClick,
        onInfoClick = onInfoClick,
        onEndIconClick = onEndIconClick,
        backgroundColor = QbdsColor.containerBackgroundPrimary,
        borderColor = QbdsColor.containerBorderSecondary,
        isCompleted = false,
        shape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius))
    )
}

/**
 * Same as IconTile but forwards isCompleted, so the caller switches between the normal and the
 * checkmark, positive-background look.
 */
@Composable
fun CompletableIconTile(
    tileText: String,
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    @DrawableRes infoIcon: Int? = null,
    @DrawableRes endIcon: Int? = null,
    infoContentDesc: String? = null,
    endIconContentDesc: String? = null,
    isClickable: Boolean = true,
    onClick: () -> Unit = {},
    onInfoClick: () -> Unit = {},
    onEndIconClick: () -> Unit = {},
    isCompleted: Boolean = false
) {
    BaseIconTile(
        tileText = tileText,
        modifier = modifier,
        startIcon = icon,
        infoIcon = infoIcon,
        endIcon = endIcon,
        infoContentDesc = infoContentDesc,
        endIconContentDesc = endIconContentDesc,
        isClickable = isClickable,
        onClick = onClick,
        onInfoClick = onInfoClick,
        onEndIconClick = onEndIconClick,
        backgroundColor = QbdsColor.containerBackgroundPrimary,
        borderColor = QbdsColor.containerBorderSecondary,
        isCompleted = isCompleted,
        shape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius))
    )
}

/**
 * completedItems is passed straight through as MultiSelectableList's selectedIndices, and each
 * row's isSelected becomes its isCompleted, so completion here is defined by that list's selection
 * rather than by the tiles themselves.
 */
@Composable
fun CompletableIconTileList(
    listItems: List<CompletableTile>,
    completedItems: List<Int>,
    modifier: Modifier = Modifier,
) {
    MultiSelectableList(
        modifier = modifier,
        items = listItems,
        selectedIndices = completedItems,
        itemContent = { item, isSelected, _ ->
            CompletableIconTile(
                tileText = item.text,
                icon = item.icon,
                infoIcon = item.infoIcon,
                endIcon = item.endIcon,
                infoContentDesc = item.infoContentDesc,
                endIconContentDesc = item.endIconContentDesc,
                isClickable = item.isClickable,
                onClick = item.onClick,
                onInfoClick = item.onInfoClick,
                onEndIconClick = item.onEndIconClick,
                isCompleted = isSelected
            )
        },
    )
}

/**
 * Shows a single IconTile with every optional part present: info icon, end icon and a fill-width
 * modifier.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewIconTile() {
    MaterialTheme {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            IconTile(
                tileText = "Emergency Contact",
                modifier = Modifier.fillMaxWidth(),
                icon = R.drawable.ca_ic_call_24,
                infoIcon = R.drawable.ca_ic_circle_info_fill_24,
                endIcon = R.drawable.ca_ic_chevron_right_24,
            )
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewCompletableIconTile() {
    // Starts completed, and tapping the tile flips this state, so the preview alternates between
    // the checkmark look and the normal look.
    var isCompleted by remember { mutableStateOf(true) }
    MaterialTheme {
        CompletableIconTile(
            tileText = "Emergency Contact",
            modifier = Modifier.fillMaxWidth(),
            icon = R.drawable.ca_ic_call_24,
            endIcon = R.drawable.ca_ic_chevron_right_24,
            onClick = { isCompleted = !isCompleted },
            isCompleted = isCompleted
        )
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewCompletableIconTileList() {
    // The items mix which optional icons are set, so the preview covers rows with none, one or
    // both of the info and end icons.
    val completableTileData = listOf(
        CompletableTile(text = "Personal info", icon = R.drawable.ca_ic_personal_24, endIcon = R.drawable.ca_ic_chevron_right_24),
        CompletableTile(text = "Employment eligibility", icon = R.drawable.ca_ic_security_24, infoIcon = R.drawable.ca_ic_circle_info_fill_24),
        CompletableTile(text = "Emergency contact", icon = R.drawable.ca_ic_call_24),
        CompletableTile(text = "Bank details", icon = R.drawable.ca_ic_bank_24, infoIcon = R.drawable.ca_ic_circle_info_fill_24, endIcon = R.drawable.ca_ic_chevron_right_24),
        CompletableTile(text = "Tax withholding", icon = R.drawable.ca_ic_tax_24, infoIcon = R.drawable.ca_ic_circle_info_fill_24),
        CompletableTile(text = "Review and sign", icon = R.drawable.ca_ic_list_24),
    )
    // Indices 0 and 1 are passed as the selected indices, so the first two rows are drawn
    // completed and the others normal.
    val completedTiles = listOf(0, 1)

    MaterialTheme {
        CompletableIconTileList(
            listItems = completableTileData,
            completedItems = completedTiles,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
