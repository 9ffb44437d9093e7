/*
 * Holds the strings, icon and button options for an error state, plus a Compose loading flag.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.intuit.workforceresources.R

data class ErrorStateConfigWithStrings(
    val title: String,
    val subTitle: String,
    val buttonText: String,
    @DrawableRes val iconRes: Int = R.drawable.ic_warning_yellow,
    val useIndeterminateButton: Boolean = false,
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
)
