/*
 * Builds a container that draws a header, an optional divider and content, and passes each of them
 * the current expanded flag. A tap on the header can flip that flag. The flag is kept with
 * rememberSaveable, so it survives recreation that restores saved state. The deprecated overload
 * forwards to the newer one with initialExpandState fixed to true. When tapping is disabled, the
 * header is drawn without a click target and the flag keeps its initial value.
 */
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
    // Passing true for initialExpandState means callers of this overload always start expanded.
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
    // initialExpandState is read only when the state is first created, so later changes to that
    // argument do not reset a container that is already shown.
    var expanded by rememberSaveable { mutableStateOf(initialExpandState) }
    val expandedStateDescription = stringResource(
        if (expanded) {
            R.string.expandableCardStateExpanded
        } else {
            R.string.expandableCardStateCollapsed
        }
    )
    // The label names what a tap will do, so it is the opposite of the state: when expanded is
    // true it reads as the collapse action.
    val actionLabel = stringResource(
        if (expanded) {
            R.string.cardActionCollapse
        } else {
            R.string.cardActionExpand
        }
    )

    Column(modifier = modifier) {
        // Both conditions must hold, so isReadOnly set to true blocks toggling even when
        // isExpandable is true.
        if (isExpandable && !isReadOnly) {
            Box(
                modifier = Modifier
                    .clickable(
                        onClickLabel = actionLabel,
                        role = Role.Button
                    ) {
                        expanded = !expanded
                    }
                    .semantics(mergeDescendants = true) {
                        stateDescription = expandedStateDescription
                    }
            ) {
                header(expanded)
            }
        } else {
            header(expanded)
        }
        // A null divider draws nothing here.
        divider?.invoke(expanded)
        // Content is always composed, even when collapsed; what it hides is decided by the lambda
        // from the flag it receives.
        content(expanded)
    }
}
