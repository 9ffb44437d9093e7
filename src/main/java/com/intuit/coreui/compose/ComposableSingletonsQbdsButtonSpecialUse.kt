package com.intuit.coreui.compose

import androidx.compose.runtime.Composer

/**
 * SpecialUseButton with only a title, so every other parameter keeps its default.
 */
internal object ComposableSingletonsQbdsButtonSpecialUse : Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, changed: Int) {
    // Nothing changed since the last composition: reuse the previous output
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      SpecialUseButton(
        title = "press here",
      )
    }
  }
}
