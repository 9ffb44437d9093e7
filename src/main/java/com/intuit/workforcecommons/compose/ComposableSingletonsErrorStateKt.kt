@file:Suppress("ktlint")

package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable

/**
 * Static singleton compose lambdas of ErrorState.
 */
internal object ComposableSingletonsErrorStateKt {
  /**
   * Lambda-1: ComposableSingletons$ErrorStateKt.lambda-1
   * Displayed: "No connection"
   */
  internal val lambda_1: @Composable () -> Unit = @Composable {
    // Texts are literal strings, not string resources, so they never follow the device language.
    NoInternetErrorAlert(
      overrideTitle = "No connection",
      overrideMessage = "Please check your connection and try again.",
      overrideButtonText = "Ok",
      onOk = {}
    )
  }

  /**
   * Lambda-2: ComposableSingletons$ErrorStateKt.lambda-2
   * Displayed: "Something went wrong"
   */
  internal val lambda_2: @Composable () -> Unit = @Composable {
    // onOk is empty, so confirming this alert runs nothing.
    GenericErrorAlert(
      overrideTitle = "Something went wrong",
      overrideMessage = "Come back and try again later.",
      overrideButtonText = "Ok",
      onOk = {}
    )
  }
}
