package com.intuit.coreui.utils

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

/** The list of QBDS interpolators, each a cubic Bezier path interpolator.
 */
enum class QBDSInterpolators(val interpolator: Interpolator) {

    /**
     * Arguments are the two Bezier control points (x1, y1, x2, y2). A y outside 0..1 overshoots or
     * dips.
     */
    EASE_SLOW(PathInterpolatorCompat.create(0.35f, 0f, 0.5f, 1f)),

    /**
     * Its second control point is earlier than EASE_SLOW's, so it settles sooner.
     */
    EASE_QUICK(PathInterpolatorCompat.create(0.35f, 0f, 0.25f, 1f)),

    /** Ease entrance -- a smooth deceleration
     */
    EASE_ENTRANCE(PathInterpolatorCompat.create(0f, 0f, 0.1f, 1f)),

    EASE_EXIT(PathInterpolatorCompat.create(0.35f, 0f, 0.8f, 1f)),

    /** Ease spirited -- overshoots its target before settling
     */
    EASE_SPIRITED(PathInterpolatorCompat.create(0.35f, 1.3f, 0.3f, 1f)),

    /** Ease-spirited-entrance -- like EASE_SPIRITED with an earlier first control point
     */
    EASE_SPIRITED_ENTRANCE(PathInterpolatorCompat.create(0.15f, 1.3f, 0.3f, 1f)),

    /** Ease-spirited-exit -- dips below the start before the exit happens
     */
    EASE_SPIRITED_EXIT(PathInterpolatorCompat.create(0.7f, -0.1f, 0.6f, 0.1f))
}
