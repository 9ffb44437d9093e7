/*
 * Signs up a Time client for an existing realm and then binds to it. It posts a one-element
 * clients array holding the company and user names, the realm id, terms acceptance, a mobile
 * signup source and, when known, a country code. It builds a realm model from the realm id the
 * server returns and hands it to the shared bind-and-sync-vitals step. JSON errors and all other
 * errors are logged at different levels and both end as a Failure flagged true.
 */
package com.brivador.android.modules.realm

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.javaLogin.RealmModelLegacy
import com.brivador.android.modules.network.BrivaDorAPI
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal suspend fun createTimeRealmBlock(companyName: String, fullName: String, realmId: String): RealmService.RealmBindingResult {
    val api = BrivaDorAPI.create(BrivaDorMobile.context)
    val requestObject = JSONObject()
    requestObject.put("company_name", companyName)
    requestObject.put("fname", fullName)
    requestObject.put("oii_realm_id", realmId)
    requestObject.put("accept_tos", "true")
    requestObject.put("signup_source", "mobile_app")
    val locales: LocaleListCompat = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
    // If the system has no locale, country_code is left out; a locale without a country sends an
    // empty string.
    if (!locales.isEmpty) {
        val locale: Locale? = locales[0]
        val localeCode: String = locale?.country ?: ""
        requestObject.put("country_code", localeCode)
    }

    try {
        val clientsObjectArray = JSONArray()
        clientsObjectArray.put(requestObject)

        val response = api.apiPost("clients", clientsObjectArray, true)
        val clientObj = response.getJSONObject("results").getJSONObject("clients")
        // Only the first key under results.clients is read, so just one returned client is used.
        val result = clientObj.getJSONObject(response.getJSONObject("results").getJSONObject("clients").keys().next() as String)
        val realmModel = RealmModelLegacy(
            result.get("oii_realm_id").toString(),
            companyName,
            "",
            true,
            false,
            false
        )

        // The bind and vitals sync outcome is returned unchanged.
        return RealmService.bindRealmAndSyncVitals(realmModel)
    } catch (e: JSONException) {
        WLog.crit("Error posting to the clients endpoint, JSON exception!", e)
        return RealmService.RealmBindingResult.Failure(e, true)
    } catch (e: Exception) {
        WLog.error("Error posting to the clients endpoint, server exception!", e)
        return RealmService.RealmBindingResult.Failure(e, true)
    }
}
