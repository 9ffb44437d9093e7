/*
 * Immutable description of a collapsible list: its header title and optional end text, its rows,
 * whether it is expanded, optional leading content and a Boolean click callback.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

data class CollapsableListState(
    val modifier: Modifier,
    val title:String,
    val rows:List<CollapsableListRowState>,
    val isExpanded:Boolean = false,
    val endText:String? = null,
    val startComposable: (@Composable () -> Unit)? = null,
    val onClick:((Boolean) -> Unit)? = null,
)
