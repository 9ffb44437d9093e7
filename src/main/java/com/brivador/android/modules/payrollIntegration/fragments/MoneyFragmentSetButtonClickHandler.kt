/*
 * Click handler for viewing all paychecks. It records the click, sets the paycheck list workflow's
 * source property to viewAllNative and then asks the payroll bridge to open the list.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.view.View

import com.intuit.payroll.PayrollManager
import com.intuit.workforcecommons.webWidgets.PaycheckListWebWorkflow
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics

internal object MoneyFragmentSetButtonClickHandler : (View) -> Unit {

    override fun invoke(view: View) {
        WidgetAnalytics.trackViewAllPaychecksClick()
        PaycheckListWebWorkflow.addProperty("source", "viewAllNative")
        // When bridgeDelegate is null, analytics and the source property are still recorded but
        // nothing navigates.
        PayrollManager.bridgeDelegate?.navigateToPaycheckList()
    }
}
