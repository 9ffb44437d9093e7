/*
 * Suspends while the benefits survey is shown. The controller must be an Activity, or the cast
 * throws ClassCastException.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.app.Activity

import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.survey.Survey

internal suspend fun showMoneyFragmentSurvey(controller: TSMTabBarController) {
    Survey.Benefits2Survey.showSurvey(controller as Activity)
}
