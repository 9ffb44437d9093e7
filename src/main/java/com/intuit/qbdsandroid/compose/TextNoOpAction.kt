/*
 * A no-argument callback whose invoke does nothing and returns Unit.
 */
package com.intuit.qbdsandroid.compose

internal object TextNoOpAction : () -> Unit {
  override operator fun invoke(): Unit {
  }
}
