/*
 * Answers payroll UI callbacks by toggling the money tab, opening modal screens, building a survey
 * link and posting a dismissal event. The navigation methods read BrivaDorMobile.activity and do
 * nothing when it is null, or when it is not a TSMNavigationController for the help and completion
 * screens. Modal screens open by starting TSMModalActivity with a fragment class name and display
 * extras. Three private helpers choose the animations and the left toolbar icon from the
 * WebViewNavigationType. Showing and hiding features both broadcast a local force_refresh before
 * changing the money tab.
 */
package com.brivador.android.modules.payrollIntegration.delegates

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.intuit.payroll.webview.SelfSetupCompletionFragment
import com.intuit.payroll.widget.PayrollUIDelegate
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.navigation.Navigation
import com.intuit.workforcecommons.webview.WebViewNavigationType
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityServiceUtils
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.modules.payrollIntegration.SelfSetupCardDismissEvent
import com.brivador.android.modules.survey.Survey
import com.brivador.android.rtb.modules.help.HelpList
import com.brivador.android.rtb.modules.notification.EventBusUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own, since every value comes from the singletons it calls.
 */
class QBTPayrollUIHandler : PayrollUIDelegate {

    override fun showPayrollFeatures() {
        WLog.info("Showing Payroll features")

        // The refresh broadcast needs an activity as context, so without one it is skipped, but
        // the money tab is still updated below.
        BrivaDorMobile.activity?.let {
            val intent = Intent().apply {
                action = "force_refresh"
            }
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
        // true shows the money tab, and hidePayrollFeatures passes false after the same broadcast.
        TabConfiguration.updateMoneyTab(true)
    }

    override fun hidePayrollFeatures() {
        WLog.info("Hiding Payroll features")

        BrivaDorMobile.activity?.let {
            val intent = Intent().apply {
                action = "force_refresh"
            }
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
        TabConfiguration.updateMoneyTab(false)
    }

    override suspend fun updateExperiments() {
        PayrollIntegrationManager.updatePermissions()
    }

    override fun navigateToHelp(navType: WebViewNavigationType) {
        // The as? cast yields null for a missing activity or any other activity type, and then no
        // help screen opens.
        val activity = BrivaDorMobile.activity as? TSMNavigationController
        // runOnUiThread lets this callback arrive on any thread and still start the activity on
        // the main thread.
        activity?.runOnUiThread {
            val intent = Intent(activity, TSMModalActivity::class.java).apply {
                putExtra("fragmentClassnameKey", HelpList::class.java.name)
                putExtra("fragmentTransitionAnimationIn", getTransitionAnimInByNavType(navType))
                putExtra("fragmentTransitionAnimationOut", getTransitionAnimOutByNavType(navType))
                putExtra("fragmentLeftIconType", getToolbarIconByNavType(navType))
            }
            activity.startActivity(intent)
        }
    }

    override fun navigateToEESSCompletion(navType: WebViewNavigationType) {
        val activity = BrivaDorMobile.activity as? TSMNavigationController
        activity?.runOnUiThread {
            // The current activity is finished before the completion screen starts, so it is
            // removed from the back stack.
            activity.finish()
            val intent = Intent(activity, TSMModalActivity::class.java).apply {
                putExtra("fragmentClassnameKey", SelfSetupCompletionFragment::class.java.name)
                putExtra("fragmentNoToolbar", true)
                putExtra("fragmentNoDividers", true)
                putExtra("fragmentTransitionAnimationIn", getTransitionAnimInByNavType(navType))
                putExtra("fragmentTransitionAnimationOut", getTransitionAnimOutByNavType(navType))
                putExtra("fragmentLeftIconType", getToolbarIconByNavType(navType))
            }
            activity.startActivity(intent)
        }
    }

    override fun navigateToEESSSurvey() {
        val realmId = Auth.realmId
        // Without a realmId the parameter is left off, but both forms already contain a query, so
        // every later parameter can start with &.
        val baseUrl = realmId?.let {
            "https://surveys.example/jfe/form/SURVEY_FORM_ID?funnel=android&realmId=$realmId"
        } ?: "https://surveys.example/jfe/form/SURVEY_FORM_ID?funnel=android"

        // Append Pseudo ID
        val pseudoId: String? = AuthClient.getPseudoId()
        // For example, pseudoId abc turns base into base&pseudonymId=abc, while a null id leaves
        // the URL unchanged.
        val urlWithPseudo = pseudoId?.let { "$baseUrl&pseudonymId=$it" } ?: baseUrl

        // Append Company Name
        val companyName: String? = CapabilityServiceUtils.companyName
        // Only the company name is encoded, so A&B becomes A%26B and cannot split into an extra
        // parameter.
        val finalUrl = companyName?.let { "$urlWithPseudo&companyName=${Uri.encode(it)}" } ?: urlWithPseudo

        // launch into survey
        val surveyName = BrivaDorMobile.getContext().getString(R.string.survey)

        // If Navigation.delegate is null, the call is skipped and no survey is shown.
        Navigation.delegate?.launchWebView(finalUrl, surveyName)
    }

    override fun dismissSelfSetupCard() {
        // A new instance is posted each time through postSticky, and it carries no data.
        EventBusUtils.postSticky(SelfSetupCardDismissEvent())
    }

    private fun getTransitionAnimInByNavType(navType: WebViewNavigationType) : Int {
        return when (navType) {
            // PUSH slides in from the left, and every other navigation type slides in upward.
            WebViewNavigationType.PUSH -> com.intuit.payroll.R.anim.anim_slide_in_left
            else -> com.intuit.time.R.anim.anim_slide_in_up
        }
    }

    private fun getTransitionAnimOutByNavType(navType: WebViewNavigationType) : Int {
        return when (navType) {
            // These pair with the in animations: PUSH slides out right, and the others slide out
            // down.
            WebViewNavigationType.PUSH -> com.intuit.time.R.anim.anim_slide_out_right
            else -> com.intuit.time.R.anim.anim_slide_out_down
        }
    }

    private fun getToolbarIconByNavType(navType: WebViewNavigationType) : String {
        return when (navType) {
            // The result is passed as fragmentLeftIconType: BACK for PUSH, and CANCEL for every
            // other type.
            WebViewNavigationType.PUSH -> "BACK"
            else -> "CANCEL"
        }
    }

    override fun showBenefits2Survey(activity: Activity) {
        // The scope is created here and not kept, so this returns at once while the survey runs on
        // the IO dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            Survey.Benefits2Survey.showSurveyAlways(activity)
        }
    }
}
