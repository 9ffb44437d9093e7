/*
 * Replaces a URLSpan's click so that, unless the external-browser flag is set, the link opens
 * inside the app. onClick builds a LegalWebViewFragment with the URL under ARG_URL and asks the
 * activity interaction to push it onto the fragment stack. The interaction is held weakly, so a
 * click after it has been collected does nothing.
 */
package com.intuit.spc.authorization.ui.common

import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import com.intuit.spc.authorization.ui.AuthorizationClientActivityInteraction
import java.lang.ref.WeakReference

/**
 * Unless [useExternalBrowser] is set, loads a [LegalWebViewFragment] instead of default
 * behavior of launching an Intent to open the url externally.
 */
class DefensiveURLSpan(
    private val url: String,
    authorizationClientActivityInteraction: AuthorizationClientActivityInteraction,
    private val useExternalBrowser: Boolean
) : URLSpan(url) {

    companion object {
        /**
         * Key under which the URL is passed to LegalWebViewFragment.
         */
        const val ARG_URL = "ARG_URL"
    }

    private val authorizationClientActivityInteractionRef =
        WeakReference(authorizationClientActivityInteraction)

    override fun onClick(widget: View) {
        if (useExternalBrowser) {
            super.onClick(widget)
        } else {
            val fragment = LegalWebViewFragment()
            val arguments = Bundle().apply {
                putString(ARG_URL, url)
            }
            fragment.arguments = arguments

            // Launch LegalWebView fragment
            authorizationClientActivityInteractionRef.get()?.pushFragmentOntoStack(
                fragment,
                true,
                false
            )
        }
    }

}
