/*
 * Holds the state the dev-mode sheet binds to: whether dev mode is on, the VPN status, the active
 * service host and the fixed sections of tools. The two environment tools call updateEnvStatus,
 * which posts a new dev-mode flag and host. clearDevMode is the way out of dev mode, and it is
 * refused while a signed-in user is on a non-production environment. The fragment observes
 * isInDevMode and forwards every value to its caller.
 */
package com.brivador.android.modules.devMode

import androidx.lifecycle.ViewModel
import com.intuit.workforcecommons.network.DevEnvironment
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.devMode.tools.AutomaticTimeTrackingTestDevTool
import com.brivador.android.modules.devMode.tools.CapabilitiesDevTool
import com.brivador.android.modules.devMode.tools.ClassicSignInDevTool
import com.brivador.android.modules.devMode.tools.CustomersV2DetailsDevTool
import com.brivador.android.modules.devMode.tools.CustomersV2PickerDevTool
import com.brivador.android.modules.devMode.tools.DevEnvTool
import com.brivador.android.modules.devMode.tools.EWADevTool
import com.brivador.android.modules.devMode.tools.ExpensesDevTool
import com.brivador.android.modules.devMode.tools.GeofenceEnterDevTool
import com.brivador.android.modules.devMode.tools.GeofenceExitDevTool
import com.brivador.android.modules.devMode.tools.I4EBenefitsDevTool
import com.brivador.android.modules.devMode.tools.I4EPaycheckDetailsDevTool
import com.brivador.android.modules.devMode.tools.LocationEngineDevTool
import com.brivador.android.modules.devMode.tools.NotificationOverrideDevtool
import com.brivador.android.modules.devMode.tools.OverviewComposeTool
import com.brivador.android.modules.devMode.tools.PaycheckListOverrideDevTool
import com.brivador.android.modules.devMode.tools.PayrollAgentDevTool
import com.brivador.android.modules.devMode.tools.PayrollAgentMockDevTool
import com.brivador.android.modules.devMode.tools.PayrollForceErrorsDevTool
import com.brivador.android.modules.devMode.tools.RemoteConfigBranchDevTool
import com.brivador.android.modules.devMode.tools.StepUpOnLoginDevTool
import com.brivador.android.modules.devMode.tools.SurveyOverrideDevTool
import com.brivador.android.modules.devMode.tools.TestAccountCreationDevTool
import com.brivador.android.modules.devMode.tools.TimeV2DevTool
import com.brivador.android.modules.devMode.tools.TooltipsDevTool
import com.brivador.android.modules.devMode.tools.TurboTaxPromotionsDevTool
import com.brivador.android.modules.devMode.tools.featureGate.FeatureGateDevTool
import com.brivador.android.modules.devMode.tools.locationkit.LocationKitDevTool
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.TSToast
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.prefs.Prefs

class DevModeViewModel : ViewModel() {
    /**
     * This is read from DevModeService only once, when the view model is built; after that it
     * changes only through updateEnvStatus.
     */
    val isInDevMode = KtLiveData(DevModeService.isDevModeEnabled())
    /**
     * This is a snapshot taken at construction; the fragment posts a fresh value on each resume.
     */
    val isConnectedToVPN = KtLiveData(NetworkUtil.isConnectedToVPN())
    /**
     * It starts from the stored override header, and that header can be empty before any
     * environment has been picked.
     */
    val brivadorUrl = KtLiveData(Prefs.devBrivadorUrlHeader)
    /**
     * The list is built once per view model, and sections and tools appear in list order.
     * TestAccountCreationDevTool is created only in DEBUG builds, and listOfNotNull drops the null
     * in other builds. Only the Environments tools call back into this view model.
     */
    val devSections = KtLiveData(
        mutableListOf(
            DevModeSection(
                title = "Environments",
                tools = listOf(
                    DevEnvTool(DevEnvironment.PROD) { environment ->
                        updateEnvStatus(environment)
                    },
                    DevEnvTool(DevEnvironment.E2E) { environment ->
                        updateEnvStatus(environment)
                    }
                )
            ),
            DevModeSection(
                title = "Other",
                tools = listOfNotNull(
                    ClassicSignInDevTool(),
                    if (AppBuildConfig.DEBUG) TestAccountCreationDevTool() else null,
                    RemoteConfigBranchDevTool(),
                    TooltipsDevTool(),
                    StepUpOnLoginDevTool(),
                )
            ),
            DevModeSection(
                title = "Capabilities and Features",
                tools = listOf(
                    CapabilitiesDevTool(),
                    PayrollAgentDevTool(),
                    PayrollAgentMockDevTool(),
                    ExpensesDevTool(),
                    OverviewComposeTool(),
                    PayrollForceErrorsDevTool(),
                    TurboTaxPromotionsDevTool(),
                    I4EPaycheckDetailsDevTool(),
                    I4EBenefitsDevTool(),
                    TimeV2DevTool(),
                    PaycheckListOverrideDevTool(),
                    EWADevTool()
                )
            ),
            DevModeSection(
                title = "Current user",
                tools = mutableListOf(
                    LocationKitDevTool(),
                    FeatureGateDevTool(),
                    SurveyOverrideDevTool(),
                    NotificationOverrideDevtool()
                )
            ),
            DevModeSection(
                title = "Location",
                tools = mutableListOf(
                    LocationEngineDevTool(),
                    GeofenceEnterDevTool(),
                    GeofenceExitDevTool(),
                    AutomaticTimeTrackingTestDevTool()
                )
            ),
            DevModeSection(
                title = "Customers V2",
                tools = mutableListOf(
                    CustomersV2PickerDevTool(),
                    CustomersV2DetailsDevTool()
                )
            )
        )
    )

    /**
     * Example: a signed-in user on E2E gets a toast and dev mode stays on. A signed-out user, or
     * one on PROD, leaves dev mode and isInDevMode becomes false.
     */
    fun clearDevMode() {
        // Both branches produce Unit, so the return just ends the function with whichever branch
        // ran.
        return if (AuthClient.isUserSignedIn() && DevModeService.getCurrentDevEnvironment() != DevEnvironment.PROD) {
            TSToast.makeText(BrivaDorMobile.getContext(), "Must Sign out to exit E2E Dev Mode and return to Prod", 3).show()
        } else {
            // The service leaves dev mode first, and only then is the false value posted, so
            // observers never see false while the service still reports dev mode.
            DevModeService.exitDevMode()
            updateEnvStatus(null)
        }
    }

    /**
     * environment is null only when called from clearDevMode; the tool callbacks always pass their
     * own environment.
     */
    private fun updateEnvStatus(environment: DevEnvironment?) {
        // A null environment means dev mode is off. In that case brivadorUrl keeps its last value.
        when (environment) {
            null -> {
                isInDevMode.postValue(false)
            }
            else -> {
                // Any chosen environment, PROD included, counts as being in dev mode.
                isInDevMode.postValue(true)
                // A stored override header always wins, whatever the environment. With an empty
                // header, E2E gets the e2e host literal and PROD gets the other literal.
                val urlBase = if (Prefs.devBrivadorUrlHeader.isNotEmpty()) {
                    Prefs.devBrivadorUrlHeader
                } else if (environment == DevEnvironment.E2E) {
                    "service-e2e.api.example"
                } else {
                    "service.api.example"
                }
                brivadorUrl.postValue(urlBase)
            }
        }
    }
}
