package com.intuit.coreui.compose

import androidx.compose.runtime.Composer

/**
 * Inline LinkButton content, skipped when the caller reports no changed inputs.
 */
internal object ComposableSingletonsQbdsButtonInlineLink : Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, changed: Int) {
    // Nothing changed since the last composition: reuse the previous output
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      LinkButton(
        title = "press here",
        isInline = true,
      )
    }
  }
}
