/*
 * Builds Material top app bars styled with QbdsColor tokens and the QBDSBody02Demi text style. All
 * three public functions end up in the private BaseQbdsTopAppBar. The first draws a caller-chosen
 * icon button on the left, the second has no navigation icon, and the back-button bar passes fixed
 * arrow resources to the first. The actions slot is handed unchanged to TopAppBar. Previews render
 * each variant.
 */
package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.intuit.qbdsandroid.R

/**
 * The image and description are resource ids resolved during composition. They have no defaults
 * and follow the defaulted modifier, so callers skipping modifier must pass them by name.
 */
@Composable
fun QbdsTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    @DrawableRes leftButtonImage: Int,
    @StringRes leftButtonContentDescription: Int,
    onLeftButtonClicked: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    BaseQbdsTopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onLeftButtonClicked) {
                // The tint is set here to iconPrimary, so this icon ignores the uiPrimary content
                // color that the base bar supplies.
                Icon(
                    painter = painterResource(leftButtonImage),
                    contentDescription = stringResource(id = leftButtonContentDescription),
                    tint = QbdsColor.iconPrimary.asColor()
                )
            }
        },
        actions = actions,
    )
}

/**
 * Passes a null navigationIcon, so no navigation button is drawn.
 */
@Composable
fun QbdsTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
) {
    BaseQbdsTopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = null,
        actions = actions,
    )
}

@Composable
fun QbdsBackButtonTopBar(
    title: String,
    onBackButtonPressed: () -> Unit,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // Reuses the icon-button overload with the back-arrow drawable and its matching description
    // string.
    QbdsTopAppBar(
        modifier = modifier,
        title = title,
        leftButtonImage = R.drawable.ca_ic_arrow_back_24,
        leftButtonContentDescription = R.string.ca_ic_arrow_back_24_action,
        onLeftButtonClicked = onBackButtonPressed,
        actions = actions
    )
}

@Composable
private fun BaseQbdsTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable (() -> Unit)?,
    actions: @Composable RowScope.() -> Unit,
) {
    // Colors are read on every composition. contentColor becomes the default for the actions,
    // while the title overrides it with textPrimary.
    val topBarBackground = QbdsColor.containerBackgroundPrimary.asColor()
    val iconColor = QbdsColor.uiPrimary.asColor()

    TopAppBar(
        title = { Text(text = title, style = QBDSBody02Demi.with(QbdsColor.textPrimary)) },
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        backgroundColor = topBarBackground,
        contentColor = iconColor,
    )
}

@Preview
@Composable
private fun PreviewBasicQbdsTopAppBar() {
    QbdsTopAppBar(title = "Top Bar Title")
}

@Preview
@Composable
private fun PreviewQbdsBackButtonBar() {
    QbdsBackButtonTopBar("Top Bar Title", onBackButtonPressed = {})
}

@Preview
@Composable
private fun PreviewQbdsBackButtonBarWithActions() {
    // The empty actions lambda exercises the actions path with nothing placed in the row.
    QbdsBackButtonTopBar(title = "Top Bar Title", onBackButtonPressed = {}, actions = {
    })
}

@Preview
@Composable
private fun PreviewQbdsTopAppBar() {
    QbdsTopAppBar(
        title = "Top Bar Title",
        leftButtonImage = R.drawable.ca_ic_image_24,
        leftButtonContentDescription = R.string.ca_ic_image_24,
        onLeftButtonClicked = {},
    )
}

@Preview
@Composable
private fun PreviewQbdsTopAppBarWithActions() {
    QbdsTopAppBar(
        title = "Top Bar Title",
        leftButtonImage = R.drawable.ca_ic_image_24,
        leftButtonContentDescription = R.string.ca_ic_image_24,
        onLeftButtonClicked = {},
        actions = {
        }
    )
}
