/*
 * Lists the two onboarding cards that OnboardingCard can display.
 */
package com.brivador.android.modules.overview

enum class OnboardingCardType {
    WHOSWORKING,
    HOURSBYTEAMMEMBER
}
