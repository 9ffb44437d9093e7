/*
 * Provides Compose building blocks for list screens: section headers, tappable text rows, a
 * slot-based item row, and icon, title, subtitle and divider pieces. ListItemIcon, ListItemTitle
 * and ListItemSubtitle are plain composables that can fill GenericListItem's left, title, subtitle
 * and right slots. Colors are resolved through color(AppColors...) and text styles come from
 * AppTypography. No state is held; each function lays out only what its parameters describe.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.R

/**
 * As an extension on LazyItemScope, it can only be called inside a lazy list item, where
 * fillParentMaxWidth sizes it to the list's width.
 */
@Composable
fun LazyItemScope.ListHeader(text: String) {
    // The background is applied before the padding, so the secondary color also fills the padded
    // area.
    Row(
        modifier = Modifier
            .background(color(AppColors.backgroundSecondary))
            .padding(start = 16.dp, top = 8.dp, bottom = 8.dp)
            .fillParentMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = text)
    }

    // The divider follows the header row in the same list item.
    Divider(color = color(AppColors.borderDividerDarker))
}

@Composable
fun ListButtonRow(text: String, onClick: () -> Unit) {
    // Because clickable comes after the size modifiers, the whole 42dp-high, full-width box
    // responds to taps, not just the text.
    Box(modifier = Modifier
        .height(42.dp)
        .fillMaxWidth()
        .clickable { onClick() }) {
        Text(
            text = text,
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterStart),
            color = color(AppColors.uiPrimary)
        )
    }
}

@Composable
fun GenericListHeader(
    modifier: Modifier = Modifier,
    header: String,
    button: ButtonProperties? = null
) {
    Row(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalAlignment = Alignment.Top
    ) {
        header.let {
            // weight(1f) gives the header all the width the button leaves, which pushes the button
            // to the end edge. With no button, the header spans the row.
            Text(
                text = it,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
                color = color(AppColors.textPrimary),
                style = AppTypography.body01Demi
            )
        }
        // The button is drawn only when properties are supplied. Its fixed 32dp height keeps the
        // row compact.
        button?.let { props ->
            TextButton(
                onClick = { props.onClick() },
                modifier = Modifier.height(32.dp)
            ) {
                Text(
                    text = props.text,
                    style = MaterialTheme.typography.button
                )
            }
        }
    }
}

@Composable
fun GenericListItem(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
    subtitle: @Composable (() -> Unit)? = null,
    leftItem: @Composable (() -> Unit)? = null,
    rightItem: @Composable (() -> Unit)? = null,
    startPadding: Dp = 16.dp,
    topPadding: Dp = 12.dp,
    endPadding: Dp = 16.dp,
    bottomPadding: Dp = 12.dp
) {
    // The caller's modifier is applied first, then full width, then padding inside that width. The
    // defaults give 16dp on each side and 12dp above and below.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                startPadding,
                topPadding,
                endPadding,
                bottomPadding
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 12dp spacer is added only with a left item, so no gap is left when the slot is
        // empty.
        leftItem?.let {
            it.invoke()
            Spacer(modifier = Modifier.width(12.dp))
        }
        // The weighted column takes whatever width the side items do not use, which keeps
        // rightItem against the end edge.
        Column(modifier = Modifier
            .align(Alignment.CenterVertically)
            .weight(1f)) {
            title()
            subtitle?.invoke()
        }
        rightItem?.let {
            Spacer(modifier = Modifier.width(12.dp))
            it.invoke()
        }
    }
}

/**
 * The default modifier sets a 24dp size. Passing any other modifier replaces that size, so callers
 * must size the icon themselves.
 */
@Composable
fun ListItemIcon(
    modifier: Modifier = Modifier.size(24.dp),
    @DrawableRes icon: Int,
    tint: Color = color(AppColors.iconNeutralPrimary)
) {
    Icon(painter = painterResource(id = icon), contentDescription = "", modifier, tint = tint)
}

/**
 * The parameter color shadows the color() function inside the body, so every Text here uses the
 * passed-in or default color.
 */
@Composable
fun ListItemTitle(
    modifier: Modifier = Modifier,
    title: String,
    prefix: String? = null,
    titleStyle: TextStyle = AppTypography.body02Medium,
    prefixStyle: TextStyle = AppTypography.body02Bold,
    color: Color = color(AppColors.textPrimary)
) {
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        // When a prefix is given, it is drawn before the title in its own style, with an 8dp gap.
        prefix?.let {
            Text(text = prefix, color = color, style = prefixStyle)
            Spacer(modifier = Modifier.width(8.dp))
        }

        Text(text = title, color = color, style = titleStyle)
    }
}

/**
 * Unlike the String overload, this one takes no modifier or color and always uses the primary text
 * color.
 */
@Composable
fun ListItemTitle(
    title: AnnotatedString,
    prefix: String? = null,
    titleStyle: TextStyle = AppTypography.body02Medium,
    prefixStyle: TextStyle = AppTypography.body02Bold
) {
    Row(verticalAlignment = Alignment.Top) {
        prefix?.let {
            Text(text = prefix, color = color(AppColors.textPrimary), style = prefixStyle)
            Spacer(modifier = Modifier.width(8.dp))
        }

        Text(text = title, color = color(AppColors.textPrimary), style = titleStyle)
    }
}

@Composable
fun ListItemSubtitle(
    subtitle: String,
    style: TextStyle = AppTypography.body03Medium,
    color: Color = color(AppColors.textSecondary),
    paddingValues: PaddingValues = PaddingValues(top = 4.dp)
) {
    // The default 4dp top padding separates the subtitle from a title placed above it.
    Text(text = subtitle, modifier = Modifier.padding(paddingValues), color = color, style = style)
}

@Composable
fun GenericListDivider(modifier: Modifier = Modifier) {
    // 8dp of vertical padding is added after the caller's modifier.
    Divider(modifier = modifier.padding(vertical = 8.dp))
}
