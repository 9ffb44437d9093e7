package com.brivador.android.modules.capabilities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppSurface
import com.brivador.android.rtb.components.composables.CapabilityLoadScreen
import com.brivador.android.rtb.components.composables.SyncFinishState
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Stands in for a tab that needs the first time sync (TSMTabBarController, MoreFragment) until
 * that sync is done: progress while it runs, a retry screen when it failed, the finished state
 * once it succeeded, then in its place the tab asked for. Arguments: "navTitle" (toolbar title),
 * "tabToOpen" and "intentBundle" (More's bundle for that tab; the tab's own where absent).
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        syncLoadingManager.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            val tab = arguments?.getParcelable<TabConfiguration.Tabs>("tabToOpen")
            if (state.isSuccess && tab != null) {
                layout.startFragment(layout.getTabClass(tab), arguments?.getBundle("intentBundle") ?: layout.getTabClassBundle(tab), false)
            }
        }
    }
}
