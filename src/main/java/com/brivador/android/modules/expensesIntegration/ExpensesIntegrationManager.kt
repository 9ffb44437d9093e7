/*
 * Holds three boolean flags that default to false and decides whether expenses access is on. A
 * developer override wins over the experiment assignment, and the outcome is stored back into the
 * access flag.
 */
package com.brivador.android.modules.expensesIntegration

import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.brivador.android.modules.abTest.ExpensesIntegrationExperiment

object ExpensesIntegrationManager {
    var expensesAccessEnabled by BooleanSharedPreferenceDelegate(defaultValue = false)

    var expensesDevOverride by BooleanSharedPreferenceDelegate(defaultValue = false)

    var hasSeenExpensesIntro by BooleanSharedPreferenceDelegate(defaultValue = false)

    suspend fun isExpensesEnabled(): Boolean {
        // The flag is rewritten on every call, so reading expensesAccessEnabled alone gives the
        // result of the last check.
        expensesAccessEnabled = if (expensesDevOverride) {
            true
        } else {
            ExpensesIntegrationExperiment.getAssignment()
        }
        return expensesAccessEnabled
    }
}
