/*
 * Holds named animation durations in milliseconds, which qbdsAnimation reads through durationInMs.
 * Raw entries carry the value in their name, while alias entries reuse those same numbers under
 * purpose names. For example, durationAppearEmphasizeFast and duration500 both give 500 ms, yet
 * they stay distinct enum constants, so comparing by value needs durationInMs rather than equality
 * of entries.
 */
package com.intuit.qbdsandroid.compose

// Duration (Timing) Tokens
enum class QbdsAnimationDuration(
    val durationInMs: Int
) {
    // Raw Values
    duration0(0),
    duration50(50),
    duration100(100),
    duration150(150),
    duration200(200),
    duration250(250),
    duration300(300),
    duration350(350),
    duration400(400),
    duration450(450),
    duration500(500),
    duration600(600),
    duration700(700),
    duration800(800),
    duration900(900),
    duration1000(1000),
    duration1500(1500),
    duration2000(2000),

    // Aliases
    durationAppearEmphasizeFast(500),
    durationAppearEmphasizeModerate(700),
    durationAppearEmphasizeSlow(800),
    durationAppearFast(250),
    durationAppearModerate(300),
    durationAppearSlow(350),
    durationDisappearEmphasizeFast(500),
    durationDisappearEmphasizeModerate(700),
    durationDisappearEmphasizeSlow(800),
    durationDisappearFast(200),
    durationDisappearModerate(250),
    durationDisappearSlow(300),
    durationFadeFast(150),
    durationFadeModerate(200),
    durationFadeSlow(250),
    /**
     * Progress aliases are the longest tokens, running from 500 to 2000 ms.
     */
    durationProgressFast(500),
    durationProgressModerate(1000),
    durationProgressSlow(1500),
    durationProgressSlowest(2000),
    durationTransformEmphasizeFast(500),
    durationTransformEmphasizeModerate(700),
    durationTransformEmphasizeSlow(800),
    durationTransformFast(350),
    durationTransformModerate(400),
    durationTransformSlow(450)
}
