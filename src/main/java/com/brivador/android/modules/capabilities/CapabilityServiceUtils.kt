/*
 * Supplies capability screens with the app's theme colors and the company name to show.
 * colorScheme reads the current activity from BrivaDorMobile and turns each theme attribute into a
 * hex color through UIHelperKt, with the default scheme as the fallback. companyName takes the
 * realm display name first and falls back to the logged-in user's company name.
 */
package com.brivador.android.modules.capabilities

import com.intuit.workforcecommons.capabilities.CapabilityColorScheme
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorActivity
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt

object CapabilityServiceUtils {
    /**
     * Has no backing field, so every read resolves the colors again against whatever activity is
     * current at that moment.
     */
    val colorScheme: CapabilityColorScheme
        get() {
            val context = BrivaDorMobile.activity
            // A null activity, or one that is not a BrivaDorActivity, gives the default scheme
            // because the colors are resolved through that activity.
            val activity = context as? BrivaDorActivity ?: return CapabilityColorScheme.default

            // Each color is looked up with the activity and an attribute id taken from the
            // platform, app or library R classes, while the dark-theme flag comes from UIHelper
            // instead.
            return CapabilityColorScheme(
                isDarkThemeOn = UIHelper.getDarkThemeIsOn(),
                primaryText = UIHelperKt.getHexColorForAttr(activity, android.R.attr.textColorPrimary),
                secondaryText = UIHelperKt.getHexColorForAttr(activity, android.R.attr.textColorSecondary),
                primaryBackground = UIHelperKt.getHexColorForAttr(activity, R.attr.cardColor),
                secondaryBackground = UIHelperKt.getHexColorForAttr(activity, R.attr.overviewBackgroundColor),
                accent = UIHelperKt.getHexColorForAttr(activity, com.qualtrics.R.attr.colorPrimary),
                icon = UIHelperKt.getHexColorForAttr(activity, R.attr.iconColor),
                divider = UIHelperKt.getHexColorForAttr(activity, com.intuit.time.R.attr.dividerColor),
                shadow = UIHelperKt.getHexColorForAttr(activity, R.attr.cardShadow)
            )
        }

    /**
     * Never null. If the realm display name is missing, the user's company name is used only when
     * the TIME capability loaded successfully, and an empty string otherwise.
     */
    @JvmStatic
    val companyName: String
        get() =
            RealmService.getRealmModel()?.displayName ?: if (CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) UserService.getLoggedInUser()?.companyName.orEmpty() else ""
}
