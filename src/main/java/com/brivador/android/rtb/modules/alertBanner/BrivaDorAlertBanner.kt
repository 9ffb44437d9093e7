package com.brivador.android.rtb.modules.alertBanner

import android.app.Activity
import androidx.core.content.ContextCompat
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.rtb.components.BannerTheme
import com.brivador.android.rtb.components.BrivaDorBanner
import com.brivador.android.rtb.modules.login.LoginNavigationController
import com.brivador.android.utils.helpers.UIHelperKt
import java.lang.ref.WeakReference

/**
 * Wrapper around BrivaDorBanner to perform persisting banner logic
 */
object BrivaDorAlertBanner {

    var persistentBannerData: BannerData? = null
    var banner: WeakReference<BrivaDorBanner>? = null

    private var activity: WeakReference<TSMNavigationController>? = null

    fun setCurrentBanner(currentActivity: Activity) {
        when (currentActivity) {
            is TSMNavigationController -> {
                // filter out activities that don't display banners (modal/login)
                if (currentActivity !is TSMModalActivity && currentActivity !is LoginNavigationController) {
                    banner = WeakReference(currentActivity.banner)
                    activity = WeakReference(currentActivity)
                    persistentBannerData?.let {
                        showBanner(it.theme, it.message, it.icon, it.dismissible, it.action, it.persistent)
                    } ?: run {
                        // this is a new activity, it doesn't come with a banner, so we need to clear old damage
                        dismissBanner()
                    }
                } else {
                    banner = null
                    activity = null
                }
            }
            else -> {
                banner = null
                activity = null
            }
        }
    }

    /**
     * show the banner.
     *
     * @param theme is colors / styles
     * @param message is the message to display
     * @param icon is the icon to show in the left of the banner
     * @param dismissible is whether or not the user can swipe to dismiss it
     * @param action is what the banner should do when clicked
     * @param persistent is whether or not the banner should carry over to new activities when they are set.
     */
    fun showBanner(theme: BannerTheme,
                    message: String,
                    icon: Int? = null,
                    dismissible: Boolean = true,
                    action: (() -> Any)? = null,
                    persistent: Boolean = false) {
        banner?.get()?.showBanner(theme, message, icon, dismissible, action)

        // Set the status bar color to red
        activity?.get()?.runOnUiThread {
            val colorId = R.color.red
            val color: Int = ContextCompat.getColor(BrivaDorMobile.getContext(), colorId)
            activity?.get()?.setStatusBarColor(color)
        }

        if (persistent) {
            persistentBannerData = BannerData(theme, message, icon, dismissible, action, persistent)
        }
    }

    /**
     * Dismiss the banner.
     */
    fun dismissBanner() {
        WLog.debug("Going to dismiss BrivaDorAlertBanner")
        banner?.get()?.dismissBanner()
        persistentBannerData = null

        // set statusbar color back
        val colorInt: Int = UIHelperKt.resolveColorFor(R.attr.backgroundColor, BrivaDorMobile.getContext())
        activity?.get()?.runOnUiThread {
            activity?.get()?.setStatusBarColor(colorInt)
        }
    }
}
