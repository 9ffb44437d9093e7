/*
 * Holds a second composable lambda whose body is empty, drawing nothing.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

internal val RoundedCardContainerLambda2: @Composable () -> Unit = {
}
