/*
 * Shows the About screen: it inflates the data-bound layout, records a screen view, sets the title
 * and attaches an AboutViewModel. It observes two of the view model's Boolean triggers to open the
 * developer tools or the open-source licenses activity. Once set, those triggers stay true, so
 * each observer ignores a value that is already true when it subscribes.
 */
package com.brivador.android.rtb.modules.settings.about

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentAboutBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.TLog

class AboutFragment : BrivaDorFragment(), AnalyticsTracking {
    private lateinit var binding: FragmentAboutBinding
    override val analyticsScopeArea: String = "general"
    override val analyticsScreenName: String = "about"
    lateinit var viewModel: AboutViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated before setViewModel, which writes the view model and lifecycle owner onto this
        // binding.
        binding = FragmentAboutBinding.inflate(inflater, container, false)
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.ABOUT)
        setTitle(resources.getString(R.string.about))
        setViewModel()
        redrawNavigationBar()
        return binding.root
    }

    private fun setViewModel() {
        val context = context ?: return
        // Scoped to the fragment, so a recreated view gets the same instance, with triggers that
        // may already be true.
        viewModel = ViewModelProvider(this)[AboutViewModel::class.java]
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        // LiveData sends its current value to a new observer at once. If that value is already
        // true from an earlier view, the first delivery is skipped and only later changes act.
        var skipDevToolsReplay = viewModel.showDevToolsMenu.value == true
        viewModel.showDevToolsMenu.observe(viewLifecycleOwner) {
            if (it && !skipDevToolsReplay) {
                // Passes refreshDevMode as the callback so the view model can re-check the
                // dev-mode indicator.
                DevModeService.showDevTools(context, true) { viewModel.refreshDevMode() }
            }
            skipDevToolsReplay = false
        }

        var skipLibrariesReplay = viewModel.showOpenSourceLibraries.value == true
        viewModel.showOpenSourceLibraries.observe(viewLifecycleOwner) {
            if (it && !skipLibrariesReplay) {
                launchOpenSourceLibraries()
            }
            skipLibrariesReplay = false
        }
    }

    private fun launchOpenSourceLibraries() {
        val context = context ?: return
        TLog.onClick("Open source libraries")
        AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.About_OpenSourceLibraries, null, null, null)
        // Starts nothing if the fragment has no activity.
        activity?.startActivity(Intent(context, OssLicensesMenuActivity::class.java))
    }
}
