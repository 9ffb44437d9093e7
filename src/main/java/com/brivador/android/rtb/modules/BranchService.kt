/*
 * Moves the parameters of a Branch link into stored login and request-for-access settings. The
 * login path saves nothing when none of its four fields is present. The access path always records
 * the code source before it stores the code and its expired flag.
 */
package com.brivador.android.rtb.modules

import com.intuit.workforcecommons.StringSharedPreferenceDelegate
import com.brivador.android.modules.javaLogin.LoginHelper
import com.brivador.android.rtb.modules.requestForAccess.CodeSource
import com.brivador.android.rtb.modules.requestForAccess.RequestForAccessService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.isInThePast
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.toDate
import org.json.JSONException
import org.json.JSONObject

object BranchService {
    /**
     * This is kept in shared preferences with an empty default and is written only by the login
     * path.
     */
    var realmID by StringSharedPreferenceDelegate("")

    @JvmStatic fun processLoginBranchInfo(referringParams: JSONObject) {
        val loginHelper = LoginHelper.getInstance()

        try {
            val login_role = referringParams.optString("login_role", "")
            val oii = referringParams.optString("oii", "")
            val username = referringParams.optString("username", "")
            val url = referringParams.optString("url", "")
            // This local value shadows the property, so the assignment below has to use
            // this.realmID to reach it.
            val realmID = referringParams.optString("realm_id") ?: ""

            TLog.info("Info from branch: ${referringParams.toString(4)}")

            // realm_id is left out of this check, so a link that carries only realm_id saves
            // nothing.
            if (login_role.isEmpty() && oii.isEmpty() && username.isEmpty() && url.isEmpty()) {
                return
            }

            // Each saved field may still be empty, because the save is skipped only when all four
            // are empty.
            loginHelper.saveUserName(username)
            loginHelper.saveClientURL(url)
            this.realmID = realmID
            // oii must be exactly "true"; any other value, including a missing one, saves false.
            loginHelper.saveIsUserOII(oii == "true")
            loginHelper.setBranchLinkClicked(true)
        } catch (e: JSONException) {
            TLog.error("Error parsing branch link information! $referringParams")
        }
    }

    @JvmStatic fun processRFABranchInfo(referringParams: JSONObject) {
        try {
            RequestForAccessService.setCodeSource(CodeSource.BranchInstall)
            // When rfa_code is missing, the stored code is empty and the expired flag below works
            // out to false, because the blank check fails before the date is parsed.
            RequestForAccessService.setStoredAccessCode(referringParams.optString("rfa_code") ?: "")
            // As for a looked-up link: a code without a parseable future expires_at counts as expired.
            Prefs.rfaCodeExpired = referringParams.optString("rfa_code").isNotBlank() &&
                referringParams.optString("expires_at").toDate()?.isInThePast() ?: true
        } catch (e: JSONException) {
            TLog.error("Error parsing branch link information! $referringParams")
        }
    }
}
