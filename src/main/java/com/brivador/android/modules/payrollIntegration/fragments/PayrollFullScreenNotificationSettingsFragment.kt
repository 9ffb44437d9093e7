/*
 * Shows the payroll notification settings screen as Compose content inside a navigation-hosted
 * fragment, and sets the screen title when the view is created. The screen's action callback opens
 * the profile screen in a separate modal activity. The navigation bar is redrawn on every start,
 * so it is also refreshed when this fragment becomes visible again after that modal closes.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.intuit.payroll.ui.views.composables.settings.PayrollNotificationSettingsScreen
import com.intuit.workforcecommons.compose.AppSurface
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.profile.ProfileComposeFragment

class PayrollFullScreenNotificationSettingsFragment : BrivaDorFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        setTitle(R.string.notification_settings)
        return ComposeView(requireContext()).apply {
            setContent {
                AppSurface {
                    // The trailing lambda is the screen's action callback; it runs on user
                    // interaction, not during composition.
                    PayrollNotificationSettingsScreen {
                        val intent = Intent(layout as Context, TSMModalActivity::class.java)
                        // The target fragment is passed by class name under this key, so the value
                        // must match the key TSMModalActivity reads.
                        intent.putExtra(
                            "fragmentClassnameKey",
                            ProfileComposeFragment::class.java.name,
                        )
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        redrawNavigationBar()
    }
}
