/*
 * Extensions on TSMTabBarController that set up navigation and the top bar's color.
 * setCommonsNavigationDelegate installs a process-wide NavigationDelegate. Each of its requests
 * becomes an Intent for TSMModalActivity that names the fragment class to host, and is started
 * from this controller. setNavTransparency and resetNavTransparency switch the toolbar, its
 * divider and the status bar between a caller-given color and the theme's background color.
 */
package com.brivador.android.modules.navigation

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.intuit.time.R
import com.intuit.workforcecommons.navigation.Navigation
import com.intuit.workforcecommons.navigation.NavigationDelegate
import com.brivador.android.rtb.components.composables.webView.TurboTaxWebViewFragment
import com.brivador.android.rtb.components.composables.webView.WebViewFragment
import com.brivador.android.rtb.modules.help.HelpList
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.visible
import com.brivador.android.utils.helpers.UIHelperKt

fun TSMTabBarController.setCommonsNavigationDelegate() {
    // The delegate is a global assignment that captures this controller, so every later navigation
    // request starts activities from it; calling this again replaces the earlier delegate.
    Navigation.delegate = (
        object : NavigationDelegate {
            override fun launchModal(
                fragment: Fragment,
                onIntentCreated: (Intent) -> Unit
            ) {
                val intent = Intent(
                    this@setCommonsNavigationDelegate,
                    TSMModalActivity::class.java
                )
                // Only the fragment's class name goes into the intent, so state set on the passed
                // instance does not travel with it.
                intent.putExtra("fragmentClassnameKey", fragment.javaClass.name)
                // onIntentCreated runs before startActivity, so the caller can add extras to the
                // intent that is actually launched.
                onIntentCreated(intent)
                this@setCommonsNavigationDelegate.startActivity(intent)
            }

            override fun launchHelpModal(onIntentCreated: (Intent) -> Unit) {
                val intent = Intent(
                    this@setCommonsNavigationDelegate,
                    TSMModalActivity::class.java
                )
                intent.putExtra("fragmentClassnameKey", HelpList::class.java.name)
                onIntentCreated(intent)
                this@setCommonsNavigationDelegate.startActivity(intent)
            }

            override fun launchWebView(
                url: String,
                title: String
            ) {
                val intent = Intent(
                    this@setCommonsNavigationDelegate,
                    TSMModalActivity::class.java
                )
                // The web view requests have no onIntentCreated hook; the class name, URL and
                // title are their only extras.
                intent.putExtra("fragmentClassnameKey", WebViewFragment::class.java.name)
                intent.putExtra("startingUrl", url)
                intent.putExtra("navigatedFrom", title)
                this@setCommonsNavigationDelegate.startActivity(intent)
            }

            override fun launchTurboTaxWebView(
                url: String,
                title: String?
            ) {
                val intent = Intent(
                    this@setCommonsNavigationDelegate,
                    TSMModalActivity::class.java
                )
                intent.putExtra(
                    "fragmentClassnameKey",
                    TurboTaxWebViewFragment::class.java.name
                )
                intent.putExtra("startingUrl", url)
                // title may be null here, in which case the extra is stored with a null value.
                intent.putExtra("navigatedFrom", title)
                this@setCommonsNavigationDelegate.startActivity(intent)
            }

            override fun startModalForResult(
                resultLauncher: ActivityResultLauncher<Intent>,
                fragment: Fragment,
                onIntentCreated: (Intent) -> Unit
            ) {
                val intent = Intent(
                    this@setCommonsNavigationDelegate,
                    TSMModalActivity::class.java
                )
                intent.putExtra("fragmentClassnameKey", fragment.javaClass.name)
                onIntentCreated(intent)
                // The intent goes through the caller's launcher, so the result is delivered to
                // that launcher's registered callback rather than to this controller.
                resultLauncher.launch(intent)
            }
        }
    )
}

fun TSMTabBarController.setNavTransparency(backgroundColorRes: Int) {
    // If either view is missing, the function returns before changing anything, including the
    // status bar.
    val topBar = findViewById<Toolbar>(R.id.toolbar) ?: return
    val topDivider = findViewById<View>(
        com.brivador.android.hammerhead.R.id.activity_layout_toolbar_simple_divider
    ) ?: return
    // backgroundColorRes is passed straight through as the color value for both the toolbar and
    // the status bar.
    topBar.setBackgroundColor(backgroundColorRes)
    // The divider is hidden here, and resetNavTransparency makes it visible again.
    topDivider.gone()
    window?.statusBarColor = backgroundColorRes
}

fun TSMTabBarController.resetNavTransparency() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
    val topDivider = findViewById<View>(
        com.brivador.android.hammerhead.R.id.activity_layout_toolbar_simple_divider
    ) ?: return
    // The color is resolved from the theme attribute on each call, so a reset follows the current
    // theme.
    val newColor = UIHelperKt.resolveColorFor(
        com.qualtrics.R.attr.backgroundColor,
        this
    )
    toolbar.setBackgroundColor(newColor)
    topDivider.visible()
    window?.statusBarColor = newColor
}
