/*
 * A String callback whose invoke ignores the text and does nothing.
 */
package com.intuit.qbdsandroid.compose

internal object PreviewTextChangeHandler : (String) -> Unit {
  override operator fun invoke(text: String): Unit {
  }
}
