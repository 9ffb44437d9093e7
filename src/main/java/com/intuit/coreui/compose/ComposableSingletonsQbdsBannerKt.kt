/*
 * Caches one preview composable, built once with composableLambdaInstance, that stacks three
 * Banner samples top-start in a Column, each with a title, a message and two button labels. The
 * body skips when the changed flags and the composer report nothing to redo.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.intuit.coreui.uicomponents.custom.BannerCard

object `ComposableSingletons$QbdsBannerKt` {
  internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    2064493024,
    false,
    @Composable { composer: Composer, changed: Int ->
      // Nothing changed since the last composition: reuse the previous output
      if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
      } else {
        Column(
          modifier = Modifier,
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {
          // Passing no type leaves this banner on Banner's default type, unlike the two that
          // follow.
          Banner(
            title = "info title",
            message = "some message. A very long text that wraps around eventually.",
            primaryButtonLabel = "button1",
            secondaryButtonLabel = "button2",
          )

          // Only this banner fills the Column's width. The others keep the bare default modifier.
          Banner(
            modifier = Modifier.fillMaxWidth(1.0f),
            title = "warning title",
            message = "There's a problem with your build.",
            type = BannerCard.BannerType.WARNING,
            primaryButtonLabel = "button1",
            secondaryButtonLabel = "button2",
          )

          // This banner uses the ERROR type. All three share the same button labels, so only
          // title, message, type and width differ between them.
          Banner(
            title = "error title",
            message = "Disk full. Please delete some files to make room.",
            type = BannerCard.BannerType.ERROR,
            primaryButtonLabel = "button1",
            secondaryButtonLabel = "button2",
          )
        }
      }
    },
  ) as Function2<Composer, Int, Unit>
}
