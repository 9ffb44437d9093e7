/*
 * Backs the realm list screen by mapping screen states to dialog text and button labels, recording
 * analytics, and binding or creating realms through RealmService. Each realm call's result is
 * turned into a RealmListFragment.RealmListResponse that the fragment acts on. A failed bind in
 * Switch mode either signs the user out or rebinds the identity user to the realm that was active
 * before. A successful switch to another realm resets capabilities and the saved tab order.
 * Creating a realm signs the user out on failure unless the failure was in the clients call.
 */
package com.brivador.android.modules.javaLogin

import androidx.lifecycle.ViewModel
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.realm.RealmModel
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.utils.TLog
import org.json.JSONException
import org.json.JSONObject

/**
 * As an AnalyticsTracking, the view model passes itself as the context of its data events, so
 * those events use the screen name and scope area declared below.
 */
class RealmListViewModel : ViewModel(), AnalyticsTracking {

    override val analyticsScreenName: String = "oii_realm_list"
    override val analyticsScopeArea: String = "signin"

    /**
     * Returns a (title, body) pair read from the application context; Generic has an empty body,
     * and any other response, including Success, yields two empty strings.
     */
    fun getErrorDialogContentByType(errorType: RealmListFragment.RealmListResponse): Pair<String, String> {
        val ctx = BrivaDorMobile.getContext()
        return when (errorType) {
            RealmListFragment.RealmListResponse.ClientsCallFailed -> {
                Pair(ctx.getString(R.string.login_oii_generic_title), ctx.getString(R.string.login_oii_generic_body))
            }
            RealmListFragment.RealmListResponse.ExpiredTrial -> {
                Pair(
                    ctx.getString(R.string.fragment_realm_list_expired_trial_title),
                    ctx.getString(R.string.fragment_realm_list_expired_trial_body)
                )
            }
            RealmListFragment.RealmListResponse.Generic -> {
                Pair(ctx.getString(R.string.fragment_realm_list_error), "")
            }
            RealmListFragment.RealmListResponse.GrantAccess -> {
                Pair(
                    ctx.getString(R.string.fragment_realm_list_access_error_title),
                    ctx.getString(R.string.fragment_realm_list_access_error_body)
                )
            }
            else -> Pair("", "")
        }
    }

    /**
     * Returns a string resource id: Switch mode gets the switch-company label and every other mode
     * gets the continue label from the com.intuit.time resources.
     */
    fun getCtaTextByMode(mode: RealmListFragment.RealmListMode): Int =
        when (mode) {
            RealmListFragment.RealmListMode.Switch -> R.string.fragment_realm_switch_company_button
            else -> com.intuit.time.R.string.continue_string
        }

    /**
     * First records the button tap that matches the mode, then records the realm-list engaged
     * event with the mode's name and realm count whatever the mode.
     */
    fun trackOnBackPressed(mode: RealmListFragment.RealmListMode, numRealms: Int) {
        when (mode) {
            RealmListFragment.RealmListMode.SignIn -> {
                trackButtonTapEvent(AnalyticsLabel.REALM_SIGN_OUT, "sign_out_button")
            }
            RealmListFragment.RealmListMode.SignUp -> {
                trackButtonTapEvent(AnalyticsLabel.OII_Company_Cancel)
            }
            RealmListFragment.RealmListMode.Switch -> {
                trackButtonTapEvent(AnalyticsLabel.REALM_SWITCHCOMPANY_BACK)
            }
        }
        WidgetAnalytics.trackRealmListEngaged(
            uiObjectDetail = "back_button",
            source = mode.name,
            numRealms = numRealms
        )
    }

    /**
     * A null scope area is sent as an empty string, while the screen name is passed on as given,
     * null included.
     */
    fun trackButtonTapEvent(label: AnalyticsLabel, scopeArea: String? = null, screenName: String? = null, buttonDetail: String = "") =
        AnalyticsEngine.shared.trackButtonTap(label, scopeArea ?: "", screenName, buttonDetail)

    /**
     * Uses its own fixed label, scope and screen, not analyticsScreenName or analyticsScopeArea.
     */
    fun trackScreenViewedEvent() = AnalyticsEngine.shared.trackScreen(AnalyticsLabel.OII_Company_Viewed, "oii_account_creation", "oii_company_selector")
    fun trackDataEvent(
        analyticsContext: AnalyticsTracking,
        analyticsLabel: AnalyticsLabel,
        dataObj: String? = null,
        objDetail: String? = null,
        properties: Map<String, String> = emptyMap()
    ) =
        AnalyticsEngine.shared.trackDataEvent(analyticsContext, analyticsLabel, dataObj, objDetail, properties)

    /**
     * Binds to the chosen realm and syncs vitals, then maps the outcome: ExpiredTrial, Generic or
     * GrantAccess on failure, and Success otherwise.
     */
    suspend fun bindToRealm(realmModel: RealmModel, currentRealm: RealmModel?, mode: RealmListFragment.RealmListMode): RealmListFragment.RealmListResponse {
        TLog.info("User binding to realm: $realmModel")
        return when (val bindingResult = RealmService.bindRealmAndSyncVitals(realmModel)) {
            is RealmService.RealmBindingResult.Failure -> {
                TLog.error("Error during binding to a realm, ${bindingResult.e}")

                trackDataEvent(
                    this,
                    AnalyticsLabel.REALM_BINDTOREALM_FAILURE, "reason", bindingResult.e.message
                )

                // Only Switch mode undoes the failed bind; SignIn and SignUp return a response
                // without signing out or rebinding.
                if (mode == RealmListFragment.RealmListMode.Switch) {
                    if (currentRealm == null) {
                        TLog.error("Null current realm! Unable to bind realm")
                        SignOutService.signOut(SignOutReasons.BIND_TO_REALM_ERROR)
                    } else {
                        // rebind the identity user to the realm that was active before the switch
                        val user = AuthClient.getIdentityClient().getCurrentUser()
                        user?.bindToRealm(currentRealm.realmId)
                    }
                }

                // determine if error is due to expired trial
                if (bindingResult.e.message != null) {
                    try {
                        // Examples: a message of {"code":402} gives ExpiredTrial and {"code":500}
                        // gives Generic; a message that is not JSON, or JSON without an integer
                        // "code" (getInt then throws JSONException), gives GrantAccess.
                        val errorObj = JSONObject(bindingResult.e.message.toString())
                        if (errorObj.getInt("code") == 402) {
                            RealmListFragment.RealmListResponse.ExpiredTrial
                        } else {
                            RealmListFragment.RealmListResponse.Generic
                        }
                    } catch (e: JSONException) {
                        RealmListFragment.RealmListResponse.GrantAccess
                    }
                } else {
                    // A failure with a null message also falls back to GrantAccess.
                    RealmListFragment.RealmListResponse.GrantAccess
                }
            }
            is RealmService.RealmBindingResult.Success -> {
                TLog.info("Successfully bound user to realm and synced vitals")
                // only track re-bind event when selected realm is current realm
                if (realmModel == currentRealm) {
                    trackDataEvent(this, AnalyticsLabel.REALM_REBINDTOREALM_SUCCESS)
                } else {
                    if (mode == RealmListFragment.RealmListMode.Switch) {
                        // The order matters: capabilities are unloaded and the tab order deleted
                        // before the new realm's capabilities are set, so the last step is not
                        // undone. In SignIn and SignUp modes none of this runs.
                        CapabilityService.unloadCapabilities(false)
                        TabConfiguration.deleteOrder()
                        // The unload also dropped the capabilities the binding enabled for the new realm.
                        CapabilityService.setEnabledCapabilities(realmModel)
                    }
                    trackDataEvent(this, AnalyticsLabel.REALM_BINDTOREALM_SUCCESS)
                }
                RealmListFragment.RealmListResponse.Success
            }
        }
    }

    suspend fun createBrivaDorRealm(realmModel: RealmModel): RealmListFragment.RealmListResponse {
        TLog.info("User attaching BrivaDor grant to an existing realm: $realmModel")
        trackButtonTapEvent(AnalyticsLabel.OII_Company_Continue, "oii_account_creation", "oii_company_selector")
        // The outcome is recorded below before it is mapped to a response.
        val result = RealmService.createTimeRealm(realmModel.realmId, "", realmModel.displayName)
        // The "result" detail is "true" or "false", and on success the "error" property is the
        // text "null", because toString is called on the null from the safe cast.
        AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.OII_CreateCompany_Result, "result", (result is RealmService.RealmBindingResult.Success).toString(), mapOf("error" to (result as? RealmService.RealmBindingResult.Failure)?.e.toString()))

        return when (result) {
            is RealmService.RealmBindingResult.Failure -> {
                TLog.error("An error occurred attaching to a realm", result.e)

                // A clients-call failure returns ClientsCallFailed so the screen can offer a retry
                // with the session kept. Any other failure calls signOut before Generic is
                // returned.
                if (result.clientsCallFailed) {
                    TLog.info("We determined our clients call has failed, giving the ability for the user to retry without signing them out.")
                    RealmListFragment.RealmListResponse.ClientsCallFailed
                } else {
                    TLog.info("We determined a call after the clients call failed, and that gets murky about how we retry this operation. Just going to full sign out.")
                    SignOutService.signOut(SignOutReasons.CREATE_COMPANY_BIND_TO_REALM_ERROR)
                    RealmListFragment.RealmListResponse.Generic
                }
            }
            is RealmService.RealmBindingResult.Success -> RealmListFragment.RealmListResponse.Success
        }
    }
}
