/*
 * Renders a block of text details in Jetpack Compose. The block has an optional small super title
 * and a title row with an optional trailing detail and status icon. Below that it shows up to five
 * secondary description rows. The newest overload also adds an optional link row and a 48 dp image
 * at the end. Two of the three public overloads are deprecated, and one of those forwards to the
 * newest with no extra link and a no-op link callback. The title, description and link rows all go
 * through the private TextContentRow, and each caller decides that row's top and bottom padding
 * from which pieces are present. LoadImageFromUrl draws a bundled drawable instead of the network
 * image in inspection mode, and the private previews below exercise the layout combinations.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Please use [TextDetailsContent] with [extraLinkText] support
 */
@Deprecated(
    message = "Please use the new TextDetailsContent.",
    ReplaceWith(
        "TextDetailsContent(superTitle, title, titleDetail, hasLink, imageUrl, " +
            "imageDescription, descriptions, isExpanded, isEnabled, statusIcon, onLeftTitleLinkClick, onContentClick)",
    ),
)
/**
 * Lays out superTitle, the title row and descriptions in one full-width Column, clickable as a
 * whole when isEnabled is true, with no image or extra link slot. isExpanded hides the super title
 * and descriptions but never the title row.
 */
@Composable
fun TextDetailsContent(
    modifier: Modifier = Modifier,
    superTitle: String? = null,
    title: String? = null,
    titleDetail: String? = null,
    hasLink: Boolean = false,
    descriptions: List<Pair<String?, String?>>? = null,
    isExpanded: Boolean = true,
    isEnabled: Boolean = true,
    statusIcon: StatusIcon? = null,
    onLeftTitleLinkClick: () -> Unit = {},
    onContentClick: () -> Unit = {},
) {
    // filter out description row
    val filterDescriptions = descriptions?.filter { it.first != null }

    // The clickable sits on the root, so taps on plain text rows reach onContentClick; the test
    // tag lets UI tests find the block.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                enabled = isEnabled,
                onClick = onContentClick,
            )
            .testTag("TextDetailsContentRootTag"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Needs both a non-empty string and isExpanded, so collapsing hides the super title.
        if (!superTitle.isNullOrEmpty() && isExpanded) {
            Text(
                text = superTitle,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                color = QbdsColor.textPrimary.asColor(),
                style = QBDSBody04Medium,
            )
        }
        // Shown whenever title is non-empty, regardless of isExpanded, so a collapsed block still
        // shows its title.
        if (!title.isNullOrEmpty()) {
            // Only the left text switches to the link color; the detail on the right always keeps
            // the primary text color.
            val leftTextColor = if (hasLink) QbdsColor.linkText else QbdsColor.textPrimary
            val leftTextStyle = QBDSBody02Demi.with(leftTextColor)
            val rightTextStyle = QBDSBody02Demi.with(QbdsColor.textPrimary)
            // Gives 0 dp when description rows follow, since they bring their own 4 dp top, 8 dp
            // under a link title, and 16 dp otherwise. Example: hasLink true with descriptions
            // listOf(Pair(null, null)) filters to an empty list, so this falls to 8 dp.
            val titleBottomPadding = when {
                filterDescriptions?.isNotEmpty() == true && isExpanded -> 0.dp
                hasLink -> 8.dp
                else -> 16.dp
            }
            TextContentRow(
                leftText = title,
                rightText = titleDetail,
                leftTextStyle = leftTextStyle,
                rightTextStyle = rightTextStyle,
                statusIcon = statusIcon,
                maxLine = 2,
                paddingTop = if (hasLink) when {
                    // With a link, this gives 8 dp only when the filtered list exists and is
                    // empty. A null descriptions list makes the comparison null == true, which is
                    // false, so it takes 4 dp.
                    filterDescriptions?.isEmpty() == true -> 8.dp
                    else -> 4.dp
                } else 16.dp,
                paddingBottom = titleBottomPadding,
                hasLink = hasLink,
                onLeftTextClick = {
                    if (hasLink) {
                        // The lambda is always passed but calls onLeftTitleLinkClick only for a
                        // link title; TextContentRow wires it to a LinkButton only when hasLink is
                        // true.
                        onLeftTitleLinkClick()
                    }
                },
            )
        }
        // Needs at least one pair that survives the null-first filter, plus isExpanded; a null
        // second value just leaves out the right text of that row.
        if (filterDescriptions?.isNotEmpty() == true && isExpanded) {
            // Only show the top five
            filterDescriptions.take(5).forEachIndexed { index, item ->
                val leftTextStyle = QBDSBody03Medium.with(QbdsColor.textSecondary)
                // Left and right description text share the same secondary style.
                val rightTextStyle = QBDSBody03Medium.with(QbdsColor.textSecondary)
                TextContentRow(
                    leftText = item.first,
                    rightText = item.second,
                    leftTextStyle = leftTextStyle,
                    rightTextStyle = rightTextStyle,
                    paddingTop = when {
                        // With a title every description row gets 4 dp on top, because the title
                        // then ends with 0 dp; only a description-only block gives its first row
                        // 16 dp.
                        !title.isNullOrEmpty() -> 4.dp
                        index == 0 -> 16.dp // need top padding for description only case
                        else -> 4.dp
                    },
                    paddingBottom = when (index) {
                        // Matches the last shown row. With six pairs, take(5).size - 1 is 4, so
                        // only the fifth row gets 16 dp at the bottom.
                        filterDescriptions.take(5).size - 1 -> 16.dp // need bottom padding for description only case
                        else -> 0.dp
                    },
                )
            }
        }
    }
}

/**
 * Takes an image but no extra link; its body only forwards.
 */
@Deprecated(
    message = "Please use the TextDetailsContent with extraLinkText support",
    ReplaceWith(
        "TextDetailsContent(modifier, superTitle, title, titleDetail, hasLink, null, imageUrl, " +
            "imageDescription, descriptions, isExpanded, isEnabled, statusIcon, onLeftTitleLinkClick, {}, onContentClick)",
    ),
)
@Composable
fun TextDetailsContent(
    modifier: Modifier = Modifier,
    superTitle: String? = null,
    title: String? = null,
    titleDetail: String? = null,
    hasLink: Boolean = false,
    imageUrl: String? = null,
    imageDescription: String? = null,
    descriptions: List<Pair<String?, String?>>? = null,
    isExpanded: Boolean = true,
    isEnabled: Boolean = true,
    statusIcon: StatusIcon? = null,
    onLeftTitleLinkClick: () -> Unit = {},
    onContentClick: () -> Unit = {},
) {
    // Passes extraLinkText as null, so no link row is drawn and the title and last description get
    // the paddings for the case without an extra link.
    TextDetailsContent(
        modifier = modifier,
        superTitle = superTitle,
        title = title,
        titleDetail = titleDetail,
        hasLink = hasLink,
        extraLinkText = null,
        imageUrl = imageUrl,
        imageDescription = imageDescription,
        descriptions = descriptions,
        isExpanded = isExpanded,
        isEnabled = isEnabled,
        statusIcon = statusIcon,
        onLeftTitleLinkClick = onLeftTitleLinkClick,
        extraLinkTextClick = {},
        onContentClick = onContentClick,
    )
}

/**
 * Usage:
 *  1. If there is no extra link caused by long description, use [hasLink]
 *  2. If there is extra need to show an onclick text/link after description, use [extraLinkText]
 *
 */
@Composable
fun TextDetailsContent(
    modifier: Modifier = Modifier,
    superTitle: String? = null,
    title: String? = null,
    titleDetail: String? = null,
    hasLink: Boolean = false,
    extraLinkText: String? = null,
    imageUrl: String? = null,
    imageDescription: String? = null,
    descriptions: List<Pair<String?, String?>>? = null,
    isExpanded: Boolean = true,
    isEnabled: Boolean = true,
    statusIcon: StatusIcon? = null,
    onLeftTitleLinkClick: () -> Unit = {},
    extraLinkTextClick: () -> Unit = {},
    onContentClick: () -> Unit = {},
) {
    // filter out description row
    val filterDescriptions = descriptions?.filter { it.first != null }

    // Places the text column and the optional image side by side. The whole row is one clickable
    // announced with Role.Button for accessibility and disabled when isEnabled is false.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                enabled = isEnabled,
                role = Role.Button,
                onClick = onContentClick,
            )
            .testTag("TextDetailsContentRootTag"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) makes the Row measure the unweighted image first, so the image keeps its size
        // and the text column takes the remaining width.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Same rule as the first overload: hidden when empty or collapsed.
            if (!superTitle.isNullOrEmpty() && isExpanded) {
                Text(
                    text = superTitle,
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    color = QbdsColor.textPrimary.asColor(),
                    style = QBDSBody04Medium,
                )
            }
            if (!title.isNullOrEmpty()) {
                val leftTextColor = if (hasLink) QbdsColor.linkText else QbdsColor.textPrimary
                val leftTextStyle = QBDSBody02Demi.with(leftTextColor)
                val rightTextStyle = QBDSBody02Demi.with(QbdsColor.textPrimary)
                // Gives 16 dp without a link. With a link, it gives 8 dp for an empty filtered
                // list and 4 dp otherwise, including a null list.
                val paddingTop = if (hasLink) {
                    if (filterDescriptions?.isEmpty() == true) {
                        8.dp
                    } else {
                        4.dp
                    }
                } else {
                    16.dp
                }
                // Gives 0 dp when description rows follow and 16 dp when nothing link-like is
                // involved. It gives 8 dp when the title is a link or an extra link row follows,
                // since that row adds its own 4 dp top. Example: extraLinkText set, descriptions
                // null and hasLink false gives 8 dp.
                val paddingBottom = when {
                    filterDescriptions?.isNotEmpty() == true && isExpanded -> 0.dp
                    !hasLink && extraLinkText == null -> 16.dp
                    else -> 8.dp
                }
                TextContentRow(
                    leftText = title,
                    rightText = titleDetail,
                    leftTextStyle = leftTextStyle,
                    rightTextStyle = rightTextStyle,
                    statusIcon = statusIcon,
                    maxLine = 2,
                    paddingTop = paddingTop,
                    paddingBottom = paddingBottom,
                    hasLink = hasLink,
                    onLeftTextClick = {
                        if (hasLink) {
                            onLeftTitleLinkClick()
                        }
                    },
                )
            }
            // Same five-row cap and null-first filter as the first overload; isExpanded false
            // hides every description.
            if (filterDescriptions?.isNotEmpty() == true && isExpanded) {
                // Only show the top five
                filterDescriptions.take(5).forEachIndexed { index, item ->
                    val leftTextStyle = QBDSBody03Medium.with(QbdsColor.textSecondary)
                    val rightTextStyle = QBDSBody03Medium.with(QbdsColor.textSecondary)
                    TextContentRow(
                        leftText = item.first,
                        rightText = item.second,
                        leftTextStyle = leftTextStyle,
                        rightTextStyle = rightTextStyle,
                        paddingTop = when {
                            !title.isNullOrEmpty() -> 4.dp
                            index == 0 -> 16.dp // need top padding for description only case
                            else -> 4.dp
                        },
                        paddingBottom = when (index) {
                            // When an extra link follows, the last shown description keeps 0 dp,
                            // so the link row sits 4 dp below it; otherwise 16 dp closes the
                            // block.
                            filterDescriptions.take(5).lastIndex -> {
                                if (extraLinkText == null) {
                                    16.dp // need bottom padding for description only case
                                } else {
                                    0.dp
                                }
                            }
                            else -> 0.dp
                        },
                    )
                }
            }

            // Drawn whenever extraLinkText is non-null, even when it is empty or the block is
            // collapsed, since isExpanded is not checked here. hasLink true with maxLine 2 routes
            // it to the LinkButton branch of TextContentRow, so extraLinkTextClick fires on tap.
            extraLinkText?.let { extraLinkText ->
                TextContentRow(
                    leftText = extraLinkText,
                    rightText = null,
                    leftTextStyle = QBDSBody02Medium.with(QbdsColor.linkText),
                    maxLine = 2,
                    paddingTop = 4.dp,
                    paddingBottom = 8.dp,
                    hasLink = true,
                    onLeftTextClick = extraLinkTextClick,
                )
            }
        }

        // Needs a non-empty URL and isExpanded; without the image the text column takes the full
        // width.
        if (!imageUrl.isNullOrEmpty() && isExpanded) {
            LoadImageFromUrl(
                imageUrl = imageUrl,
                contentDescription = imageDescription,
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

/**
 * Draws one row of up to three parts: left text (plain or link), right-aligned text and a status
 * icon. A part whose value is null is skipped, and the caller's paddingTop and paddingBottom apply
 * to each part shown.
 */
@Composable
private fun TextContentRow(
    leftText: String? = null,
    rightText: String? = null,
    leftTextStyle: TextStyle = QBDSBody02Demi.with(QbdsColor.textPrimary),
    rightTextStyle: TextStyle = QBDSBody02Demi.with(QbdsColor.textPrimary),
    statusIcon: StatusIcon? = null,
    maxLine: Int = 1,
    paddingTop: Dp = 8.dp,
    paddingBottom: Dp = 8.dp,
    hasLink: Boolean = false,
    onLeftTextClick: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("DescriptionRowRootTag"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        leftText?.let {
            // maxLine above 1 is the title and link path; description rows use the default of 1
            // and go to the single-line branch.
            if (maxLine > 1) {
                if (hasLink) {
                    // Gets weight 1f and no start or end padding, so next to right text the two
                    // split the weighted width evenly. This is the only place onLeftTextClick is
                    // used.
                    LinkButton(
                        text = it,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 0.dp, top = paddingTop, end = 0.dp, bottom = paddingBottom)
                            .wrapContentWidth(align = Alignment.Start),
                        onClick = { onLeftTextClick() },
                    )
                } else {
                    // Weight 2f against the right text's 1f gives the left two thirds of the
                    // weighted width when both are present; the text is cut with an ellipsis after
                    // maxLine lines.
                    Text(
                        text = leftText,
                        modifier = Modifier
                            .weight(2f)
                            .wrapContentWidth(align = Alignment.Start)
                            .padding(start = 16.dp, top = paddingTop, end = 0.dp, bottom = paddingBottom),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = maxLine,
                        style = leftTextStyle,
                    )
                }
            } else {
                // Used by descriptions. No maxLines or overflow is set here, so long text wraps
                // over as many lines as it needs, and the 16 dp end padding keeps it off the right
                // text.
                Text(
                    text = leftText,
                    modifier = Modifier
                        .weight(2f)
                        .wrapContentWidth(align = Alignment.Start)
                        .padding(start = 16.dp, top = paddingTop, end = 16.dp, bottom = paddingBottom),
                    textAlign = TextAlign.Start,
                    style = leftTextStyle,
                )
            }
        }

        rightText?.let {
            // Pinned to the end of its 1f share. End padding drops to 0 dp when a status icon
            // follows, because the icon carries 16 dp at its end. With a link on the left, a 4 dp
            // top becomes 12 dp.
            Text(
                text = rightText,
                modifier = Modifier
                    .weight(1f)
                    .wrapContentWidth(align = Alignment.End)
                    .padding(
                        start = 0.dp,
                        // while the link is displayed, there should be extra top padding 8 dp
                        top = if (hasLink) paddingTop + 8.dp else paddingTop,
                        end = if (statusIcon != null) 0.dp else 16.dp,
                        bottom = paddingBottom,
                    ),
                textAlign = TextAlign.End,
                style = rightTextStyle,
            )
        }

        // The icon is unweighted, so it is measured before the texts share the remaining width. It
        // is centered vertically and keeps the row's top padding but has no bottom padding.
        statusIcon?.let {
            statusIcon.Compose(
                modifier = Modifier.wrapContentWidth(
                    align = Alignment.End,
                ).align(Alignment.CenterVertically)
                    .padding(start = 8.dp, top = paddingTop, end = 16.dp, bottom = 0.dp),
            )
        }
    }
}

/**
 * Shows a 48 dp square image with the given content description; requiredSize keeps that size even
 * if the parent offers less room.
 */
@Composable
fun LoadImageFromUrl(
    imageUrl: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Previews cannot load network images, so inspection mode draws a bundled drawable
        // instead; Color.Unspecified keeps the drawable's own colors rather than tinting it.
        if (LocalInspectionMode.current) {
            Icon(
                painter = painterResource(id = R.drawable.ca_illu_life_bank),
                contentDescription = contentDescription,
                modifier = Modifier.requiredSize(48.dp),
                tint = Color.Unspecified,
            )
        } else {
            // Coil's rememberAsyncImagePainter loads the URL asynchronously and keeps the painter
            // across recompositions; ContentScale.Crop fills the square and trims what overflows.
            Image(
                painter = rememberAsyncImagePainter(imageUrl),
                contentDescription = contentDescription,
                modifier = Modifier
                    .requiredSize(48.dp),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun TextDetailsContentWithTitleHasLinkPreview() {
    // Six pairs, but only the first five are drawn.
    val pairList = listOf(
        Pair("Description#1", "DescriptionDetails#1"),
        Pair("Description#2", "DescriptionDetails#2"),
        Pair("Description#3", "DescriptionDetails#3"),
        Pair("Description#4", "DescriptionDetails#4"),
        Pair("Description#5", "DescriptionDetails#5"),
        Pair("Description#6", "DescriptionDetails#6"),
    )
    // Traced: a link title with descriptions gets 4 dp on top and 0 dp below, and TitleDetail gets
    // 4 + 8 = 12 dp on top. The warning icon supplies the end padding.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = "Super title",
        title = "Title",
        titleDetail = "TitleDetail",
        hasLink = true,
        descriptions = pairList,
        isExpanded = true,
        statusIcon = StatusIcon.WARNING,
    )
}

@Preview
@Composable
private fun TextDetailsContentPreview() {
    // Traced: the plain title gets 16 dp on top and 0 dp below. Three description rows follow with
    // 4 dp on top each and 16 dp under the third.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Title",
        titleDetail = "TitleDetail",
        hasLink = false,
        descriptions = listOf(
            Pair("Description#1", "DescriptionDetails#1"),
            Pair("Description#2", "DescriptionDetails#2"),
            Pair("Description#3", "DescriptionDetails#3"),
        ),
    )
}

@Preview
@Composable
private fun TextDetailsContentWithClickableTitlePreview() {
    // Pair(null, null) is filtered out, leaving an empty list, so no description rows are drawn
    // and the link title gets 8 dp above and below.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Link",
        titleDetail = "Details",
        hasLink = true,
        descriptions = listOf(
            Pair(null, null),
        ),
    )
}

// Demo how to display extra link instead of long description
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun TextDetailsContentWithClickableDescriptionPreview() {
    // Traced: the title gets 16 dp on top and 0 dp below. The single description has 4 dp on top
    // and 0 dp at the bottom because a link follows. The link row adds 4 dp on top and 8 dp below.
    TextDetailsContent(
        superTitle = "Super Title#4 (Extra link)",
        title = "Title#4",
        titleDetail = "With extra link",
        hasLink = false, // can not use both hasLink and extraLink
        extraLinkText = "Extra Link",
        descriptions = listOf(
            Pair(
                first = "Description for the link below",
                second = null,
            ),
        ), // hide second description
        statusIcon = StatusIcon.WARNING,
        extraLinkTextClick = {},
    )
}

//region Additional total item

@Preview
@Composable
private fun AdditionalTotalItemDiscountRowPreview() {
    // With descriptions null, the title stands alone with 16 dp above and below.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Discount",
        titleDetail = "$40.00",
        hasLink = false,
        descriptions = null,
    )
}

@Preview
@Composable
private fun AdditionalTotalItemDiscountRowWithErrorPreview() {
    // With a status icon the detail text drops its end padding, and the icon adds 8 dp at its
    // start and 16 dp at its end.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Discount",
        titleDetail = "$40.00",
        hasLink = false,
        descriptions = null,
        statusIcon = StatusIcon.CRITICAL,
    )
}

@Preview
@Composable
private fun AdditionalTotalItemSaleTaxRowPreview() {
    // The single description is both first and last, so it closes the block with 16 dp, and 23%
    // sits at the end of its 1f share.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Sale Tax",
        titleDetail = "$40.00",
        hasLink = false,
        descriptions = listOf(
            Pair(
                "Tax",
                "23%",
            ),
        ),
        statusIcon = StatusIcon.WARNING,
    )
}

@Preview
@Composable
private fun AdditionalTotalItemSaleTaxRowAmountPreview() {
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Sale Tax",
        titleDetail = "$40.00",
        hasLink = false,
        descriptions = listOf(
            Pair(
                "Tax",
                "23%",
            ),
        ),
    )
}

@Preview
@Composable
private fun AdditionalTotalItemShippingRowPreview() {
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Shipping",
        titleDetail = "$40.00",
        hasLink = false,
        descriptions = listOf(
            Pair(
                "Tax",
                "1%",
            ),
        ),
    )
}

//endregion

//region Product & Service row
@Preview
@Composable
private fun ProductAndServiceRowWithSaleDescriptionPreview() {
    // Every right value is null, so each description's left text takes the whole weighted width.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Services",
        titleDetail = "$60.00",
        hasLink = false,
        descriptions = listOf(
            Pair("This is item description", null),
            Pair("Dec 6, 2023", null),
            Pair("40.00 x 1", null),
            Pair("Item class Name", null),
        ),
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun ProductAndServiceRowWithLongSaleDescriptionPreview() {
    // titleDetail is null, and descriptions use single-line mode, so the long first description
    // wraps in full instead of being cut.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Services",
        titleDetail = null,
        hasLink = false,
        descriptions = listOf(
            Pair("A item with a really long description. " +
                "A item with a really long description. " +
                "A item with a really long description. " +
                "A item with a really long description. " +
                "A item with a really long description. " +
                "A item with a really long description. " +
                "A item with a really long description.", null),
            Pair("40.00 x 1", null),
            Pair("Item class Name", null),
        ),
        statusIcon = StatusIcon.WARNING,
    )
}

@Preview
@Composable
private fun ProductAndServiceRowWithTaxablePreview() {
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Services",
        titleDetail = "$60.00",
        hasLink = false,
        descriptions = listOf(
            Pair("This is item description", null),
            Pair("Dec 6, 2023", null),
            Pair("40.00 x 1 ● Taxable", null),
            Pair("Item class Name", null),
        ),
    )
}

@Preview
@Composable
private fun ProductAndServiceRowWithFlatRatePreview() {
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Services",
        titleDetail = "$60.00",
        hasLink = false,
        descriptions = listOf(
            Pair("This is item description", null),
            Pair("Dec 6, 2023", null),
            Pair("flat rate", null),
        ),
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun ProductAndServiceRowWithDescriptionOnlyPreview() {
    // An empty first string passes the filter, since only null is removed. The empty left text
    // still takes its 2f share and its padding, and the right value shows in secondary style.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Services",
        titleDetail = "$60.00",
        hasLink = false,
        descriptions = listOf(
            Pair(
                "",
                "USD (Hidden) $60000000000",
            ),
        ), // left text is empty , right text below the title in grey
    )
}

//endregion

//region Customers
@Preview
@Composable
private fun CustomerPreview() {
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Test",
        titleDetail = null,
        hasLink = false,
        descriptions = listOf(
            Pair("test@mail.example", null),
            Pair("123456", null),
            Pair("Address", null),
        ),
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun CompanyWithLogoPreview() {
    // In a preview the URL is not fetched; inspection mode draws the bundled drawable at the end
    // of the row.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Company name",
        titleDetail = null,
        hasLink = false,
        imageUrl = "https://images.example/logo/show/1",
        imageDescription = "imageDescription",
        descriptions = listOf(
            Pair("test@mail.example", null),
            Pair("123456", null),
            Pair("Address", null),
        ),
        isExpanded = true,
    )
}

@Preview
@Composable
private fun CustomerWithWarningImagePreview() {
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Test",
        titleDetail = null,
        hasLink = false,
        descriptions = listOf(
            Pair("test@mail.example", null),
            Pair("123456", null),
        ),
        statusIcon = StatusIcon.WARNING,
    )
}
//endregion

//region Transaction Details
@Preview
@Composable
private fun TransactionDetailsPreview() {
    // A title with two descriptions: each gets 4 dp on top, and the second closes the block with
    // 16 dp.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = "Due Jan 12, 2024",
        titleDetail = null,
        hasLink = false,
        descriptions = listOf(
            Pair("Created Dec 13, 2023", null),
            Pair("Invoice 001", null),
        ),
    )
}

@Preview
@Composable
private fun TransactionMessagePreview() {
    // With no title, the only description is both first and last, so it gets 16 dp above and
    // below.
    TextDetailsContent(
        modifier = Modifier.fillMaxWidth(),
        superTitle = null,
        title = null,
        titleDetail = null,
        hasLink = false,
        descriptions = listOf(Pair("Thank you for order", null)), // show description on without detail label
    )
}
//endregion
