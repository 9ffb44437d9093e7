/*
 * Shows the expenses tab as a fragment. It retitles the hosting navigation activity and fills its
 * view with a red Compose spacer. On each start it may show an intro bottom sheet. The decision to
 * show the intro is taken before the seen-flag in ExpensesIntegrationManager is set to true, and
 * the tab bar is refreshed after that. The intro is skipped once the flag is set, for installs
 * younger than 31 days, and when expenses is the only loaded capability.
 */
package com.brivador.android.modules.expensesIntegration.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment
import com.intuit.expenses.ExpensesTabWorkflow
import com.intuit.expenses.ui.ExpensesTabIntro
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.logging.IWorkflowFragment
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.SystemWrapper
import com.intuit.workforcecommons.util.VersionService
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.expensesIntegration.ExpensesIntegrationManager
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.components.composables.showBottomSheet
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.days

@AndroidEntryPoint
class ExpensesTabFragment : Hilt_ExpensesTabFragment(), AnalyticsTracking, ITimeSyncDependent, IWorkflowFragment {

    override val workflow: TrackableWorkflow
        get() = ExpensesTabWorkflow
    override val analyticsScopeArea: String
        get() = "workforce"
    override val analyticsScreenName: String
        get() = "expenses"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set the title of the TSMNavigationController...
        (activity as? TSMNavigationController)?.apply {
            // This runs only when the host activity is a TSMNavigationController; any other host
            // keeps its title and bar unchanged.
            title = getString(R.string.layout_Expenses_title)
            redrawNavigationBar()
        }

        return AppComposeView(requireContext()).apply {
            setContent {
                Spacer(modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Red))
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // This must be read before the flag is set on the next line. With the order reversed,
        // hasSeenAlready would always be true and the intro would never show.
        val showIntro = shouldShowExpensesIntro()
        ExpensesIntegrationManager.hasSeenExpensesIntro = true
        // Force refresh tab bar
        TabConfiguration.refreshTabBar()

        // Every later onStart sees the flag already true, so the sheet appears at most once while
        // the flag stays set. Dismissing the sheet only logs.
        if (showIntro) {
            showBottomSheet(fragment = this, showHandle = true, dismissible = true, onDismiss = {
                WLog.info("Expenses Intro bottom sheet dismissed")
            }) { bottomSheetState ->
                val coroutineScope = rememberCoroutineScope()

                // A tap hides the sheet by launching the hide call in the coroutine scope
                // remembered by this composable.
                ExpensesTabIntro(
                    onClick = {
                        coroutineScope.launch { bottomSheetState.hide() }
                    })
            }
        }
    }

    private fun shouldShowExpensesIntro(): Boolean {
        val hasSeenAlready = ExpensesIntegrationManager.hasSeenExpensesIntro
        // An app installed 10 days ago gives 10 < 31, so the user counts as new and the intro is
        // suppressed. At 40 days this is false.
        val isNewUser = SystemWrapper.currentInstant() - VersionService.appInstallDate() < 31.days
        val isExpenseOnlyUser = CapabilityService.isOnlyCapabilityLoaded(CapabilityType.EXPENSES)

        // All three conditions must be false for the intro to show.
        val result = !hasSeenAlready && !isNewUser && !isExpenseOnlyUser
        WLog.debug("Should show Expense tab intro? result=$result {hasSeenAlready=$hasSeenAlready, isNewUser=$isNewUser, isExpenseOnlyUser=$isExpenseOnlyUser}")
        return result
    }

    override fun isDependentOnTimeSync(): Boolean {
        return false
    }
}
