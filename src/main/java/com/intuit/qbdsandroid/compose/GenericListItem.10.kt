package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
private fun ListRowSubtitle(
    modifier: Modifier = Modifier,
    subTitle: AnnotatedString,
    subtitleStatusIcon: StatusIcon? = null
) {
    Row(
        modifier = modifier.padding(bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        subtitleStatusIcon?.let {
            it.Compose(
                    modifier = Modifier
                            .testTag("statusIcon")
                            .padding(end = 4.dp)
            )
        }
        // A blank subtitle draws no text, but the row still renders with its bottom padding and
        // any status icon.
        if (subTitle.isNotBlank()) {
            // Long subtitles stay on one line and end in an ellipsis rather than wrapping.
            Text(
                modifier = Modifier.testTag("subTitle"),
                text = subTitle,
                style = QBDSBody02Medium.with(QbdsColor.textSecondary),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun toSubTitleAnnotatedString(s: String, highlight: Boolean): AnnotatedString {
    // The base style is the same one ListRowSubtitle gives its Text, so the built string and the
    // displayed style agree.
    val builder = QbdsAnnotatedString.Builder(QBDSBody02Medium.with(QbdsColor.textSecondary))
    if (highlight) {
        // The highlight is pushed before append so the whole string carries it, and nothing is
        // appended after it.
        builder.pushHighlightStyle(QbdsColor.containerBackgroundPositive)
    }
    builder.append(s)
    return builder.toAnnotatedString()
}

@Composable
private fun ListRowSndSubTitle(
    modifier: Modifier = Modifier,
    subTitle2: AnnotatedString
) {
    Text(
        modifier = modifier.testTag("secondSubTitle"),
        text = subTitle2,
        style = QBDSBody03Regular.with(QbdsColor.textSecondary),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}

@Composable
private fun toSndSubTitleAnnotatedString(s: String): AnnotatedString {
    return toListStyledAnnotatedString(s, QBDSBody03Regular.with(QbdsColor.textSecondary))
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ListRowBadges(
    modifier: Modifier = Modifier,
    badges: List<ListBadge>
) {
    // With take(2), the two-per-row cap keeps badges on one row unless the width forces a wrap.
    // End arrangement keeps them right-aligned.
    FlowRow(
        modifier = modifier.padding(bottom = 4.dp),
        horizontalArrangement = Arrangement.End,
        maxItemsInEachRow = 2
    ) {
        // At most two badges are shown
        badges.take(2).forEach {
            Badge(
                text = it.badgeText,
                badgeType = it.badgeType,
                fillType = it.badgeFillType,
                modifier = Modifier
                    .padding(start = 4.dp, bottom = 4.dp)
                    .testTag("listBadge")
            )
        }
    }
}
