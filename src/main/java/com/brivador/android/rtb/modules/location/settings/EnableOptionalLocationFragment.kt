/*
 * A modal screen, hosted in TSMModalActivity, that asks whether to turn on optional location
 * tracking and reports the choice back to whoever launched it. The caller gets an Intent from
 * getLaunchIntent, which also stores an accept and a deny callback in companion fields. The
 * fragment then calls one of them and finishes the host activity: accept for the enable button or
 * an already granted permission in onResume, deny for skip or back. onDestroy clears the shared
 * callbacks only when they still belong to this launch. Analytics events go out on a background
 * coroutine scope.
 */
package com.brivador.android.rtb.modules.location.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.LaunchedEffect
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.location.LocationPermissionService
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.extensions.gone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnableOptionalLocationFragment : BrivaDorFragment(), AnalyticsTracking {
    /**
     * This scope is not tied to the fragment lifecycle, so events launched here can still run
     * after the activity finishes.
     */
    private val analyticScope = CoroutineScope(Dispatchers.IO)

    // The accept callback that was current when this fragment was created.
    private val acceptCallbackAtCreation = onAcceptCallback

    override val analyticsScreenName = "location_optional_settings"
    override val analyticsScopeArea = "settings"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        redrawNavigationBar()

        return AppComposeView(requireContext()).apply {
            setContent {

                // The Unit key makes the viewed event fire once when the content first composes,
                // not on every recomposition.
                LaunchedEffect(Unit) {
                    trackEnableOptionalLocationFragment()
                }

                // Back counts as a refusal. It logs the cancel event, calls the deny callback and
                // closes the host activity.
                BackHandler(enabled = true) {
                    trackBackAction()

                    onDenyCallback?.invoke()
                    activity?.finish()
                }

                // This is true from API 29 (Q) upward and false below, so an API 28 device passes
                // false to the modal.
                val showSkipButton = AppBuildConfig.isSdkIntGreaterThanOrEqualTo(Build.VERSION_CODES.Q)

                // Each button logs its event, calls exactly one of the two callbacks and then
                // finishes the host activity.
                OptionalLocationPrivacyModal(
                    onEnableLocationCLicked = {
                        WLog.info("optional location permission, but user has elected to track locations")
                        trackEnableLocation()
                        onAcceptCallback?.invoke()
                        activity?.finish()
                    },
                    onSkipAndClockInClicked = {
                        trackSkipAndClockIn()

                        onDenyCallback?.invoke()
                        activity?.finish()
                    }, versionIsQOrGreater = showSkipButton
                )
            }
        }
    }

    companion object {
        /**
         * The lambdas are held statically rather than put in the Intent, so they outlive the
         * caller's call and are read by the fragment instance the modal activity creates.
         */
        private var onAcceptCallback: (() -> Unit)? = null
        private var onDenyCallback: (() -> Unit)? = null
        fun getLaunchIntent(
            context: Context,
            onAcceptOptionalLocation: () -> Unit,
            onDeniedOptionalLocation: () -> Unit
        ): Intent {
            // The extra carries this fragment's class name under "fragmentClassnameKey" for
            // TSMModalActivity.
            val intent = Intent(context, TSMModalActivity::class.java)
                .putExtra("fragmentClassnameKey", EnableOptionalLocationFragment::class.java.name)

            // These assignments replace any callbacks from an earlier launch, so only the most
            // recent caller is notified.
            onAcceptCallback = onAcceptOptionalLocation
            onDenyCallback = onDeniedOptionalLocation

            return intent
        }

        private fun areOptionalLocationPermissionsRequirementsMet(context: Context): Boolean =
            LocationPermissionService.locationIsGranted(context, true)
    }

    override fun onResume() {
        super.onResume()

        // The title is left blank.
        setTitle("")

        // Permission already granted: accept and close without showing the modal
        if (areOptionalLocationPermissionsRequirementsMet(requireContext())) {
            // onResume runs again when the user comes back to this screen, for example from system
            // settings. If the permission was granted meanwhile, the caller is accepted and the
            // modal closes without a tap.
            onAcceptCallback?.invoke()
            WLog.info("Location optional permission set to enabled: continue")
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drop the caller's callbacks once the modal is closing, unless a newer launch replaced them.
        if (activity?.isFinishing == true && onAcceptCallback === acceptCallbackAtCreation) {
            onAcceptCallback = null
            onDenyCallback = null
        }
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()

        // The safe casts mean that a host which is not a TSMNavigationController only gets the
        // status bar change.
        val toolbar = (activity as? TSMNavigationController)?.findViewById<Toolbar>(com.intuit.time.R.id.toolbar)
        val divider = (activity as? TSMNavigationController)?.findViewById<View>(com.brivador.android.hammerhead.R.id.activity_layout_toolbar_simple_divider)

        // The status bar and toolbar share the read-only input background color, and the toolbar
        // divider is hidden.
        val statusBarColor = resources.getColor(AppColors.inputBackgroundReadOnly.id, context?.theme)
        layout.setStatusBarColor(statusBarColor)
        toolbar?.setBackgroundColor(statusBarColor)
        divider?.gone()
    }

    /**
     * Unlike the other tracking methods, this one sends its event on the calling thread instead of
     * through analyticScope.
     */
    fun trackBackAction() {
        AnalyticsTracker.trackEvent(
            scopeArea = "time_tracking",
            screen = analyticsScreenName,
            objectName = "widget",
            objectDetail = "optional_location_tracking",
            action = "engaged",
            uiObject = "button",
            uiObjectDetail = "location_optional_modal_cancel",
            uiAction = "clicked"
        )
    }

    fun trackSkipAndClockIn() {
        analyticScope.launch {
            AnalyticsTracker.trackEvent(
                scopeArea = "time_tracking",
                screen = analyticsScreenName,
                objectName = "widget",
                objectDetail = "optional_location_tracking",
                action = "engaged",
                uiObject = "button",
                uiObjectDetail = "location_optional_modal_clock_in_and_deny",
                uiAction = "clicked"
            )
        }
    }

    fun trackEnableLocation() {
        analyticScope.launch {
            AnalyticsTracker.trackEvent(
                scopeArea = "time_tracking",
                screen = analyticsScreenName,
                objectName = "widget",
                objectDetail = "optional_location_tracking",
                action = "engaged",
                uiObject = "button",
                uiObjectDetail = "location_optional_modal_confirm",
                uiAction = "clicked"
            )
        }
    }

    private fun trackEnableOptionalLocationFragment() {
        // The application context is taken before launching because requireContext throws if the
        // fragment is detached by the time the coroutine runs.
        val appContext = requireContext().applicationContext
        analyticScope.launch {
            AnalyticsTracker.trackEvent(
                scopeArea = "time_tracking",
                screen = analyticsScreenName,
                objectName = "widget",
                objectDetail = "optional_location_tracking",
                action = "viewed",
                properties = mapOf(
                    "os_device_location_enabled" to LocationService.locationIsOn(appContext, false).toLowerCaseString()
                )
            )
        }
    }
}
