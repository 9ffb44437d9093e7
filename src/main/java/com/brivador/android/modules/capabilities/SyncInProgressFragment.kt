package com.brivador.android.modules.capabilities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.brivador.android.rtb.components.composables.CapabilityLoadScreen
import com.brivador.android.rtb.components.composables.SyncFinishState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Stands in for a tab that needs the first time sync (TSMTabBarController, MoreFragment) until
 * that sync is done: progress while it runs, a retry screen when it failed, the finished state
 * once it succeeded. Arguments: "navTitle" (toolbar title); the hosts also pass "tabToOpen" and
 * "intentBundle" for their own use.
 */
@AndroidEntryPoint
class SyncInProgressFragment : Hilt_SyncInProgressFragment() {

    @Inject
    lateinit var syncLoadingManager: SyncInProgressManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.getString("navTitle")?.let { setTitle(it) }

        return AppComposeView(requireContext()).apply {
            setContent {
                CapabilityLoadScreen(syncLoadingManager) {
                    AppSurface {
                        SyncFinishState()
                    }
                }
            }
        }
    }
}
