package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * This component is used as content for the card component. It encapsulates the view
 * by making it both expandable and collapsable on click.
 */
@Deprecated(
    message = "Please use the new ExpandableCollapsableContainer with optional initialExpandState",
    replaceWith = ReplaceWith(
        "ExpandableCollapsableContainer(modifier, header, divider, content, isExpandable, initialExpandState, isReadOnly)"
    )
)
@Composable
fun ExpandableCollapsableContainer(
    modifier: Modifier = Modifier,
    header: @Composable (expanded: Boolean) -> Unit,
    divider: @Composable ((expanded: Boolean) -> Unit)? = null,
    content: @Composable (expanded: Boolean) -> Unit,
    isExpandable: Boolean = true,
    isReadOnly: Boolean = false,
) {
    // Arguments are positional and must stay in the order isExpandable, initialExpandState,
    // isReadOnly. The literal true makes this overload always start expanded.
    ExpandableCollapsableContainer(
        modifier,
        header,
        divider,
        content,
        isExpandable,
        true,
        isReadOnly
    )
}

@Composable
fun ExpandableCollapsableContainer(
    modifier: Modifier = Modifier,
    header: @Composable (expanded: Boolean) -> Unit,
    divider: @Composable ((expanded: Boolean) -> Unit)? = null,
    content: @Composable (expanded: Boolean) -> Unit,
    isExpandable: Boolean = true,
    initialExpandState: Boolean = true,
    isReadOnly: Boolean = false,
) {
    // Saved across recomposition and configuration change, and initialExpandState is read only
    // when the state is first created. Passing a different initialExpandState later does not move
    // an already-created container.
    var expanded by rememberSaveable { mutableStateOf(initialExpandState) }
    // Read on every recomposition from the current state, so TalkBack announces the state the
    // header is in now.
    val expandedStateDescription = stringResource(
        if (expanded) {
            R.string.expandableCardStateExpanded
        } else {
            R.string.expandableCardStateCollapsed
        }
    )
    // This label is the opposite of the state description: it names what a click will do. Expanded
    // gives "collapse" and collapsed gives "expand".
    val actionLabel = stringResource(
        if (expanded) {
            R.string.cardActionCollapse
        } else {
            R.string.cardActionExpand
        }
    )

    Column(modifier = modifier) {
        // The toggle is attached only when the container is expandable and not read-only.
        // Otherwise the header is not clickable and expanded stays at its initial value for the
        // life of the saved state.
        if (isExpandable && !isReadOnly) {
            Box(
                modifier = Modifier
                    .clickable(
                        onClickLabel = actionLabel,
                        role = Role.Button
                    ) {
                        // Flipping the saved state recomposes the container, and both labels above
                        // swap along with it.
                        expanded = !expanded
                    }
                    .semantics(mergeDescendants = true) {
                        stateDescription = expandedStateDescription
                    }
            ) {
                header(expanded)
            }
        } else {
            // With no click handler, the header still receives expanded so it can draw the fixed
            // state.
            header(expanded)
        }
        // A null divider draws nothing. A supplied divider gets expanded so it can hide itself
        // when collapsed.
        divider?.invoke(expanded)
        // Content is always invoked, whatever the state. The container never hides it, so each
        // content lambda must check expanded itself and draw less when it is false.
        content(expanded)
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun ExpandableCollapsableContainerPreview() {
    androidx.compose.material.Card(
        modifier = Modifier
            .padding(all = 16.dp)
            .border(
                width = dimensionResource(id = R.dimen.dashCardBorderStrokeWidth),
                color = QbdsColor.containerBorderTertiary.asColor(),
                shape = RoundedCornerShape(12.dp)
            ),
        shape = RoundedCornerShape(12.dp),
        elevation = 0.dp
    ) {
        // Header, divider and content all read the same expanded value, so the section header's
        // chevron, the divider and the fields stay in step after each click.
        ExpandableCollapsableContainer(
            modifier = Modifier
                .fillMaxWidth(),
            header = { expanded ->
                QbdsExpandableSectionHeader(
                    modifier =
                        Modifier.padding(all = QbdsMargin),
                    header = "Payment",
                    subtitle = "Receive payments outside of sales forms",
                    headerAccessory = {
                        QbdsLinkText(text = "Action", onClick = {})
                    },
                    style = QbdsTypography.heading6,
                    isExpandable = true,
                    isExpanded = expanded,
                )
            },
            divider = { _ ->
                QbdsDivider(
                    modifier = Modifier.padding(start = QbdsMargin, end = QbdsMargin),
                )
            },
            content = { expanded ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = QbdsMargin,
                            end = QbdsMargin,
                            bottom = QbdsMargin,
                            top = QbdsMargin
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically

                ) {
                    // The fields are drawn only when expanded. When collapsed, the padded Row
                    // stays but is empty.
                    if (expanded) {
                        QbdsTextField(
                            value = "",
                            onValueChange = {},
                            label = "Payment",
                            placeholder = "0.00",
                            modifier = Modifier.weight(1f),
                            leadingIcon = QbdsIcon.DOLLAR_OFF.resource
                        )
                        QbdsSpacerHorizontalUnit2()
                        QbdsTextField(
                            value = "",
                            onValueChange = {},
                            label = "Memo",
                            placeholder = "Enter memo",
                            modifier = Modifier
                                .weight(1f)
                        )
                    }
                }
            }
        )
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun NonExpandableCollapsableContainerPreview() {
    androidx.compose.material.Card(
        modifier = Modifier
            .padding(all = 16.dp)
            .border(
                width = dimensionResource(id = R.dimen.dashCardBorderStrokeWidth),
                color = QbdsColor.containerBorderTertiary.asColor(),
                shape = RoundedCornerShape(12.dp)
            ),
        shape = RoundedCornerShape(12.dp),
        elevation = 0.dp
    ) {
        // isExpandable is false, so the header never toggles. The state stays at its initial
        // expanded value, and the fields below are always shown.
        ExpandableCollapsableContainer(
            modifier = Modifier
                .fillMaxWidth(),
            header = { expanded ->
                QbdsComponentHeader(
                    modifier = Modifier.padding(all = QbdsMargin),
                    header = "Payment",
                    leadingIcon = QbdsIcon.ALERT_HELP_CIRCLE_OUTLINE_FILLED
                )
            },
            content = { expanded ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = QbdsMargin,
                            end = QbdsMargin,
                            bottom = QbdsMargin,
                            top = QbdsMargin
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically

                ) {
                    if (expanded) {
                        QbdsTextField(
                            value = "",
                            onValueChange = {},
                            label = "Payment",
                            placeholder = "0.00",
                            modifier = Modifier.weight(1f),
                            leadingIcon = QbdsIcon.DOLLAR_OFF.resource
                        )
                        QbdsSpacerHorizontalUnit2()
                        QbdsTextField(
                            value = "",
                            onValueChange = {},
                            label = "Memo",
                            placeholder = "Enter memo",
                            modifier = Modifier
                                .weight(1f)
                        )
                    }
                }
            },
            isExpandable = false
        )
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun ExpandableCollapsableVerifyContentVisibility() {
    val description = "Description"

    Card(
        modifier = Modifier
            .padding(all = 16.dp)
            .border(
                width = dimensionResource(id = R.dimen.dashCardBorderStrokeWidth),
                color = QbdsColor.containerBorderTertiary.asColor(),
                shape = RoundedCornerShape(12.dp)
            ),
        shape = RoundedCornerShape(12.dp),
        elevation = 0.dp
    ) {
        // The divider here depends on both expanded and a non-empty description. It is not
        // clickable, so whether the divider shows depends only on the initial state.
        ExpandableCollapsableContainer(
            modifier = Modifier
                .fillMaxWidth(),
            header = { expanded ->
                QbdsComponentHeader(
                    modifier = Modifier.padding(all = QbdsMargin),
                    header = "Payment",
                    leadingIcon = QbdsIcon.ALERT_HELP_CIRCLE_OUTLINE_FILLED
                )
            },
            divider = { expanded ->
                if (expanded && description.isNotEmpty()) {
                    QbdsDivider()
                }
            },
            content = { expanded ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = QbdsMargin,
                            end = QbdsMargin,
                            bottom = QbdsMargin,
                            top = QbdsMargin
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically

                ) {
                    if (expanded) {
                        QbdsTextField(
                            value = "",
                            onValueChange = {},
                            label = "Payment",
                            placeholder = "0.00",
                            modifier = Modifier.weight(1f),
                            leadingIcon = QbdsIcon.DOLLAR_OFF.resource
                        )
                        QbdsSpacerHorizontalUnit2()
                        QbdsTextField(
                            value = "",
                            onValueChange = {},
                            label = "Memo",
                            placeholder = "Enter memo",
                            modifier = Modifier
                                .weight(1f)
                        )
                    }
                }
            },
            isExpandable = false,
            isReadOnly = false
        )
    }
}
