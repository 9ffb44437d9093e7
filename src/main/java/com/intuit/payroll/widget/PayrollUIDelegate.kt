package com.intuit.payroll.widget

import android.app.Activity
import com.intuit.workforcecommons.webview.WebViewNavigationType

/**
 * Callbacks the payroll widget uses to drive the host UI. updateExperiments suspends, so it must
 * be called from a coroutine, unlike the other members.
 */
interface PayrollUIDelegate {

    /**
     * Shows Payroll Features
     */
    fun showPayrollFeatures()

    /**
     * Hides Payroll Features
     */
    fun hidePayrollFeatures()

    /**
     * Navigate to EESS Completion Page
     */
    fun navigateToEESSCompletion(navType: WebViewNavigationType)

    /**
     * Navigate to EESS Survey Page
     */
    fun navigateToEESSSurvey()

    /**
     * Navigate to Help Page
     */
    fun navigateToHelp(navType: WebViewNavigationType)

    /**
     * Show Benefits 2 Survey
     */
    fun showBenefits2Survey(activity: Activity)

    /**
     * Dismiss Self Setup Card
     */
    fun dismissSelfSetupCard()

    /**
     * Updates the experiments
     */
    suspend fun updateExperiments()
}
