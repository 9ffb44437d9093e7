/*
 * Caches two preview composables as singleton lambdas, each built once with
 * composableLambdaInstance under a fixed integer key, so the same instance is reused instead of
 * being re-created on every composition. The first places an empty top-start Column inside
 * ComponentPreview. The second stacks labelled badges in default and filled fill, then numeric
 * badges plain and filled, all in one Column separated by 4.dp spacers. Only the second reads the
 * changed flags to skip recomposition.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$QbdsBadgeKt` {
  /**
   * The body never reads composer or changed, so it always re-runs. Its Column has an empty
   * content block and adds no visible children.
   */
  internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -371528806,
    false,
    @Composable { composer: Composer, changed: Int ->
      ComponentPreview {
        Column(
          modifier = Modifier,
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {}
      }
    },
  ) as Function2<Composer, Int, Unit>

  internal val `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    909007920,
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
          // The label-only call takes Badge's default type and fill. The next five name each
          // QbdsBadgeType and leave fill at its default.
          Badge("information")
          Spacer(modifier = Modifier.height(4.dp))
          Badge("positive", type = QbdsBadgeType.Positive)
          Spacer(modifier = Modifier.height(4.dp))
          Badge("attention", type = QbdsBadgeType.Attention)
          Spacer(modifier = Modifier.height(4.dp))
          Badge("negative", type = QbdsBadgeType.Negative)
          Spacer(modifier = Modifier.height(4.dp))
          Badge("neutral", type = QbdsBadgeType.Neutral)
          Spacer(modifier = Modifier.height(4.dp))
          Badge("new", type = QbdsBadgeType.New)
          Spacer(modifier = Modifier.height(4.dp))
          // The same six labels repeat with QbdsBadgeFillType.Filled, so each type appears in both
          // fills.
          Badge("information", fillType = QbdsBadgeFillType.Filled)
          Spacer(modifier = Modifier.height(4.dp))
          Badge("positive", type = QbdsBadgeType.Positive, fillType = QbdsBadgeFillType.Filled)
          Spacer(modifier = Modifier.height(4.dp))
          Badge("attention", type = QbdsBadgeType.Attention, fillType = QbdsBadgeFillType.Filled)
          Spacer(modifier = Modifier.height(4.dp))
          Badge("negative", type = QbdsBadgeType.Negative, fillType = QbdsBadgeFillType.Filled)
          Spacer(modifier = Modifier.height(4.dp))
          Badge("neutral", type = QbdsBadgeType.Neutral, fillType = QbdsBadgeFillType.Filled)
          Spacer(modifier = Modifier.height(4.dp))
          Badge("new", type = QbdsBadgeType.New, fillType = QbdsBadgeFillType.Filled)
          Spacer(modifier = Modifier.height(4.dp))
          // Counts 9, 51 and 121 give one-, two- and three-digit values, each shown unfilled and
          // then with isFilled = true.
          BadgeNumeric(9)
          Spacer(modifier = Modifier.height(4.dp))
          BadgeNumeric(9, isFilled = true)
          Spacer(modifier = Modifier.height(4.dp))
          BadgeNumeric(51)
          Spacer(modifier = Modifier.height(4.dp))
          BadgeNumeric(51, isFilled = true)
          Spacer(modifier = Modifier.height(4.dp))
          BadgeNumeric(121)
          Spacer(modifier = Modifier.height(4.dp))
          BadgeNumeric(121, isFilled = true)
        }
      }
    },
  ) as Function2<Composer, Int, Unit>
}
