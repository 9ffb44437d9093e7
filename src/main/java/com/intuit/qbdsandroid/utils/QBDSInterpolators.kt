/*
 * Names a fixed set of cubic Bézier easing curves. Each constant builds its Interpolator once from
 * control points (x1, y1, x2, y2).
 */
package com.intuit.qbdsandroid.utils

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

enum class QBDSInterpolators(val interpolator: Interpolator) {
  EASE_SLOW(PathInterpolatorCompat.create(0.35f, 0.0f, 0.5f, 1.0f)),
  EASE_QUICK(PathInterpolatorCompat.create(0.35f, 0.0f, 0.25f, 1.0f)),
  EASE_ENTRANCE(PathInterpolatorCompat.create(0.0f, 0.0f, 0.1f, 1.0f)),
  EASE_EXIT(PathInterpolatorCompat.create(0.35f, 0.0f, 0.8f, 1.0f)),
  /**
   * A y value above 1 makes the output overshoot before settling.
   */
  EASE_SPIRITED(PathInterpolatorCompat.create(0.35f, 1.3f, 0.3f, 1.0f)),
  EASE_SPIRITED_ENTRANCE(PathInterpolatorCompat.create(0.15f, 1.3f, 0.3f, 1.0f)),
  EASE_SPIRITED_EXIT(PathInterpolatorCompat.create(0.7f, -0.1f, 0.6f, 0.1f));
}
