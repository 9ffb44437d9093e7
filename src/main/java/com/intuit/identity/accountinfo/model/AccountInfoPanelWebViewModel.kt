/*
 * Builds the account info widget URL from a base URL plus locale, region, offering, realm and
 * extra query parameters, then hydrates the user's web session for it. loadAccountInfoWidget
 * builds the URL with configureAccountInfoUrl, runs hydrateWebSessionInternal in viewModelScope,
 * and reports either the URL through hydrationCompletedEvent or the thrown exception through
 * hydrationFailedEvent.
 */
package com.intuit.identity.accountinfo.model

import android.net.Uri
import android.webkit.URLUtil

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.identity.IdentityUser
import com.intuit.iip.common.LiveEvent
import com.intuit.iip.common.getFormattedLocale
import com.intuit.spc.authorization.handshake.internal.Offerings

import java.net.URL
import java.util.Locale

import kotlinx.coroutines.launch

class AccountInfoPanelWebViewModel(url: String,
                                   private val identityUser: IdentityUser,
                                   private val offeringId: String,
                                   private val realmId: String? = null,
                                   private val extraParameters: Map<String, String>? = emptyMap()): ViewModel() {

    private val accountInfoBaseUrl = url

    val hydrationCompletedEvent = LiveEvent<URL>()
    val hydrationFailedEvent = LiveEvent<Exception>()

    fun loadAccountInfoWidget() {
        val url = configureAccountInfoUrl()

        viewModelScope.launch {
            try {
                identityUser.hydrateWebSessionInternal(url.toString(), realmId)
                // viewModelScope runs this block on the main dispatcher, so the event value is set
                // directly.
                hydrationCompletedEvent.value = url
            } catch (exception: Exception) {
                hydrationFailedEvent.value = exception
            }
        }
    }

    fun configureAccountInfoUrl(): URL {
        val locale = Locale.getDefault()
        val currentLocale = locale.getFormattedLocale()
        val baseUri = Uri.parse(accountInfoBaseUrl)

        // A value in extraParameters takes precedence over the device country, e.g. rgn "CA" is
        // used even under a US locale.
        val rgn = extraParameters?.get("rgn") ?: locale.country ?: "US"
        val prgn = extraParameters?.get("prgn") ?: locale.country ?: "US"
        // An empty aid causes the aid parameter to be left out further down.
        val aid = extraParameters?.get("aid") ?: Offerings.Product.forOfferingId(offeringId) ?: ""

        val builder: Uri.Builder = Uri.Builder()
        builder.scheme(baseUri.scheme)
        builder.authority(baseUri.authority)
        // Only the scheme, authority and path are copied, so any query or fragment on the base URL
        // is dropped.
        builder.path(baseUri.path)

        builder.appendQueryParameter("embeddedWeb", "true")
        builder.appendQueryParameter("platform", "android")
        builder.appendQueryParameter("loc", currentLocale)

        // Default parameters not to be overwritten by extra parameters
        builder.appendQueryParameter("offering_id", offeringId)
        builder.appendQueryParameter("rgn", rgn)
        builder.appendQueryParameter("prgn", prgn)

        realmId?.let {
            if(it.isNotBlank()) {
                builder.appendQueryParameter("realm", it)
            }
        }

        if(aid.isNotEmpty()) {
            builder.appendQueryParameter("aid", aid)
        }

        // Keys listed in defaultParameters are skipped so that they cannot appear twice; the
        // extras' rgn, prgn and aid values were already applied above.
        extraParameters?.forEach { (key, value) ->
            if(!defaultParameters.contains(key)) {
                builder.appendQueryParameter(key, value)
            }
        }

        val uri: Uri = builder.build()

        // If URLUtil rejects the built URI, the bare base URL is returned and every added
        // parameter is lost; URL throws MalformedURLException if that base is malformed too.
        return if (URLUtil.isValidUrl(uri.toString())) {
            URL(uri.toString())
        } else {
            URL(accountInfoBaseUrl)
        }
    }

    companion object {
        private val defaultParameters = listOf("rgn",
            "prgn",
            "aid",
            "embeddedWeb",
            "platform",
            "loc",
            "offering_id",
            "realm")
    }

}
