/*
 * Shows the shared no-internet state, whose refresh action rechecks connectivity through
 * MoneyFragmentNoInternetRefresh.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import androidx.compose.runtime.Composable

import com.intuit.workforcecommons.compose.NoInternetState

@Composable
internal fun MoneyFragmentNoInternetContent(fragment: MoneyFragment) {
    NoInternetState(
        MoneyFragmentNoInternetRefresh(fragment)
    )
}
