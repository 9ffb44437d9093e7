/*
 * Keeps the payroll feature flags and their overrides in delegate-backed properties, and sets up
 * the payroll library. initialize sets the bridge and UI delegates first, then starts Auth,
 * PayrollManager and WidgetManager, but only for a signed-in user. updatePermissions also needs a
 * signed-in user. When the device is offline it only shows payroll features based on cached
 * capabilities. When online, it recomputes each flag from its override and experiment assignment,
 * passes two of them to PayrollManager, then refreshes the tab bar and Braze traits. The two read
 * helpers return whatever the last online update stored, or the defaults if no update has run.
 */
package com.brivador.android.modules.payrollIntegration

import com.intuit.payroll.PayrollManager
import com.intuit.workforcecommons.BooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.OptionalBooleanSharedPreferenceDelegate
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.webWidgets.WidgetManager
import com.brivador.android.modules.abTest.EWAExperiment
import com.brivador.android.modules.abTest.I4EBenefitsV2Experiment
import com.brivador.android.modules.abTest.I4EPaycheckDetailsExperiment
import com.brivador.android.modules.abTest.NotificationCardExperiment
import com.brivador.android.modules.abTest.NotificationFTUExperiment
import com.brivador.android.modules.abTest.PaycheckListNativeExperiment
import com.brivador.android.modules.abTest.PayrollAgentExperiment
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.notifications.BrazeService
import com.brivador.android.modules.payrollIntegration.delegates.QBTPayrollBridgeHandler
import com.brivador.android.modules.payrollIntegration.delegates.QBTPayrollUIHandler

object PayrollIntegrationManager {

    /**
     * Paycheck List Native IXP
     */
    var paycheckListNativeIxpEnabled: Boolean by BooleanSharedPreferenceDelegate(false)
    /**
     * When true, the next online updatePermissions sets paycheckListNativeIxpEnabled to true
     * without asking the experiment. When false, the experiment assignment decides.
     */
    var paycheckListNativeIxpOverride: Boolean by BooleanSharedPreferenceDelegate(false)

    /**
     * Notification FTU IXP
     */
    var payNotificationIxpEnabled: Boolean by BooleanSharedPreferenceDelegate(false)
    /**
     * A null value defers to the experiment, and any non-null value wins outright. This differs
     * from the plain Boolean overrides, which can only force a flag on and never off.
     */
    var payNotificationIxpOverride: Boolean? by OptionalBooleanSharedPreferenceDelegate(null)

    /**
     * Notification Card IXP
     */
    var payNotificationCardIxpEnabled: Boolean by BooleanSharedPreferenceDelegate(false)
    var payNotificationCardIxpOverride: Boolean? by OptionalBooleanSharedPreferenceDelegate(null)

    /**
     * Example: an override of false with a stored enabled value of true gives false. When the
     * override is null, the flag from the last online update is returned.
     */
    fun payrollNotificationsEnabled() =
        payNotificationIxpOverride ?: payNotificationIxpEnabled

    /**
     * Works the same way as payrollNotificationsEnabled, but for the notification card override
     * and flag.
     */
    fun payrollCardFtuEnabled() =
        payNotificationCardIxpOverride ?: payNotificationCardIxpEnabled

    /**
     * Whether the Benefits-2 survey has been seen. Default false.
     */
    var benefits2SurveySeen: Boolean by BooleanSharedPreferenceDelegate(false)

    /**
     * I4E IXP flags, each with its own dev override.
     */
    var i4ePaycheckDetailsIxpEnabled: Boolean by BooleanSharedPreferenceDelegate(false)
    /**
     * Combined with || in updatePermissions, so true forces the flag on and false leaves the
     * decision to the experiment. The other DevOverride fields work the same way.
     */
    var i4ePaycheckDetailsDevOverride: Boolean by BooleanSharedPreferenceDelegate(false)

    var i4eBenefitsIxpEnabled: Boolean by BooleanSharedPreferenceDelegate(false)
    var i4eBenefitsDevOverride: Boolean by BooleanSharedPreferenceDelegate(false)

    /**
     * TurboTax dev overrides.
     */
    var turboTaxBYPDevOverride: Boolean by BooleanSharedPreferenceDelegate(false)
    /**
     * In this object these two overrides are only logged in updatePermissions and never combined
     * with any assignment.
     */
    var turboTaxIpdDevOverride: Boolean by BooleanSharedPreferenceDelegate(false)

    /**
     * Payroll Agent IXP flag. Default false.
     */
    var payrollAgentIxpEnabled: Boolean by BooleanSharedPreferenceDelegate(false)
    var payrollAgentDevOverride: Boolean by BooleanSharedPreferenceDelegate(false)

    /** Payroll Agent one-time hints. */
    var payrollAgentEntryTooltipSeen: Boolean by BooleanSharedPreferenceDelegate(false)
    var payrollAgentIntroSheetSeen: Boolean by BooleanSharedPreferenceDelegate(false)

    /** Dismiss state for the Payroll Agent disabled card. */
    var payrollAgentDisabledCardDismissed: Boolean by BooleanSharedPreferenceDelegate(false)

    /**
     * Early Wage Access (EWA) IXP flag. Default false.
     */
    var earlyWageAccessIxpEnabled: Boolean by BooleanSharedPreferenceDelegate(false)
    var earlyWageAccessDevOverride: Boolean by BooleanSharedPreferenceDelegate(false)

    /**
     * Payroll Agent tab unread-badge cache.
     */
    var payrollAgentUnreadBadge: Boolean by BooleanSharedPreferenceDelegate(false)

    suspend fun initialize() {
        // Runs before the sign-in check, so both delegates exist even for signed-out users. The
        // offline path of updatePermissions reads uiDelegate.
        setDelegates()

        if (!AuthClient.isUserSignedIn()) {
            return
        }

        val context = BrivaDorMobile.context
        val identityClient = AuthClient.identityClient

        // Auth errors are routed to RetrofitApi's thread-safe handler.
        Auth.initialize(context, identityClient, RetrofitApi::handleAuthErrorResponseThreadSafe)
        PayrollManager.initialize()
        WidgetManager.initialize(BrivaDorMobile.context)
    }

    suspend fun updatePermissions() {
        if (!AuthClient.isUserSignedIn()) {
            return
        }

        // Read before the network check so the offline branch can use it. The online branch does
        // not use this value.
        val hasPayrollPermission = CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)

        if (!NetworkUtil.isNetworkOnline()) {
            WLog.info("User is offline, using payroll permission from capabilities: $hasPayrollPermission")
            if (hasPayrollPermission) {
                // The safe call does nothing when uiDelegate is null, for example if initialize
                // has not run. While offline, no flag is recomputed, so earlier stored values
                // remain.
                PayrollManager.uiDelegate?.showPayrollFeatures()
            }
            return
        }

        // An enabled override skips the experiment assignment
        paycheckListNativeIxpEnabled = paycheckListNativeIxpOverride || PaycheckListNativeExperiment.getAssignment()
        WLog.info("paycheckListNativeIxpEnabled: $paycheckListNativeIxpEnabled")

        // The Elvis operator fetches the assignment only when the override is null. Likewise, ||
        // skips getAssignment when a Boolean override is true.
        payNotificationIxpEnabled = payNotificationIxpOverride ?: NotificationFTUExperiment.getAssignment()
        payNotificationCardIxpEnabled = payNotificationCardIxpOverride ?: NotificationCardExperiment.getAssignment()
        WLog.info("payNotificationIxpEnabled: $payNotificationIxpEnabled")
        WLog.info("payNotificationCardIxpEnabled: $payNotificationCardIxpEnabled")

        i4ePaycheckDetailsIxpEnabled =
            i4ePaycheckDetailsDevOverride || I4EPaycheckDetailsExperiment.getAssignment()
        WLog.info("i4ePaycheckDetailsIxpEnabled: $i4ePaycheckDetailsIxpEnabled")
        // Copies the flag into PayrollManager so the library sees the same value that is stored
        // here.
        PayrollManager.isI4EPaycheckDetailsEnabled = i4ePaycheckDetailsIxpEnabled

        i4eBenefitsIxpEnabled =
            i4eBenefitsDevOverride || I4EBenefitsV2Experiment.getAssignment()
        WLog.info("i4eBenefitsIxpEnabled: $i4eBenefitsIxpEnabled")
        PayrollManager.isI4EBenefitsTabEnabled = i4eBenefitsIxpEnabled

        WLog.info("turboTaxBYPDevOverride: $turboTaxBYPDevOverride")
        WLog.info("turboTaxIpdDevOverride: $turboTaxIpdDevOverride")

        payrollAgentIxpEnabled =
            payrollAgentDevOverride || PayrollAgentExperiment.getAssignment()
        WLog.info("payrollAgentIxpEnabled: $payrollAgentIxpEnabled")

        earlyWageAccessIxpEnabled =
            earlyWageAccessDevOverride || EWAExperiment.getAssignment()
        WLog.info("earlyWageAccessIxpEnabled: $earlyWageAccessIxpEnabled")

        // Runs after every flag is assigned so the tab bar is rebuilt from the new values.
        TabConfiguration.refreshTabBar()

        // Runs last, after every flag has been recomputed.
        BrazeService.identifyBrazeTraits()
    }

    private fun setDelegates() {
        PayrollManager.bridgeDelegate = QBTPayrollBridgeHandler()
        PayrollManager.uiDelegate = QBTPayrollUIHandler()
    }
}
