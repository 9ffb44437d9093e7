/*
 * Contract for opening help screens, modal fragments and web views. The modal methods report the
 * Intent they create through a callback, and launchWebView's title defaults to an empty string.
 */
package com.intuit.workforcecommons.navigation

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

interface NavigationDelegate {
    fun launchHelpModal(onIntentCreated: (Intent) -> Unit)

    fun launchModal(fragment: Fragment, onIntentCreated: (Intent) -> Unit)

    fun startModalForResult(
        resultLauncher: ActivityResultLauncher<Intent>,
        fragment: Fragment,
        onIntentCreated: (Intent) -> Unit
    )

    fun launchTurboTaxWebView(url: String, title: String?)

    fun launchWebView(url: String, title: String = "")
}
