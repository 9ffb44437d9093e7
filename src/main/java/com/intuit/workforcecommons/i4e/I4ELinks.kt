/*
 * Renders a learning source's links as a horizontally scrolling strip of tappable items: play
 * chips in I4ELinks and video thumbnails in I4EVideoLinks. Both shuffle the links once inside
 * remember keyed on the source. The order therefore stays fixed across recompositions and changes
 * only when a different source is passed. A click logs the link's title, then gives the caller the
 * link and its position in the shuffled list rather than in the source list.
 */
package com.intuit.workforcecommons.i4e

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.PlayerChip
import com.intuit.workforcecommons.compose.VideoThumbnail
import com.intuit.workforcecommons.logging.WLog

/**
 * For source links [A, B] shuffled to [B, A], tapping B calls onLearningClicked(B, 0), while the
 * source list holds B at index 1.
 */
@Composable
fun I4ELinks(
    modifier: Modifier = Modifier,
    learningResource: LearningSource,
    onLearningClicked: (LearningLink, Int) -> Unit
) {
    // Links are shown in random order; the reported index is the position in this order
    val links = remember(learningResource) { learningResource.links.shuffled() }
    // The caller's modifier goes on the outer Row and scrolling only on the inner Row, so the
    // caller's size limits set the viewport the items scroll within.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // rememberScrollState takes no key, so its scroll offset is kept across recomposition and
        // is not reset when a new source is passed.
        Row(
            modifier = Modifier.horizontalScroll(
                rememberScrollState()
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The spacers sit inside the scrolling Row, so they scroll away with the items. Since
            // each item also has 8dp end padding, the last item is followed by 8 + 16 = 24dp of
            // space.
            Spacer(modifier = Modifier.width(16.dp))
            // The shuffle is remembered, so recomposition keeps the chip order. Each
            // click lambda captures this composition's list, so its index matches what is shown.
            links.forEachIndexed { position, it ->
                PlayerChip(
                    modifier = Modifier.padding(end = 8.dp),
                    text = it.title,
                    iconRes = com.intuit.workforcecommons.R.drawable.ca_ic_play_24,
                    onClick = {
                        WLog.info("Learning clicked: ${it.title}")
                        val index = position
                        onLearningClicked(it, index)
                    }
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
        }
    }
}

/**
 * Same layout and click reporting as I4ELinks, but each item is a VideoThumbnail whose image comes
 * from the link's getImage().
 */
@Composable
fun I4EVideoLinks(
    modifier: Modifier = Modifier,
    learningResource: LearningSource,
    onLearningClicked: (LearningLink, Int) -> Unit
) {
    // Links are shown in random order; the reported index is the position in this order
    val links = remember(learningResource) { learningResource.links.shuffled() }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Row(
            modifier = Modifier.horizontalScroll(
                rememberScrollState()
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            // This order is also kept across recomposition, and indexes come from this list.
            links.forEachIndexed { position, it ->
                VideoThumbnail(
                    modifier = Modifier.padding(end = 8.dp),
                    text = it.title,
                    thumbnailRes = it.getImage(),
                    onClick = {
                        WLog.info("Learning clicked: ${it.title}")
                        val index = position
                        onLearningClicked(it, index)
                    }
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
        }
    }
}

/**
 * Previews two links with null images and a click handler that does nothing; as the list is
 * shuffled, either title may be shown first.
 */
@Preview
@Composable
private fun I4ELinksPreview() {
    AppSurface {
        I4ELinks(
            learningResource = LearningSource(
                "Videos", listOf(
                    LearningLink(
                        article_url = "http://www.learning.example",
                        image = null,
                        title = "Email 101"
                    ),
                    LearningLink(
                        article_url = "http://www.learning.example",
                        image = null,
                        title = "Email 102"
                    )
                )
            )
        ) { _, _ ->

        }
    }
}
