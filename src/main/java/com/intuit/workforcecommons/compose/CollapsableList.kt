/*
 * Renders a titled header that can expand to show a list of two-column text rows, with an optional
 * leading composable beside them. A ConstraintLayout places the optional start slot, the header
 * row and, only while expanded, the rows column, with header and rows both starting at the slot's
 * end. Expansion is remembered local state seeded from state.isExpanded. Tapping the header flips
 * it and reports the new value through state.onClick. With no rows the header is not clickable and
 * its chevron is fully transparent.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

@Composable
fun CollapsableList(
    @PreviewParameter(CollapsableListPreview::class) state: CollapsableListState
) {
    ConstraintLayout(
        modifier = state.modifier
            .fillMaxWidth()
            .animateContentSize()
    ) {
        // All three refs are created on every composition, so the header and rows can link to
        // iconRef even when startComposable is null and nothing is constrained to it.
        val (iconRef, headerRef, rowsRef) = createRefs()

        // remember has no key, so later changes to state.isExpanded from the caller are ignored
        // after the first composition; only header taps change this value.
        var isExpanded by remember {
            mutableStateOf(state.isExpanded)
        }

        // Inside apply the nullable lambda is the receiver, which is why the Box body calls it as
        // this@apply().
        state.startComposable?.apply {
            Box(
                modifier = Modifier.constrainAs(iconRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    end.linkTo(headerRef.start)
                    bottom.linkTo(headerRef.bottom)
                }
            ) {
                this@apply()
            }
        }

        // This is a var because clickable is appended only when there are rows, and it goes after
        // the padding, so the tappable area sits inside that padding.
        var headerModifier = Modifier
            .padding(start = 10.dp, top = 4.dp, bottom = 4.dp)
            .constrainAs(headerRef) {
                top.linkTo(parent.top)
                start.linkTo(iconRef.end)
                end.linkTo(parent.end)
                // Collapsed, no rows are composed, so the header ends at the list's bottom.
                if (isExpanded) bottom.linkTo(rowsRef.top) else bottom.linkTo(parent.bottom)
                width = Dimension.fillToConstraints
            }
            .semantics(mergeDescendants = true) {

            }

        // Without rows there is nothing to reveal, so the header gets no click handler and no
        // click label.
        if (state.rows.isNotEmpty()){
            headerModifier = headerModifier
                .clickable(
                    interactionSource = remember {
                        MutableInteractionSource()
                    },
                    indication = null,
                    onClickLabel = stringResource(
                        id = if (isExpanded) com.intuit.workforcecommons.R.string.collapse
                        else com.intuit.workforcecommons.R.string.expand
                    )
                ) {
                    // State is flipped before the callback, so onClick receives the new value:
                    // tapping a collapsed list calls onClick(true).
                    isExpanded = !isExpanded
                    state.onClick?.invoke(isExpanded)
                }
        }

        Row (
            modifier = headerModifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                state.title,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .weight(1f, fill = true),
                color = color(AppColors.textPrimary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.body02Demi
            )

            state.endText?.apply {
                Text(
                    state.endText,
                    color = color(AppColors.textPrimary),
                    style = AppTypography.body02Demi
                )
            }

            Icon(
                painter = painterResource(
                    if (isExpanded) com.intuit.workforcecommons.R.drawable.ca_ic_chevron_up_24
                    else com.intuit.workforcecommons.R.drawable.ca_ic_chevron_down_24
                ),
                contentDescription = null,
                modifier = Modifier
                    .alpha(if (state.rows.isEmpty()) 0f else 1f)
                    .size(40.dp)
                    .padding(10.dp),
                tint = color(AppColors.iconNeutralPrimary)
            )
        }

        // The rows column exists only while expanded, and animateContentSize on the layout
        // animates the height change as it appears or disappears.
        if (isExpanded) {
            Column(
                modifier = Modifier
                    .padding(start = 10.dp, end = 46.dp)
                    .constrainAs(rowsRef) {
                        top.linkTo(headerRef.bottom)
                        start.linkTo(iconRef.end)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }
            ) {
                // Each row merges its descendants' semantics, so accessibility services treat its
                // start and end texts as one item.
                state.rows.forEach { row ->
                    Row(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .semantics(mergeDescendants = true) {

                            }
                    ){
                        // This uses the same weighting as the header title, so a long startText
                        // ellipsizes instead of pushing endText out of the row.
                        Text(
                            row.startText,
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .weight(1f, fill = true),
                            color = color(AppColors.textSecondary),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTypography.body03Regular
                        )

                        row.endText?.apply {
                            Text(
                                row.endText,
                                color = color(AppColors.textSecondary),
                                style = AppTypography.body03Regular
                            )
                        }
                    }
                }
            }
        }
    }
}
