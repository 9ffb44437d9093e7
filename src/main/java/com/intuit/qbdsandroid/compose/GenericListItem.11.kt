package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
private fun ListRowDetail(
    modifier: Modifier = Modifier,
    content: AnnotatedString,
) {
    // A single line with an ellipsis keeps every row the same height, whatever the text length.
    Text(
        text = content,
        style = QBDSBody02Demi.with(QbdsColor.textPrimary),
        modifier = modifier
            .padding(bottom = 4.dp)
            .testTag("details"),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis

    )
}

/**
 * A badged detail differs only in colour, taking dataPositive instead of textPrimary, so badged
 * and plain rows keep the same weight and line height.
 */
@Composable
private fun toDetailAnnotatedString(
    detail: String,
    badge: Boolean,
) = toListStyledAnnotatedString(
    detail,
    if (badge) QBDSBody02Demi.with(QbdsColor.dataPositive)
    else QBDSBody02Demi.with(QbdsColor.textPrimary)
)

@Composable
private fun ListRowSubDetail(
    modifier: Modifier = Modifier,
    content: AnnotatedString,
) {
    Text(
        text = content,
        style = QBDSBody02Medium.with(QbdsColor.textSecondary),
        modifier = modifier
            .padding(bottom = 4.dp)
            .testTag("subDetails"),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
private fun toSubDetailAnnotatedString(
    subDetail: String
) = toListStyledAnnotatedString(
    subDetail,
    QBDSBody02Medium.with(QbdsColor.textSecondary)
)

@Composable
private fun ListRowSndSubDetail(
    modifier: Modifier = Modifier,
    content: AnnotatedString,
) {
    // Unlike the detail and sub-detail lines, this one has no bottom padding, so it sits flush
    // against whatever follows.
    Text(
        text = content,
        style = QBDSBody03Regular.with(QbdsColor.textSecondary),
        modifier = modifier.testTag("secondSubDetails"),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * This style matches the one ListRowSndSubDetail applies.
 */
@Composable
private fun toSndSubDetailAnnotatedString(
    secondSubDetail: String
) = toListStyledAnnotatedString(
    secondSubDetail,
    QBDSBody03Regular.with(QbdsColor.textSecondary)
)

@Composable
private fun ListRowBottomIconRow(
    modifier: Modifier = Modifier,
    bottomRightIconInfo: List<Triple<Int, Int, String>>
) {
    // The 8dp top padding stays even when the list is empty, so an empty row still adds 8dp of
    // height below the text lines.
    val rowModifier = modifier.padding(top = 8.dp)
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Each entry holds the icon drawable, its content description string and its test tag
        bottomRightIconInfo.forEach( { (resId, contentDescription, testTagString) ->
            Image(
                painter = painterResource(id = resId),
                contentDescription = stringResource(id = contentDescription),
                modifier = Modifier
                    .padding(start = 4.dp, )
                    .size(20.dp)
                    .testTag(testTagString),
                colorFilter = QbdsColor.iconPrimary.asColorFilter()
            )
        })

    }
}
