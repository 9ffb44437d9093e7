/*
 * Bundles the resources and flags for an error state, defaulting to shared title, subtitle,
 * refresh button and warning icon resources.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.intuit.workforceresources.R

/**
 * Each construction gets a new isLoading state, but copy() reuses the same MutableState, so copies
 * share one loading flag.
 */
data class ErrorStateConfig(
    val titleRes: Int = R.string.error_state_title,
    val subTitleRes: Int = R.string.error_state_subtitle,
    val buttonRes: Int = R.string.refresh,
    val iconRes: Int = R.drawable.ic_warning_yellow,
    val useIndeterminateButton: Boolean = false,
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
)
