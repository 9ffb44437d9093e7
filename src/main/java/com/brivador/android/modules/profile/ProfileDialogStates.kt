/*
 * Holds observable Compose state for the sync, location and no-internet dialogs, which start
 * hidden or false, plus a suspend retry action that does nothing until replaced.
 */
package com.brivador.android.modules.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.intuit.qbdsandroid.compose.ProgressDialogState

class ProfileDialogStates {
    val syncDialogState = mutableStateOf<ProgressDialogState>(ProgressDialogState.Hidden)
    val locationDialogState = mutableStateOf<ProgressDialogState>(ProgressDialogState.Hidden)
    val noInternetDialogState = mutableStateOf<Boolean>(false)
    var onRetry: suspend () -> Unit = {}

    fun setRetryBlock(onRetry: suspend () -> Unit) {
        this.onRetry = onRetry
    }
}
