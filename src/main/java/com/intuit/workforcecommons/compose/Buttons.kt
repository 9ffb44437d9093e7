/*
 * Three composables add a loading state to the primary, secondary and destructive buttons of the
 * imported design library. Each stacks the button and, while isLoading is true, a 32 dp
 * indeterminate spinner in a full-width centered Box, so the spinner sits over the button's
 * middle. They differ only in the button drawn, so a change to one usually belongs in all three.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.DestructiveButton
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.qbdsandroid.compose.SecondaryButton
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView

/**
 * The caller's modifier goes to the button itself, not to the surrounding Box.
 */
@Composable
fun PrimaryProgressButton(
    modifier: Modifier = Modifier,
    buttonText: String = "",
    @DrawableRes iconResInt: Int? = null,
    isLoading: Boolean,
    clickHandler: () -> Unit
) {
  // The Box fills the width whatever modifier the caller passes, and its center alignment places
  // the spinner over the button.
  Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
    // While loading, the label and icon are hidden so the spinner shows on an empty button
    PrimaryButton(
        text = if (isLoading) "" else buttonText,
        modifier = modifier,
        icon = if (isLoading) null else iconResInt,
        onClick = { clickHandler() })
    // Drawn after the button, so within the Box it lies on top.
    if (isLoading) {
      QbdsIndeterminateProgress(
          modifier = Modifier.size(32.dp),
          strokeWidth = 4.dp,
          gradientPreset = CircularProgressView.GradientPreset.PERSONAL)
    }
  }
}

/**
 * Same layout as PrimaryProgressButton, with the secondary button style.
 */
@Composable
fun SecondaryProgressButton(
    modifier: Modifier = Modifier,
    buttonText: String = "",
    @DrawableRes iconResInt: Int? = null,
    isLoading: Boolean,
    clickHandler: () -> Unit
) {
  Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
    // While loading, the label and icon are hidden so the spinner shows on an empty button
    SecondaryButton(
        text = if (isLoading) "" else buttonText,
        modifier = modifier,
        icon = if (isLoading) null else iconResInt,
        onClick = { clickHandler() })
    if (isLoading) {
      QbdsIndeterminateProgress(
          modifier = Modifier.size(32.dp),
          strokeWidth = 4.dp,
          gradientPreset = CircularProgressView.GradientPreset.PERSONAL)
    }
  }
}

/**
 * Same layout again, with the destructive button style.
 */
@Composable
fun DestructiveProgressButton(
    modifier: Modifier = Modifier,
    buttonText: String = "",
    @DrawableRes iconResInt: Int? = null,
    isLoading: Boolean,
    clickHandler: () -> Unit
) {
  Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
    // While loading, the label and icon are hidden so the spinner shows on an empty button
    DestructiveButton(
        text = if (isLoading) "" else buttonText,
        modifier = modifier,
        icon = if (isLoading) null else iconResInt,
        onClick = { clickHandler() })
    // The spinner uses the same size, stroke and gradient preset in all three variants.
    if (isLoading) {
      QbdsIndeterminateProgress(
          modifier = Modifier.size(32.dp),
          strokeWidth = 4.dp,
          gradientPreset = CircularProgressView.GradientPreset.PERSONAL)
    }
  }
}
