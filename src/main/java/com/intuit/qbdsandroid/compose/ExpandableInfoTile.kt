/*
 * Renders a bordered, elevated card whose header row toggles between a collapsed and an expanded
 * state, and which lists sections of key/value text when expanded. The expanded flag lives in
 * remembered local state, and every label, icon and body decision reads it on each recomposition.
 * The header also carries an optional trailing icon with its own click callback. Each section has
 * an optional heading and its pairs, and each pair is drawn by the private helper so accessibility
 * reads it as one unit.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Takes the header title, the sections to show, an optional drawable id and description for the
 * trailing icon, the card shape and the starting expanded state.
 */
@Composable
fun ExpandableInfoTile(
    cardTitle: String,
    data: List<ExpandableInfoTileData>,
    modifier: Modifier = Modifier,
    endIcon: Int? = null,
    endIconContentDesc: String? = null,
    onEndIconClick: () -> Unit = {},
    shape: Shape = RoundedCornerShape(dimensionResource(R.dimen.pillButtonRadius)),
    initiallyExpanded: Boolean = false,
) {
    // The remember block has no keys, so initiallyExpanded is read only on first composition;
    // passing a different value later does not change the current state.
    var isExpanded by remember {
        mutableStateOf(initiallyExpanded)
    }

    val tileMinHeight = 54.dp

    // Spoken state text, for example the collapsed string while isExpanded is false, recomputed
    // whenever the toggle flips.
    val stateLabel = stringResource(
        if (isExpanded) R.string.expandableCardStateExpanded else R.string.expandableCardStateCollapsed,
    )

    // cardTitle is passed as a format argument, so the action resource can embed the title in the
    // announced action.
    val actionLabel = stringResource(
        if (isExpanded) R.string.expandableCardActionCollapse else R.string.expandableCardActionExpand,
        cardTitle,
    )

    Surface(
        modifier = modifier
            .border(
                width = dimensionResource(R.dimen.infoCardBorderStrokeWidth),
                color = QbdsColor.containerBorderSecondary.asColor(),
                shape = shape
            ),
        shape = shape,
        color = QbdsColor.containerBackgroundPrimary.asColor(),
        elevation = dimensionResource(R.dimen.dashCardElevation)
    ) {
        // Keeps the whole card at least tileMinHeight tall even when only the header is shown.
        Column(
            modifier = Modifier.defaultMinSize(minHeight = tileMinHeight)
        ) {
            // The header row shares the same minimum height, so the click target stays at least
            // 54dp tall.
            Row(
                modifier = Modifier
                    .defaultMinSize(minHeight = tileMinHeight)
                    .clickable(onClickLabel = actionLabel) { isExpanded = !isExpanded }
                    .semantics {
                        // Publishes the current state text on the row, while the click label above
                        // describes what a tap will do.
                        stateDescription = stateLabel
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                val color = QbdsColor.textPrimary.asColor()

                // The chevron points up when expanded and down when collapsed, and reuses
                // actionLabel as its content description.
                Icon(
                    painter = painterResource(
                        if (isExpanded) R.drawable.ca_ic_chevron_up_24
                        else R.drawable.ca_ic_chevron_down_24
                    ),
                    contentDescription = actionLabel,
                    modifier = Modifier.padding(start = 16.dp),
                    tint = color
                )

                // Limited to one line with ellipsis, so long titles never grow the header's
                // height.
                Text(
                    text = cardTitle,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .weight(1F), // Let the text take maximum space
                    style = QBDSBody02Demi.with(color),
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // The trailing icon is drawn only for a non-null drawable id; as an IconButton it
                // is its own click target and calls onEndIconClick.
                if (endIcon != null) {
                    IconButton(
                        onClick = { onEndIconClick() }
                    ) {
                        Icon(
                            painter = painterResource(endIcon),
                            contentDescription = endIconContentDesc,
                            tint = color
                        )
                    }
                }
            }

            if (isExpanded) {
                // An empty data list draws nothing below the header, even when the card is
                // expanded.
                data.takeIf { it.isNotEmpty() }?.let { dataList ->
                    dataList.forEach { dataItem ->
                        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                            // A null or blank section title is skipped, so the section starts
                            // directly with its pairs.
                            dataItem.sectionTitle.takeIf { !it.isNullOrBlank() }?.let {
                                Text(
                                    modifier = Modifier
                                        .padding(vertical = 16.dp)
                                        .semantics(mergeDescendants = false) {
                                            // Marks the section title as a heading so screen
                                            // readers can navigate between sections.
                                            heading()
                                        },
                                    text = it,
                                    style = QBDSBody03Demi.with(QbdsColor.textPrimary.asColor())
                                )
                            }

                            // Each entry is destructured into key and value and drawn in the
                            // collection's iteration order.
                            dataItem.sectionData.toList().forEach { (key, value) ->
                                KeyValuePairText(key, value)

                                // A 16dp gap follows every pair, including the last one in a
                                // section.
                                Spacer(modifier = Modifier.height(16.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * give merged semantics to the text to avoid
 * focus only on partial texts problem in accessibility
 */
@Composable
private fun KeyValuePairText(key: String, value: String) {
    Column(
        Modifier.semantics(mergeDescendants = true) {}
    ) {
        // The key is drawn in the secondary text color above the value, with an 8dp gap between
        // them.
        Text(
            text = key,
            modifier = Modifier.padding(bottom = 8.dp),
            style = QBDSBody03Demi.with(QbdsColor.textSecondary.asColor())
        )

        Text(
            text = value,
            style = QBDSBody02Demi.with(QbdsColor.textPrimary.asColor())
        )
    }
}
