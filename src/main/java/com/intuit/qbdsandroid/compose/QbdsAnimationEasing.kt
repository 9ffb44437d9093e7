/*
 * Holds named cubic Bezier easing curves that qbdsAnimation hands to its tween. Several aliases
 * repeat a base curve's control points: easeAppear matches easeDecelerate10, and easeDisappear
 * matches easeAccelerate10. They still remain separate enum constants.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.animation.core.CubicBezierEasing

// Easing Tokens
enum class QbdsAnimationEasing(
    val easing: CubicBezierEasing
) {
    // Accelerate
    easeAccelerate10(CubicBezierEasing(0.35f, 0f, 1f, 1f)),
    /**
     * The negative last control value makes the output dip below the start before it rushes to the
     * end.
     */
    easeAccelerateElastic10(CubicBezierEasing(0.4f, 0f, 0.6f, -0.4f)),

    // Aliases
    easeAppear(CubicBezierEasing(0.0f, 0.0f, 0.25f, 1.0f)),
    /**
     * A first control y of 1.4 makes the output overshoot past the end before it settles back.
     */
    easeAppearEmphasize(CubicBezierEasing(0.15f, 1.4f, 0.25f, 1.0f)),
    easeDecelerate10(CubicBezierEasing(0.0f, 0.0f, 0.25f, 1.0f)),
    easeDecelerateElastic10(CubicBezierEasing(0.35f, 1.4f, 0.25f, 1.0f)),
    easeDecelerateElastic20(CubicBezierEasing(0.15f, 1.4f, 0.25f, 1.0f)),
    easeDisappear(CubicBezierEasing(0.35f, 0f, 1f, 1f)),
    easeDisappearEmphasize(CubicBezierEasing(0.4f, 0f, 0.6f, -0.4f)),
    easeFade(CubicBezierEasing(0.35f, 0f, 0.5f, 1f)),


    // Smooth
    easeSmooth10(CubicBezierEasing(0.35f, 0f, 0.5f, 1f)),
    easeSmooth20(CubicBezierEasing(0.35f, 0f, 0.25f, 1f)),

    // Aliases
    easeTransform(CubicBezierEasing(0.35f, 0f, 0.25f, 1f)),
    easeTransformEmphasize(CubicBezierEasing(0.35f, 1.4f, 0.25f, 1f)),
}
