/*
 * Shows a Compose privacy modal that asks the user to turn on device location and grant location
 * access, and closes itself once both are true. onCreateView recolors the toolbar, logs one screen
 * view and wires the modal's buttons. The enable button either asks the system to switch location
 * on through resolutionForResult or opens settings, and the learn-more button opens a web view on
 * the help article. onResume checks both conditions again each time the user comes back from
 * settings or the system dialog, so meeting them closes the screen by going back.
 */
package com.brivador.android.rtb.modules.location.settings

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.LaunchedEffect
import androidx.core.os.bundleOf
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.composables.webView.WebViewFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.location.LocationPermissionService
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.extensions.gone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnableRequiredLocationFragment : BrivaDorFragment(), AnalyticsTracking {

    companion object {
        const val LOCATION_HELP_ARTICLE_URL =
            "https://support.example/help-article/track-location/gps-tracking"
    }

    /**
     * When the system dialog for turning location on returns OK, location is on but the permission
     * may still be missing, so settings are opened for the user to grant it; a cancelled dialog
     * changes nothing and the modal stays.
     */
    private val resolutionForResult =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (!LocationPermissionService.locationIsGranted(requireContext(), false)) {
                    BrivaDorMobile.openSettings()
                }
            }
        }

    /**
     * Analytics calls launched here run on the IO dispatcher, so button taps and back presses do
     * not wait for tracking to finish.
     */
    private val analyticScope = CoroutineScope(Dispatchers.IO)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Toolbar and status bar are recolored each time the view is created.
        redrawNavigationBar()
        return AppComposeView(requireContext()).apply {
            setContent {
                // The Unit key makes this effect run once when the composition starts, not on
                // recomposition; it records whether device location was on at that moment as
                // lowercase text.
                LaunchedEffect(Unit) {
                    val custom = mapOf(
                        "os_device_location_enabled" to LocationService.locationIsOn(requireContext(), true).toLowerCaseString()
                    )
                    AnalyticsEngine.shared.trackScreen(
                        context = this@EnableRequiredLocationFragment,
                        AnalyticsLabel.LOCATIONREQUESTALWAYSMODAL,
                        custom
                    )
                }
                LocationRequiredPrivacyModal(
                    onEnableLocationClicked = {
                        analyticScope.launch {
                            AnalyticsEngine.shared.trackButtonTap(
                                context = this@EnableRequiredLocationFragment,
                                label = AnalyticsLabel.LOCATIONREQUESTALWAYSMODAL_CONFIRMED,
                                buttonDetail = "location_always_modal_confirm",
                            )
                        }
                        if (!LocationService.locationIsOn(requireContext(), true)) {
                            // Location is off, so the system is asked to enable it, and the
                            // outcome arrives in resolutionForResult.
                            LocationService.requestLocationEnabled(
                                requireActivity(),
                                resolutionForResult
                            )
                        } else {
                            // Location is already on, so only the permission is missing, and the
                            // user must grant it in settings.
                            BrivaDorMobile.openSettings()
                        }
                    },
                    onLearnMoreAboutLocationUseClicked = {
                        layout.startFragment(
                            WebViewFragment::class.java,
                            bundleOf(
                                "startingUrl" to LOCATION_HELP_ARTICLE_URL,
                                "navigatedFrom" to getString(R.string.enable_location_fragment_learn_more_about_location_use),
                                "analyticLabel" to AnalyticsLabel.LOCATION_FAQ.name
                            )
                        )
                    },
                    versionIsQOrGreater = AppBuildConfig.isSdkIntGreaterThanOrEqualTo(Build.VERSION_CODES.Q)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // An empty title leaves the toolbar with no heading above the modal.
        setTitle("")

        // Both location being on and the permission being granted are needed before the flow
        // continues; if either is missing, the modal stays on screen.
        if (LocationService.locationIsOn(requireContext(), true) &&
            LocationPermissionService.locationIsGranted(requireContext(), false)
        ) {
            WLog.info("Location permission set to enabled / Allow all the time: continue")
            layout.onBackPressed()
        }
    }

    override fun onBackPressed(): Boolean {
        // The cancel event is logged asynchronously, and the return value of super decides whether
        // the back press is consumed.
        analyticScope.launch {
            AnalyticsEngine.shared.trackButtonTap(
                context = this@EnableRequiredLocationFragment,
                label = AnalyticsLabel.LOCATIONREQUESTALWAYSMODAL_CANCELLED,
                buttonDetail = "location_always_modal_cancel",
            )
        }
        return super.onBackPressed()
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        // Safe casts mean that if the host activity is not a TSMNavigationController, toolbar and
        // divider are null and only the status bar is recolored.
        val toolbar = (activity as? TSMNavigationController)?.findViewById<Toolbar>(com.intuit.time.R.id.toolbar)
        val toolbarDivider =
            (activity as? TSMNavigationController)?.findViewById<View>(R.id.activity_layout_toolbar_simple_divider)
        // The read-only input background color is used for the status bar and toolbar, and the
        // divider is hidden, so the bar area has one uniform color.
        val color = resources.getColor(AppColors.inputBackgroundReadOnly.id, context?.theme)
        layout.setStatusBarColor(color)
        toolbar?.setBackgroundColor(color)
        toolbarDivider?.gone()
    }

    /**
     * The scope area and screen name identify this screen to AnalyticsTracking when events are
     * tracked with this fragment as context.
     */
    override val analyticsScopeArea: String = "settings"
    override val analyticsScreenName: String = "location_settings"
}
