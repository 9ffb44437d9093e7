package com.intuit.coreui.compose

import androidx.compose.runtime.Composer

/**
 * Enabled DestructiveButton content; isDisabled is passed as false explicitly rather than left
 * defaulted.
 */
internal object ComposableSingletonsQbdsButtonDestructive : Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, changed: Int) {
    // Nothing changed since the last composition: reuse the previous output
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      DestructiveButton(
        title = "press here",
        isDisabled = false,
      )
    }
  }
}
