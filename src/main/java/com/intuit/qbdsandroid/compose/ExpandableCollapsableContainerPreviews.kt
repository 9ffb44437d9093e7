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
