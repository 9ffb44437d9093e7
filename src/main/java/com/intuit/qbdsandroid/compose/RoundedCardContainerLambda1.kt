/*
 * Holds a composable lambda that emits no UI when invoked.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

internal val RoundedCardContainerLambda1: @Composable () -> Unit = {
}
